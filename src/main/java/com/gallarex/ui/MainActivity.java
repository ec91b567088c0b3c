/*
 * Hosts five tab fragments in a ViewPager driven by a RadioGroup, and turns the Back key into a
 * press-twice-to-quit action. init() builds the fragment list, and initdate() hands it to the
 * pager adapter. initdate() also wires two listeners that keep the checked radio button and the
 * visible page in step by index. exitTime carries the time of the last Back press from one exit()
 * call to the next.
 */
package com.gallarex.ui;

import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gallarex.R;
import com.gallarex.adapter.TabFragmentPagerAdapter;
import com.gallarex.base.AppManager;
import com.gallarex.base.BaseActivity;
import com.gallarex.ui.fragment.AddUsFragment;
import com.gallarex.ui.fragment.GoodsFragment;
import com.gallarex.ui.fragment.HomeFragment;
import com.gallarex.ui.fragment.MessageFragment;
import com.gallarex.ui.fragment.PersonFragment;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private List<Fragment> list;
    private TabFragmentPagerAdapter mAdapter;
    private AddUsFragment mAddUsFragment;
    private MessageFragment mHezuoFragment;
    private HomeFragment mHomeFragment;
    private GoodsFragment mGoodsFragment;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private PersonFragment personFragment;
    /**
     * Zero puts the first Back press far outside the 2000 ms window, so that press only shows the
     * toast.
     */
    private long exitTime = 0;

    @Override
    public void init() {
        mViewPager = findViewById(R.id.view_pager);
        mRadioGroup = findViewById(R.id.radioGroup);
        mHomeFragment = new HomeFragment();
        mGoodsFragment = new GoodsFragment();
        mAddUsFragment = new AddUsFragment();
        mHezuoFragment = new MessageFragment();
        personFragment = new PersonFragment();
        // Position in this list is the page index that both listeners in initdate() use, so it
        // must match the order of the RadioGroup's children: HomeFragment 0, GoodsFragment 1,
        // AddUsFragment 2, MessageFragment 3, PersonFragment 4.
        list = new ArrayList<>();
        list.add(mHomeFragment);
        list.add(mGoodsFragment);
        list.add(mAddUsFragment);
        list.add(mHezuoFragment);
        list.add(personFragment);
        initdate();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initdate() {
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        mRadioGroup.check(R.id.home_page);
        mViewPager.setCurrentItem(0);
        // A limit of 5 with 5 pages covers the largest distance of 4 pages, so no tab fragment is
        // torn down while the user moves between tabs.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button's index among the group's children and shows that page;
                // an id that matches no child leaves the page unchanged.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is skipped for Back, so the default Back handling in Activity.onKeyDown does not
        // run and exit() alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Example: a press 1000 ms after the previous one gives 1000, not above 2000, so the app
        // closes; a press 2500 ms later only shows the toast and restarts the window from now.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            return;
        }
        finish();
        System.exit(0);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }
}
