/*
 * Shows the signed-in user's profile screen and sends each tapped row to its own activity. The
 * host activity is stored in onCreate and used as the Context for preferences, intents, Glide and
 * toasts. init binds the views, attaches the click handlers and shows the cached "mobile"
 * preference right away. Every onResume then POSTs to AppConfig.MY_INFO through the host
 * BaseActivity and, on success, fills the header and counters and caches the login name. The exit
 * label clears the saved token, opens LoginActivity and finishes the host.
 */
package com.gallarex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseFragment;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.PersonBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.MyCartActivity;
import com.gallarex.ui.login.LoginActivity;
import com.gallarex.ui.mine.AboutActivity;
import com.gallarex.ui.mine.EditInfoActivity;
import com.gallarex.ui.mine.MyAddressActivity;
import com.gallarex.ui.mine.MyAfterSalesActivity;
import com.gallarex.ui.mine.MyBuildOrderActivity;
import com.gallarex.ui.mine.MyCityOrderActivity;
import com.gallarex.ui.mine.MyDaijinActivity;
import com.gallarex.ui.mine.MyKefuActivity;
import com.gallarex.ui.mine.MyOrderActivity;
import com.gallarex.ui.mine.MyShoucangActivity;
import com.gallarex.ui.mine.MyVoluuActivity;
import com.gallarex.ui.mine.MyZulinOrderActivity;
import com.gallarex.ui.mine.MyfabuActivity;
import com.gallarex.ui.mine.MyfenActivity;
import com.gallarex.ui.mine.SettingActivity;
import com.gallarex.utils.DateUtils;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Holds the bound views and the last parsed profile; the startActivity(Class) calls below resolve
 * to the base fragment, since this class declares no such overload.
 */
public class PersonFragment extends BaseFragment {
    private LinearLayout ll_fabu,ll_shoucang,ll_order,ll_tuikuan,ll_shigong,ll_person,ll_chongzhi,ll_lianxi,ll_help,ll_about,
            ll_fankui,ll_guanyu,ll_zulin,ll_ove,ll_daijin,ll_mingxi,ll_fuke,ll_zhuxiao,ll_service,ll_share;
    private ImageView im_head;
    private TextView tv_mobile;
    private TextView tv_exit,tv_zan,tv_shoucang,tv_time,tv_chongzhi;
    /**
     * Set in onCreate, before any view work, and reused by every listener and network callback, so
     * those only run correctly while the fragment is attached to that activity.
     */
    private Context content;
    private String token="";
    /**
     * Replaced on each successful MY_INFO response; nothing else reads it.
     */
    private PersonBean bean;
    private ImageView im_setting;
    private LinearLayout ll_fen;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         content =getActivity();
    }

    /**
     * Looks up every view in the inflated layout and wires it. If an id were missing from the
     * passed view, findViewById would return null and setOnclick would throw on that field.
     */
    public void init(View view) {
        ll_service=view.findViewById(R.id.ll_service);
        ll_share=view.findViewById(R.id.ll_share);
        tv_zan =view.findViewById(R.id.tv_zan);
        tv_shoucang =view.findViewById(R.id.tv_shoucang);
        tv_time =view.findViewById(R.id.tv_time);
        ll_fuke=view.findViewById(R.id.ll_fuke);
        ll_about =view.findViewById(R.id.ll_about);
        ll_help =view.findViewById(R.id.ll_help);
        ll_person=view.findViewById(R.id.ll_person);
        ll_chongzhi=view.findViewById(R.id.ll_chongzhi);
        ll_lianxi=view.findViewById(R.id.ll_lianxi);
        ll_fankui=view.findViewById(R.id.ll_fankui);
        ll_zhuxiao=view.findViewById(R.id.ll_zhuxiao);
        im_setting =view.findViewById(R.id.im_setting);
        tv_chongzhi =view.findViewById(R.id.tv_chongzhi);
        tv_mobile =view.findViewById(R.id.tv_mobile);
        im_head =view.findViewById(R.id.im_head);
        tv_exit =view.findViewById(R.id.tv_exit);
        ll_fen =view.findViewById(R.id.ll_fen);
        ll_fabu=view.findViewById(R.id.ll_fabu);
        ll_shoucang=view.findViewById(R.id.ll_shoucang);
        ll_order =view.findViewById(R.id.ll_order);
        ll_tuikuan=view.findViewById(R.id.ll_tuikuan);
        ll_shigong=view.findViewById(R.id.ll_shigong);
        ll_guanyu=view.findViewById(R.id.ll_guanyu);
        ll_mingxi=view.findViewById(R.id.ll_mingxi);
        ll_zulin=view.findViewById(R.id.ll_zulin);
        ll_ove=view.findViewById(R.id.ll_ove);
        ll_daijin =view.findViewById(R.id.ll_daijin);
        // Must run after all the lookups above, because it calls setOnClickListener on each field
        // directly.
        setOnclick();
        // Shows the last cached value at once, so the header isn't blank while the network request
        // from onResume is still pending.
        tv_mobile.setText(SafePreference.getStr(content, "mobile"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, not in init, reloads the profile each time the user returns from an
        // edit, settings or order screen.
        getInfo();
    }

    /**
     * Most handlers open one activity with no extras. The ones that build an Intent by hand do so
     * to pass an int "type" extra that the target reads.
     */
    private void setOnclick(){
        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyfabuActivity.class);
            }
        });
        ll_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyShoucangActivity.class);
            }
        });
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyOrderActivity.class);
            }
        });
        im_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyVoluuActivity.class);
            }
        });
        ll_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyOrderActivity.class);
            }
        });
        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyOrderActivity.class);
            }
        });
        ll_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyOrderActivity.class);
            }
        });
        ll_shigong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyBuildOrderActivity.class);
            }
        });
        ll_zulin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyZulinOrderActivity.class);
            }
        });
        ll_ove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyCityOrderActivity.class);
            }
        });
        ll_daijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyDaijinActivity.class);
            }
        });
        ll_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyfenActivity.class);
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyOrderActivity.class);
            }
        });
        ll_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same AboutActivity is reused by two rows; this one passes type 1 and the
                // ll_guanyu row passes type 2, so the extra is what tells them apart.
                Intent intent=new Intent(content, AboutActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        ll_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyAddressActivity.class);
            }
        });
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyCartActivity.class);
            }
        });
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes type 1 to the after-sales screen in the same way as the about rows.
                Intent intent=new Intent(content, MyAfterSalesActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        ll_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditInfoActivity.class);
            }
        });
        im_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(SettingActivity.class);
            }
        });
        ll_fuke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(MyKefuActivity.class);
            }
        });
        ll_guanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(content, AboutActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the stored token before navigating, so the next authenticated request
                // starts without the old session.
                SafePreference.saveToken(content,"");
                startActivity(LoginActivity.class);
                // Finishing the host removes it from the back stack, so pressing Back on the login
                // screen cannot return to this profile.
                getActivity().finish();
            }
        });
    }

    /**
     * Sends what=0 through the host's request helper. The cast means this fragment only works
     * inside a BaseActivity; any other host throws ClassCastException when resumed.
     */
    private void getInfo() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_INFO, RequestMethod.POST);
        ((BaseActivity)getActivity()).request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 is examined further. Other statuses, and transport failures in
                // onFailed, leave the screen unchanged with no message.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result=response.get();
                    JavaBean javaBean=new Gson().fromJson(result,JavaBean.class);
                    // The business status is a string field inside the JSON, separate from the
                    // HTTP status, so an HTTP 200 body can still carry an error code and message.
                    if(javaBean.getCode().equals("200")){
                        //刷新数据源
                        bean=new Gson().fromJson(result,PersonBean.class);
                        // A success response with no data leaves every view showing its previous
                        // values.
                        if(bean.getData()!=null) {
                            // Replaces the cached login name shown by init with the account id.
                            // For example, id 42 displays as "ID:42".
                            tv_mobile.setText("ID:"+bean.getData().getSysCustomerLogin().getId());
                            // Falls back to R.drawable.logo when the head portrait fails to load;
                            // dontAnimate skips Glide's transition so the image swaps in directly.
                            Glide.with(content).load(bean.getData().getSysCustomerLogin().getHeadPortrait()).error(R.drawable.logo).dontAnimate().into(im_head);
                            // Prefixing "" turns the number into text. TextView.setText(int) would
                            // instead treat the count as a string resource id and fail to find it.
                            tv_chongzhi.setText(""+bean.getData().getReleaseNumber());
                            tv_zan.setText("" + bean.getData().getFabulousNumber());
                            tv_shoucang.setText(""+bean.getData().getCollectionNumber());
                            tv_time.setText(""+ DateUtils.stampToDate(bean.getData().getSysCustomerLogin().getCreateTime()));
                            // Caches the login name under "mobile", which is what init shows
                            // before the next refresh arrives.
                            SafePreference.save(content, "mobile", bean.getData().getSysCustomerLogin().getLoginName());
                        }
                    }else {
                        // Shows the server's message for any business code other than "200".
                        Toast.makeText(content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    @Override
    public int getLayout() {
        // Names the layout that must contain every id looked up in init.
        return R.layout.fragment_person;
    }

}
