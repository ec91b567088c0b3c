/*
 * Shows three image carousels for the licence, qualification and certificate pictures of a
 * TeseSeverBean handed in through the intent extra "data". init reads the bean and finds the
 * banners before initBanner runs, because initBanner both sets up each banner's image loading and
 * fills it from the bean. All three banners load pictures the same way and ignore taps, and their
 * captions are empty strings.
 */
package com.gallarex.ui.home;

import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.TeseSeverBean;
import com.gallarex.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 资质荣誉
 */

public class ZizhiRongyuActivity extends BaseActivity {
    private ImageView back;
    private BGABanner mBanner, bannerTwo, bannerThree;
    /**
     * Each banner gets lists of its own, since a banner keeps the list it is given.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    /**
     * initBanner calls getData() on this without a null check, so the activity needs the "data"
     * extra to be present.
     */
    private TeseSeverBean teseSeverBean;

    @Override
    public int getLayout() {
        return R.layout.activity_zizhi_rongyu;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        // getSerializableExtra returns null when the extra is absent, and that null is kept here.
        teseSeverBean = (TeseSeverBean) getIntent().getSerializableExtra("data");
        mBanner = findViewById(R.id.banner);
        bannerTwo = findViewById(R.id.bannertwo);
        bannerThree = findViewById(R.id.bannerthree);
        initBanner();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each picture is center-cropped, loaded at high priority, kept out of the disk
                // cache so it is fetched again on each load, and passed through
                // GlideRoundTransform(5); a failed load shows an error drawable.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(ZizhiRongyuActivity.this).load(model).error(R.drawable.banner_one).apply(options).into(itemView);

            }
        });
        // The click callback is empty, so tapping a picture does nothing; the other two banners
        // are set up the same way.
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });
        bannerTwo.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(ZizhiRongyuActivity.this).load(model).error(R.drawable.banner_one).apply(options).into(itemView);

            }
        });

        bannerTwo.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });

        bannerThree.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_launcher_foreground)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(5));
                Glide.with(ZizhiRongyuActivity.this).load(model).error(R.drawable.banner_one).apply(options).into(itemView);

            }
        });

        bannerThree.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {

            }
        });


        // Each section repeats the null check on getData() on its own; with no data, all three
        // banners stay empty.
        if (teseSeverBean.getData() != null) {
            // This first section can clear the lists because no banner has been given them yet.
            imgList.clear();
            urlList.clear();
            tipList.clear();
            for (TeseSeverBean.DataBean.LicenseBean bb : teseSeverBean.getData().getLicense()) {
                imgList.add(bb.getPicture());
                urlList.add("");
                // One empty caption per picture keeps tipList the same length as imgList; three
                // licence pictures give three blank captions.
                tipList.add("");

            }
            mBanner.setData(imgList, tipList);
        }
        //资质证书
        if (teseSeverBean.getData() != null) {
            // Fresh lists here, not clear(): mBanner already holds the previous imgList and
            // tipList, so clearing them would also empty the first banner, dropping three licence
            // pictures to none.
            imgList = new ArrayList<>();
            urlList.clear();
            tipList = new ArrayList<>();
            for (TeseSeverBean.DataBean.QualificationsBean bb : teseSeverBean.getData().getQualifications()) {
                imgList.add(bb.getPicture());
                urlList.add("");
                tipList.add("");

            }

            bannerTwo.setData(imgList, tipList);
        }
        if (teseSeverBean.getData() != null) {
            // New lists again, so the qualification pictures already given to bannerTwo stay
            // intact.
            imgList = new ArrayList<>();
            urlList.clear();
            tipList = new ArrayList<>();
            for (TeseSeverBean.DataBean.CertificateBean bb : teseSeverBean.getData().getCertificate()) {
                imgList.add(bb.getPicture());
                urlList.add("");
                tipList.add("");

            }

            bannerThree.setData(imgList, tipList);
        }

    }
}
