/*
 * Shows a screen with three actions: two rows open MyZanActivity with a "type" extra, and tv_clean
 * shows a short toast. The host activity is saved in onCreate() and used as the Context for both
 * intents, so onCreate() must run before any row is tapped.
 */
package com.gallarex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gallarex.R;
import com.gallarex.base.BaseFragment;
import com.gallarex.ui.mine.MyZanActivity;
import com.gallarex.utils.ToastUtil;

public class MessageFragment extends BaseFragment {
    private Context content;
    private LinearLayout ll_pinglun;
    private LinearLayout ll_zan;
    private TextView tv_clean;

    @Override
    public int getLayout() {
        return R.layout.fragment_hezuo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.content = getActivity();
    }

    @Override
    public void init(View view) {
        this.tv_clean = view.findViewById(R.id.tv_clean);
        this.ll_zan = view.findViewById(R.id.ll_zan);
        this.ll_pinglun = view.findViewById(R.id.ll_pinglun);
        this.tv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the toast; nothing else happens on this click.
                ToastUtil.show(getContext(), "清除成功！", Toast.LENGTH_SHORT);
            }
        });
        this.ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(content, MyZanActivity.class);
                // The two rows differ only in this value: 1 here for ll_pinglun, 2 for ll_zan.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        this.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(content, MyZanActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }
}
