/*
 * Shows a list of community activities: init wires the back button, sets up the RecyclerView with
 * its adapter, then requests the list with a GET. The adapter holds mHotInofList itself, so a
 * successful response refills that list in place and notifies the adapter, and the adapter must
 * exist before the request returns.
 */
package com.gallarex.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.CommAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.CommunityListBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区活动
 */
public class CommunityActivity extends BaseActivity {

    private RecyclerView mRvHotGoods;
    /**
     * The list the adapter displays; it is only changed in place so the adapter keeps seeing the
     * same object.
     */
    private List<CommunityListBean.RowsBean> mHotInofList = new ArrayList<>();
    private ImageView back;

    @Override
    public int getLayout() {
        return R.layout.activity_community;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        initHotGoods();
        getData();
    }

    private void initHotGoods() {
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(getContext());
        // Scrolling is switched off in the layout manager.
        layoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(layoutManager);
        // Created before getData runs, because onSucceed calls notifyDataSetChanged on this
        // adapter.
        mHotInfoAdapter = new CommAdapter(this, R.layout.item_community, mHotInofList);
        mRvHotGoods.setAdapter(mHotInfoAdapter);
    }

    private CommAdapter mHotInfoAdapter;
    private void getData() {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.COMMUNITYLIST,RequestMethod.GET);
        request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // The body counts as a success only if it contains the exact text code":200.
                    if (result.contains("code\":200")){
                        CommunityListBean communityListBean = gson.fromJson(result, CommunityListBean.class);
                        // The list is cleared first and refilled only when rows are present.
                        mHotInofList.clear();
                        if( communityListBean.getRows() != null )
                        {
                            mHotInofList.addAll(communityListBean.getRows());
                            mHotInfoAdapter.notifyDataSetChanged();
                        }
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


}
