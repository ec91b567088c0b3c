/*
 * Lists the goods under one secondary category in a grid. init reads the category passed as the
 * "data" extra, shows its name as the title and, only when the extra is present, posts its id and
 * the stored city. A reply with body code "200" replaces the grid contents. Tapping a cell opens
 * GoodInfZuCaiActivity with that item's goods and shop ids. The tap listener is set before data
 * arrives and reads nowGridMapList at tap time.
 */
package com.gallarex.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.TypeTwoListAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.TypeBean;
import com.gallarex.bean.TypeTwoBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.good.GoodInfZuCaiActivity;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuildTypeInfoActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_title;

    @Override
    public int getLayout() {
        return R.layout.activity_build_type_two;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        classify_grid = findViewById(R.id.classify_grid);
        // The cast must match the type that BuildTypeActivity puts under "data".
        SecondaryCategoriesBean = (TypeBean.DataBean.SecondaryCategoriesBean) getIntent().getSerializableExtra("data");
        // Without the extra no request is sent and the grid stays empty; getList reads this bean's
        // id, so it is only called here.
        if (SecondaryCategoriesBean != null) {
            tv_title.setText(SecondaryCategoriesBean.getSecodaryCategoryName());
            getList();
        }
        // Listeners are set even when no data came, so back still closes the screen.
        setOnclick();

    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BuildTypeInfoActivity.this, GoodInfZuCaiActivity.class);
                // position indexes nowGridMapList, the list backing the adapter set by the latest
                // successful reply.
                intent.putExtra("goodId", nowGridMapList.get(position).getShopGoodsId());
                intent.putExtra("shopId", nowGridMapList.get(position).getShopId());
                startActivity(intent);
            }
        });
    }


    GridView classify_grid;
    TypeTwoListAdapter rightBaseAdapter;
    /**
     * Backing list for the grid, refilled on each "200" reply.
     */
    List<TypeTwoBean.DataBean> nowGridMapList = new ArrayList<>();
    private TypeBean.DataBean.SecondaryCategoriesBean SecondaryCategoriesBean;

    private void getList() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZHUCAI_TYPE_TWO, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        // The request body holds the category id and the city from SafePreference, posted as JSON.
        map.put("secondaryCategoryId", SecondaryCategoriesBean.getSecondaryCategoryId());
        map.put("rentAddress", SafePreference.getCity(BuildTypeInfoActivity.this));
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Non-200 HTTP statuses and onFailed are ignored, leaving the grid as it was.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        // The list is cleared whenever the code is "200", even if the parsed data
                        // then turns out to be null.
                        nowGridMapList.clear();
                        TypeTwoBean data = new Gson().fromJson(result, TypeTwoBean.class);
                        if (data.getData() != null) {
                            nowGridMapList.addAll(data.getData());
                            // A new adapter is built on each successful reply rather than
                            // notifying an existing one.
                            rightBaseAdapter = new TypeTwoListAdapter(BuildTypeInfoActivity.this, nowGridMapList);
                            classify_grid.setAdapter(rightBaseAdapter);
                        }
                    } else {
                        // Any body code other than "200" shows the server's msg as a long toast.
                        Toast.makeText(BuildTypeInfoActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
