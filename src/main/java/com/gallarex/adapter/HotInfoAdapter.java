/*
 * Shows work orders in a RecyclerView and lets the user act on two fields of each row. Tapping the
 * phone number opens a confirm dialog that starts a call to that number. Tapping the remark opens
 * an input dialog; its confirm sends the new remark through upRemark, and when the server answers
 * with status 200 the text is written into the data field's list and the rows are refreshed. Rows
 * are bound from the inherited mData list.
 */
package com.gallarex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.AllBean;
import com.gallarex.bean.HoomGoodsBean;
import com.gallarex.sing.AppConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

public class HotInfoAdapter extends BaseRecyclerViewAdapter<HoomGoodsBean.DataBean.ListBean> {
    private Context context;
    private List<HoomGoodsBean.DataBean.ListBean> data;

    public HotInfoAdapter(Context context, int layoutId, List<HoomGoodsBean.DataBean.ListBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
        data = mData;
    }

    @Override
    public void subTask(BaseHolder holder, int position) {
        // Each click listener captures this bind's position, so it acts on whatever item sat at
        // that position when the row was bound.
        TextView tv_title = holder.getView().findViewById(R.id.tv_title);
        TextView tv_name = holder.getView().findViewById(R.id.tv_name);
        TextView tv_mobile = holder.getView().findViewById(R.id.tv_mobile);
        TextView tv_type = holder.getView().findViewById(R.id.tv_type);
        TextView tv_order_cn = holder.getView().findViewById(R.id.tv_order_cn);
        TextView tv_time = holder.getView().findViewById(R.id.tv_time);
        TextView tv_remark = holder.getView().findViewById(R.id.tv_remark);
        tv_title.setText(mData.get(position).getRegion()+mData.get(position).getAddress());
        tv_name.setText(mData.get(position).getName());
        tv_mobile.setText(mData.get(position).getMobile());
        tv_type.setText(mData.get(position).getLeak_type());
        tv_order_cn.setText("订单号: "+mData.get(position).getOrder_no());
        tv_time.setText(mData.get(position).getUpdate_time());
        // A null or empty remark shows the placeholder prompt instead, so the remark view is never
        // left blank.
        if (mData.get(position).getRemark()!=null&&!mData.get(position).getRemark().equals(""))
            tv_remark.setText(mData.get(position).getRemark());
        else
            tv_remark.setText("请输入备注");
        // Listeners are replaced on every bind, so a recycled row does not keep the previous
        // item's number or id.
        tv_mobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(mData.get(position).getMobile());
            }
        });
        tv_remark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogRemark(mData.get(position).getId(),position);
            }
        });
    }
    /**
     * Builds the call confirmation dialog: num is shown in the title view, which scrolls for long
     * text, and the second text line is hidden.
     */
    private void showDialog(String num) {
        final String phoneNum = num;
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_callphone, null);
        final Dialog wordDialog = new Dialog(mContext, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_aaaa = dialogView.findViewById(R.id.tv_aaaa);
        TextView im_gx = dialogView.findViewById(R.id.im_gx);
        ImageView im_exit = dialogView.findViewById(R.id.im_exit);
        tv_title.setText(num);
        tv_aaaa.setVisibility(View.GONE);
        tv_title.setMovementMethod(ScrollingMovementMethod.getInstance());

        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                // The dialog is dismissed before ACTION_CALL starts the call; ACTION_CALL dials at
                // once and needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);//用intent启动拨打电话
                intent.setData(Uri.parse("tel:" + phoneNum));
                mContext.startActivity(intent);
            }
        });
        im_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        // The dialog is shown first, then centred, sized and given its content view. Width is 90%
        // of the display, so 1080 px gives 972 px after the int cast. The back key and outside
        // touches are disabled, so only the two buttons close it, and any exception raised here,
        // such as mContext not being an Activity, is caught and ignored.
        try{
            wordDialog.show();
            Activity a = (Activity) mContext;
            Display display = a.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            android.view.WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参值
            params.gravity= Gravity.CENTER;
            params.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(false);//点击外部不消失
        }catch (Exception e){}
    }

    /**
     * Builds the remark input dialog for one order id and row position. The confirm button is the
     * only control that dismisses it, because cancel and outside touch are turned off below, and
     * it passes the typed text, which may be empty, to upRemark.
     */
    private void showDialogRemark(int id,int position) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_nickname, null);
        final Dialog wordDialog = new Dialog(mContext, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EditText et_name = dialogView.findViewById(R.id.et_name);
        TextView im_gx = dialogView.findViewById(R.id.im_gx);
        et_name.setHint(" 请输入备注");
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                upRemark(et_name.getText().toString(),id,position);
            }
        });

        // Uses the same display steps as showDialog.
        try{
            wordDialog.show();
            Activity a = (Activity) mContext;
            Display display = a.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            android.view.WindowManager.LayoutParams params = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参值
            params.gravity= Gravity.CENTER;
            params.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
            wordDialog.getWindow().setAttributes(params);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(dialogView);
            wordDialog.setCanceledOnTouchOutside(false);//点击外部不消失
        }catch (Exception e){}
    }

    /**
     * Sends the remark as a GET request with id and remark parameters through the hosting
     * BaseActivity's request method with what code 0, so context must be a BaseActivity.
     */
    private void upRemark(String name,int id,int position) {
        String url = AppConfig.ORDER_REMARK;
        Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
        request.add("id",id);
        request.add("remark",name);
        ((BaseActivity)context).request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                // Two checks must both pass: HTTP status 200, then status 200 in the parsed
                // AllBean body. A failed HTTP status shows the network error toast, and a failed
                // body status shows the server's msg.
                if (response.getHeaders().getResponseCode() == 200) {
                    String data = response.get();
                    AllBean allBean = new Gson().fromJson(data, AllBean.class);
                    if (allBean.getStatus()==200){
                        // The outer class is named because the local String data shadows the
                        // field. The stored remark changes only after the server accepts it, and
                        // notifyDataSetChanged then asks the list to rebind its rows.
                        HotInfoAdapter.this.data.get(position).setRemark(name);
                        notifyDataSetChanged();
                    }else {
                        Toast.makeText(mContext, allBean.getMsg(),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailed(int what, Response<String> response) {
                // Transport failures show the same network error toast as a non-200 HTTP status.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
