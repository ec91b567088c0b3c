/*
 * Shows a two-pane category browser, with top-level categories in a list on the left and the
 * selected category's secondary categories in a grid on the right. init wires the views, then
 * getList posts the "type" extra and the stored city as JSON. When the reply body carries code
 * "200", the left list is refilled and initAdapter(0) fills the grid. Tapping a left item rebuilds
 * the grid for that index. Tapping a grid cell opens BuildTypeInfoActivity with that secondary
 * category.
 */
package com.gallarex.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.LeftBulidTypeAdapter;
import com.gallarex.adapter.RightBaseTypeAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.TypeBean;
import com.gallarex.sing.AppConfig;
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

public class BuildTypeActivity extends BaseActivity {

    /**
     * Last parsed reply, set only on the success path of getList; initAdapter reads secondary
     * categories from it rather than from mainMapList.
     */
    private TypeBean goodBean;
    private ImageView back;

    @Override
    public int getLayout() {
        return R.layout.activity_build_type;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        // Defaults to 0 when the launching intent has no "type" extra; it is sent as the request's
        // "type" field.
        type = getIntent().getIntExtra("type", 0);
        ListView classify_left = findViewById(R.id.classify_left);
        classify_grid = findViewById(R.id.classify_grid);
        // The adapter is given mainMapList itself, so later in-place changes plus
        // notifyDataSetChanged refresh the list without a new adapter.
        leftBaseAdapter = new LeftBulidTypeAdapter(this, mainMapList);
        classify_left.setAdapter(leftBaseAdapter);
        classify_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is moved before the grid is rebuilt, so both panes switch to the
                // same index.
                leftBaseAdapter.setNowSelectedIndex(position);
                initAdapter(position);
            }
        });
        // The request is asynchronous; until it answers, mainMapList is empty and any initAdapter
        // call returns early.
        getList();
        setOnclick();

    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Backing list for the left pane, shared by reference with leftBaseAdapter and always refilled
     * in place.
     */
    List<TypeBean.DataBean> mainMapList = new ArrayList<>();
    /**
     * Backing list for the right grid; the grid click handler indexes into it, so its order
     * matches the cells.
     */
    List<TypeBean.DataBean.SecondaryCategoriesBean> nowGridMapList = new ArrayList<>();


    GridView classify_grid;
    LeftBulidTypeAdapter leftBaseAdapter;
    RightBaseTypeAdapter rightBaseAdapter;
    private int type =0;
    private void getList() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GET_BUILDZHUCAI_TYPE, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type",type);
        map.put("rentAddress", SafePreference.getCity(BuildTypeActivity.this));
        request.setDefineRequestBodyForJson(new JSONObject(map));

        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only HTTP 200 is handled; other statuses and onFailed leave both lists as they
                // were and show nothing.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    // The body carries its own string code, checked apart from the HTTP status, so
                    // the reply is parsed twice: first as JavaBean for code and msg, then as
                    // TypeBean.
                    if (bean.getCode().equals("200")) {
                        goodBean = new Gson().fromJson(result, TypeBean.class);
                        if (goodBean != null && goodBean.getData() != null) {
                            // With an empty or null data array, mainMapList keeps its earlier
                            // contents (empty on first load), and initAdapter then stops at its
                            // guard.
                            if (goodBean.getData().size() != 0) {
                                mainMapList.clear();
                                for (int i = 0; i < goodBean.getData().size(); i++) {
                                    mainMapList.add(goodBean.getData().get(i));
                                }
                            }
                        }
                        leftBaseAdapter.notifyDataSetChanged();
                        // Shows the first category's grid after each successful load.
                        initAdapter(0);
                    } else {
                        Toast.makeText(BuildTypeActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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


    private void initAdapter(int position) {
        // Returns while nothing is loaded; otherwise position is used to index goodBean's data,
        // which holds the same items as mainMapList.
        if (mainMapList.size() == 0) {
            return;
        }
        nowGridMapList.clear();
        for (int i = 0; i < goodBean.getData().get(position).getSecondaryCategories().size(); i++) {
            nowGridMapList.add(goodBean.getData().get(position).getSecondaryCategories().get(i));
        }
        // A fresh adapter and click listener are set on every selection instead of notifying the
        // old adapter.
        rightBaseAdapter = new RightBaseTypeAdapter(BuildTypeActivity.this, nowGridMapList);
        classify_grid.setAdapter(rightBaseAdapter);
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BuildTypeActivity.this, BuildTypeInfoActivity.class);
                // The secondary category goes as a Serializable extra under "data", which
                // BuildTypeInfoActivity casts back.
                intent.putExtra("data", nowGridMapList.get(position));
                startActivity(intent);
            }
        });
    }
}
