/*
 * Guide-page screen holding a ViewPager that can advance itself on a timer. init reads the token
 * and the join_status and joinInfoBean extras. A Runnable posted on the handler moves the pager
 * forward every delayTime milliseconds while isAutoPlay is true. startAutoPlay removes any pending
 * run before posting, so at most one copy of the task is queued.
 */
package com.gallarex.activity;

import android.os.Handler;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallarex.R;
import com.gallarex.adapter.MyPagerAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.JoinInfoBean;
import com.gallarex.utils.SafePreference;

public class VIewPagerActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tv_tiaoguo;
    private JoinInfoBean joinInfoBean;
    private String token;
    private int join_status;
    private Handler handlertask;

    private boolean isAutoPlay = true;
    private MyPagerAdapter randyPagerAdapter;
    private int currentItem;//当前图片的索引号

    private int delayTime = 2000;// 轮播切换时间(ms)
    private Handler handler = new Handler();
    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            if (isAutoPlay) {
                currentItem = viewPager.getCurrentItem();// 获取当前的viewpager中的item位置
                currentItem++;
                // The pager wraps when the next index equals the count minus one; for example,
                // with 4 pages, moving from index 2 would reach 3, so it jumps to 0 instead.
                if (currentItem == (randyPagerAdapter.getCount() - 1)) {// 到达最后一项时回到第一项
                    currentItem = 0;
                    viewPager.setCurrentItem(currentItem);
                    handler.postDelayed(this, delayTime);
                } else {
                    viewPager.setCurrentItem(currentItem);// 更新ViewPager的当前界面
                    handler.postDelayed(this, delayTime);
                }

            } else {
                // While the flag is false, the task keeps rescheduling itself, so setting
                // isAutoPlay back to true resumes paging without a new post.
                handler.postDelayed(this, delayTime);
            }

        }
    };

    @Override
    public void init() {
        viewPager = findViewById(R.id.vPager);
        tv_tiaoguo = findViewById(R.id.tv_tiaoguo);
        token = SafePreference.getToken(getContext());
        join_status = getIntent().getIntExtra("join_status", 0);
        joinInfoBean = (JoinInfoBean) getIntent().getSerializableExtra("joinInfoBean");

    }


    private void startAutoPlay() {
        isAutoPlay = true;
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    public void pauseAutoPlay() {
        isAutoPlay = false;
        handler.removeCallbacks(task);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending task so it stops touching the pager once the activity is destroyed.
        pauseAutoPlay();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_v_iew_pager;
    }

}
