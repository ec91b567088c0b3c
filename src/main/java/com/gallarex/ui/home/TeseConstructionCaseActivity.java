/*
 * Shows the construction cases carried in the launching Intent as a grid and opens the detail
 * screen for the tapped case. The title extra becomes the header text, and the TeseSeverBean
 * serialized under data supplies the list. A tap passes the case at that grid position to
 * TeseConstructionInfoActivity, so the grid and the list must keep the same order.
 */
package com.gallarex.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.adapter.TeseConstruAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.TeseSeverBean;
import com.gallarex.widget.MyGridView;

import java.io.Serializable;

public class TeseConstructionCaseActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_title;
    MyGridView classify_grid;
    TeseConstruAdapter rightBaseAdapter;
    private String type;
    private String data;
    private TeseSeverBean teseSeverBean;
    @Override
    public void init() {

        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        classify_grid = findViewById(R.id.classify_grid);
        type = getIntent().getStringExtra("title");
        teseSeverBean = (TeseSeverBean) getIntent().getSerializableExtra("data");
        tv_title.setText(type);
        if (teseSeverBean != null) {
            // An empty list leaves the grid without an adapter, so no items appear and no item
            // clicks can fire.
            if (teseSeverBean.getData().getConstructionCase().size() != 0) {
                rightBaseAdapter = new TeseConstruAdapter(this, teseSeverBean.getData().getConstructionCase());
                classify_grid.setAdapter(rightBaseAdapter);
            }
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (teseSeverBean != null) {
                    Intent intent = new Intent(TeseConstructionCaseActivity.this, TeseConstructionInfoActivity.class);
                    // The case is passed as a Serializable under data, the key
                    // TeseConstructionInfoActivity reads in its init.
                    intent.putExtra("data", (Serializable) teseSeverBean.getData().getConstructionCase().get(position));
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_tese_construction_case;
    }
}
