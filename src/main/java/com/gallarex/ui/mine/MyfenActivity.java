/*
 * Shows the user's points records. init binds the views, wires the back button and an adapter over
 * the shared mList, then getData posts to AppConfig.MY_FEN. On an HTTP 200 whose JSON code is
 * "200", the list contents are replaced in place and the adapter notified, the header shows the
 * signed sum from total(), and an empty-list label is toggled. Any other code toasts the server
 * message, and a non-200 status or a failed request toasts a network error. mList is the one list
 * both this code and FenAdapter read, so it is only cleared and refilled, never reassigned.
 */
package com.gallarex.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gallarex.R;
import com.gallarex.adapter.FenAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.FenBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细: the user's points records, newest first, with the current balance on top.
 */
public class MyfenActivity extends BaseActivity {
    private ImageView back;
    private TextView tv_title;
    private TextView tv_allmoney;
    private TextView tv_nodata;
    private RecyclerView rv_jifenlist;
    private FenAdapter fenAdapter;
    /**
     * Shared with fenAdapter by reference; assigning a new list here instead of clearing this one
     * would leave the adapter showing the old records.
     */
    private List<FenBean.DataBean> mList = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_myfen;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        tv_nodata = findViewById(R.id.tv_nodata);
        rv_jifenlist = findViewById(R.id.rv_jifenlist);
        tv_title.setText("积分明细");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_jifenlist.setLayoutManager(new ScrollLinearLayoutManager(getContext()));
        fenAdapter = new FenAdapter(this, R.layout.item_fen, mList);
        rv_jifenlist.setAdapter(fenAdapter);
        // The request is sent only here, when the screen is set up; nothing in this class reloads
        // it later.
        getData();
    }

    private void getData() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_FEN, RequestMethod.POST);
        // Request id 0 comes back as "what" in each callback; this listener ignores it.
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 is parsed; any other status gets the same network-error toast
                // as a failed request.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // The body is parsed twice: first into JavaBean just to read code and msg,
                    // then, only on success, into FenBean for the records.
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    if ("200".equals(bean.getCode())) {
                        FenBean fenBean = gson.fromJson(result, FenBean.class);
                        mList.clear();
                        // A missing data array leaves the list empty, so the total reads 0 and the
                        // no-data label shows.
                        if (fenBean.getData() != null) {
                            mList.addAll(fenBean.getData());
                        }
                        // The adapter is notified after the refill because it reads mList
                        // directly.
                        fenAdapter.notifyDataSetChanged();
                        tv_allmoney.setText("当前积分：" + total(mList));
                        tv_nodata.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        Toast.makeText(MyfenActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MyfenActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(MyfenActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * The balance is the records added up: "+" adds the amount, "-" takes it off.
     */
    private static int total(List<FenBean.DataBean> list) {
        int sum = 0;
        for (FenBean.DataBean item : list) {
            // Any marker other than "-", including null, counts as an addition. Example: records
            // +50, -20 and 10 with no marker give 50 - 20 + 10 = 40.
            if ("-".equals(item.getJiaJian())) {
                sum -= item.getIntegralMoney();
            } else {
                sum += item.getIntegralMoney();
            }
        }
        return sum;
    }
}
