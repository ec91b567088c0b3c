/*
 * Shows a two-tab feed of posts for the user's stored province in a grid, with an image carousel
 * above it. The user can like a post, or read and add comments in a bottom dialog. Every server
 * call is a JSON POST sent through the host BaseActivity's request(). Each success handler first
 * checks for HTTP 200, then for a "200" code parsed into JavaBean, and only then parses the full
 * response type. The tab clicks set the shared type field, and getList() reruns with it after a
 * like succeeds or when the fragment is hidden. nowGridMapList backs the grid adapter and is the
 * list that like and comment clicks index into.
 */
package com.gallarex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.PinLinAdapter;
import com.gallarex.adapter.RightCityBaseAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.base.BaseFragment;
import com.gallarex.bean.Banner;
import com.gallarex.bean.CityGoodBean;
import com.gallarex.bean.GoodsListBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.PingLunListBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.GlideRoundTransform;
import com.gallarex.utils.SafePreference;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
    GridView classify_grid;
    private Context content;
    private CityGoodBean goodBean;
    private List<GoodsListBean.DataBean.ListBean> hotInfoList;
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private BGABanner mBanner;
    private Banner myBanner;
    RightCityBaseAdapter rightBaseAdapter;
    private TextView tv_one;
    private TextView tv_oneboom;
    private TextView tv_two;
    private TextView tv_twoboom;
    private String token = "";
    /**
     * The same list object lasts the fragment's life: getList() clears and refills it rather than
     * replacing it. Grid click positions are looked up in it at click time.
     */
    List<CityGoodBean.DataBean> nowGridMapList = new ArrayList<>();
    /**
     * imgList and tipList are handed to the banner together and get one entry per banner item, so
     * they stay the same length.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> tipList = new ArrayList<>();
    /**
     * Tab selector sent as the "type" field: 0 after an ll_one click, 1 after an ll_two click.
     */
    private int type = 0;
    /**
     * Counts every visibility hint this fragment receives, including hints while it is hidden.
     */
    private int number = 0;

    @Override
    public int getLayout() {
        return R.layout.fragment_goods;
    }

    @Override
    public void init(View view) {
        content = getActivity();
        token = SafePreference.getToken(getContext());
        classify_grid = view.findViewById(R.id.classify_grid);
        mBanner = view.findViewById(R.id.banner);
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        tv_one = view.findViewById(R.id.tv_one);
        tv_oneboom = view.findViewById(R.id.tv_oneboom);
        tv_two = view.findViewById(R.id.tv_two);
        tv_twoboom = view.findViewById(R.id.tv_twoboom);
        // The grid and banner requests are both sent here; each callback fills only its own views,
        // so either may finish first.
        getList(type);
        initBanner();
        getBanner();
        setonClick();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        number++;
        // A reload happens only on a hint that hides the fragment once more than two hints have
        // arrived. For example, hints false, true, false give counts 1, 2, 3, and only the third,
        // a hide at count 3, reloads.
        if (!isVisibleToUser && number > 2) {
            getList(type);
        }
    }

    /**
     * Each carousel item's model string is loaded through Glide as an image address into that
     * item's ImageView.
     */
    private void initBanner() {
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Disk caching is off, so each banner image is fetched again rather than read from
                // disk, and corners are rounded by GlideRoundTransform(5). Error images are set
                // both on the request builder and in the options.
                RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.ic_launcher_foreground).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mActivity).load(model).error(R.drawable.banner_one).apply(requestOptions.transform(new GlideRoundTransform(5))).into(itemView);
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });
    }

    private void setonClick() {
        // Each tab click sets type first and then restyles the labels. The chosen label turns
        // black with its tv_oneboom or tv_twoboom view shown, and the other turns sign_666_text
        // with its view gone. The list then reloads for the new type.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                tv_one.setTextColor(content.getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(content.getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);
                getList(type);
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                tv_one.setTextColor(content.getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(content.getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
                getList(type);
            }
        });
    }

    private void getBanner() {
        // Every request in this class passes what 0, so callbacks cannot be told apart by that
        // value; each request has its own listener instead.
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.GET_BANNER, RequestMethod.POST);
        HashMap<String, Object> mHashMap = new HashMap<>();
        // Asks for the banner set with type 8; the reply is parsed both as JavaBean and as Banner.
        mHashMap.put("type", 8);
        mRequest.setDefineRequestBodyForJson(new JSONObject(mHashMap));
        ((BaseActivity) getActivity()).request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        myBanner = new Gson().fromJson(result, Banner.class);
                        if (myBanner.getData() != null) {
                            // The lists are cleared only once a non-null data array has arrived,
                            // so a failed reply or null data leaves the previous images in place.
                            imgList.clear();
                            urlList.clear();
                            tipList.clear();
                            for (Banner.DataBean item : myBanner.getData()) {
                                imgList.add(item.getCarouselUrl());
                                // Each image gets a blank tip, so setData below receives two lists
                                // of equal length.
                                urlList.add("");
                                tipList.add("");
                            }
                            mBanner.setData(imgList, tipList);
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

    private void getList(int type) {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.CITY_GOODLIST, RequestMethod.POST);
        HashMap<String, Object> mHashMap = new HashMap<>();
        // Posts the stored province as "address" together with the tab type.
        mHashMap.put("address", SafePreference.getProvince(content));
        mHashMap.put("type", type);
        mRequest.setDefineRequestBodyForJson(new JSONObject(mHashMap));
        ((BaseActivity) getActivity()).request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        // The list is cleared before the null check, so the old adapter is told
                        // at once; a success with null data then shows an empty grid.
                        nowGridMapList.clear();
                        if (rightBaseAdapter != null) {
                            rightBaseAdapter.notifyDataSetChanged();
                        }
                        goodBean = new Gson().fromJson(result, CityGoodBean.class);
                        if (goodBean != null && goodBean.getData() != null) {
                            nowGridMapList.addAll(goodBean.getData());
                            // Each successful load builds a new adapter over the same list and
                            // sets it on the grid, so the two click listeners below are registered
                            // again on every load.
                            rightBaseAdapter = new RightCityBaseAdapter(content, nowGridMapList);
                            classify_grid.setAdapter(rightBaseAdapter);
                            rightBaseAdapter.notifyDataSetChanged();
                            rightBaseAdapter.setOnClickMyTextView(new RightCityBaseAdapter.onClickMyTextView() {
                                @Override
                                public void myTextViewClick(int pos) {
                                    // pos indexes nowGridMapList as it is at the moment of the
                                    // tap; the post's current isFabulous value is passed as is,
                                    // with its dynamicId.
                                    PostZan(nowGridMapList.get(pos).getIsFabulous(), nowGridMapList.get(pos).getDynamicId());
                                }
                            });
                            rightBaseAdapter.setOnClickMyPinlun(new RightCityBaseAdapter.onClickMyPinlun() {
                                @Override
                                public void myPinglunClick(int pos) {
                                    // Fetches the comments of the tapped post; the reply then
                                    // opens the comment dialog.
                                    PostPinlun(nowGridMapList.get(pos).getDynamicId());
                                }
                            });
                        }
                    } else {
                        // A non-"200" code shows the server's msg; an HTTP status other than 200
                        // or a failed request shows nothing.
                        Toast.makeText(content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    /**
     * On success the whole list reloads with the current type, so the grid shows the server's
     * updated data rather than a local change.
     */
    private void PostZan(String IsFabulous, int dynamicId) {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.CITY_ZAN, RequestMethod.POST);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("isFabulous", IsFabulous);
        mHashMap.put("dynamicId", dynamicId);
        mRequest.setDefineRequestBodyForJson(new JSONObject(mHashMap));
        ((BaseActivity) content).request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        getList(type);
                    } else {
                        Toast.makeText(content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    /**
     * dynamicId is final because the anonymous listener passes it on to showDialogType(), which
     * lets new comments go to the same post.
     */
    private void PostPinlun(final int dynamicId) {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.CITY_PINHLUN, RequestMethod.POST);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("dynamicId", dynamicId);
        mRequest.setDefineRequestBodyForJson(new JSONObject(mHashMap));
        ((BaseActivity) content).request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        // The same body is parsed again as PingLunListBean to get the comment
                        // list.
                        PingLunListBean listBean = new Gson().fromJson(result, PingLunListBean.class);
                        showDialogType(listBean, dynamicId);
                    } else {
                        Toast.makeText(content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    private void showDialogType(PingLunListBean listBean, final int dynamicId) {
        // Inflated with no parent because the view goes into the dialog window later through
        // setContentView.
        View view = LayoutInflater.from(content).inflate(R.layout.dialog_pinglun, null);
        final Dialog dialog = new Dialog(content, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = view.findViewById(R.id.tv_nodata);
        final EditText et_send = view.findViewById(R.id.et_send);
        ImageView im_close = view.findViewById(R.id.im_close);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_search = view.findViewById(R.id.tv_search);
        RecyclerView rv_jifenlist = view.findViewById(R.id.rv_jifenlist);
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(content);
        linearLayoutManager.setScrollEnabled(false);
        rv_jifenlist.setLayoutManager(linearLayoutManager);
        // With an empty list only tv_nodata shows and the title keeps its layout text. Otherwise
        // the title carries the count: for example, 3 comments put 3 between the fixed prefix and
        // suffix.
        if (listBean.getData().size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_jifenlist.setVisibility(View.GONE);
        } else {
            rv_jifenlist.setAdapter(new PinLinAdapter(content, 0, R.layout.item_pinglun, listBean.getData()));
            tv_title.setText("全部评论" + listBean.getData().size() + "条");
        }
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty input is rejected, so text made only of spaces is still
                // sent. The dialog closes as soon as addPinlun() returns, before any reply.
                if (!et_send.getText().toString().equals("")) {
                    addPinlun(dynamicId, et_send.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window can be changed only after show(); the dialog
        // sits at the bottom at full screen width. Exceptions are ignored, so a failure here
        // leaves the dialog partly set up.
        try {
            dialog.show();
            Display d = ((Activity) content).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = d.getWidth();
            dialog.getWindow().setAttributes(p);
            // With both cancel and outside-touch cancel off, only im_close or a sent comment
            // dismisses the dialog.
            dialog.setCancelable(false);
            dialog.getWindow().setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    /**
     * The parameter content hides the field of the same name, which is why the field is reached as
     * this.content and GoodsFragment.this.content below.
     */
    private void addPinlun(int dynamicId, String content) {
        Request<String> mRequest = NoHttp.createStringRequest(AppConfig.ADD_PINHLUN, RequestMethod.POST);
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("dynamicId", dynamicId);
        mHashMap.put("content", content);
        mRequest.setDefineRequestBodyForJson(new JSONObject(mHashMap));
        ((BaseActivity) this.content).request(0, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    // Both outcomes show the server's msg, and no list reload follows, so the grid
                    // is not refreshed after adding a comment.
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(GoodsFragment.this.content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GoodsFragment.this.content, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
