/*
 * Shows a grid of free photos fetched from a server for one of two tabs. From the grid the user
 * can like a photo, read its comments in a bottom dialog and post a new comment. init binds the
 * views and loads tab 1, and the two tab rows switch the shared type field, restyle their labels
 * and reload. Each network call posts a JSON body through the base activity's request helper; on
 * HTTP 200 with a body code of "200" it acts on the reply, and otherwise it toasts the server
 * message. A successful like reloads the current tab, and a successful comment fetch opens the
 * dialog, whose send button posts the new comment.
 */
package com.gallarex.ui.home;

import android.app.Dialog;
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

import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.PinLinAdapter;
import com.gallarex.adapter.RightFeePhotoAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.FreephotoBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.PingLunListBean;
import com.gallarex.sing.AppConfig;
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
import java.util.Map;

import org.json.JSONObject;

public class FreePhotoActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private TextView tv_one;
    private TextView tv_oneboom;
    private TextView tv_two;
    private TextView tv_twoboom;
    /**
     * Selected tab, 1 or 2, sent as "type" in the list request and reused when a like triggers a
     * reload, so the refresh stays on whichever tab is showing.
     */
    private int type = 1;
    GridView classify_grid;
    /**
     * Latest parsed list reply; replaced on every successful load whose body code is "200".
     */
    private FreephotoBean goodBean;
    /**
     * Null until the first load that returns data; after that a fresh adapter replaces it on each
     * such load.
     */
    RightFeePhotoAdapter rightBaseAdapter;


    /**
     * getList runs only after every view is bound, because its reply handler writes the adapter
     * into classify_grid.
     */
    @Override
    public void init() {
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        classify_grid = findViewById(R.id.classify_grid);
        getList(type);
        setOnclick();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_free_photo;
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // type is set before getList so this request and any later like-triggered reload both use
        // tab 1. The chosen label turns black with its underline view shown, and the other turns
        // grey with its underline gone.
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                getList(type);
                tv_one.setTextColor(getResources().getColor(R.color.black));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_twoboom.setVisibility(View.GONE);
            }
        });


        // Mirror of the first tab: tab 2 becomes the current type, its label is highlighted and
        // tab one's underline is hidden.
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                getList(type);
                tv_one.setTextColor(getResources().getColor(R.color.sign_666_text));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.black));
                tv_twoboom.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Shared between the grid adapter and the click callbacks. Positions reported by the adapter
     * index straight into this list, so it must stay in step with what the adapter shows.
     */
    List<FreephotoBean.DataBean> nowGridMapList = new ArrayList<>();

    /**
     * The body carries the tab and a rentAddress made by joining province and city with no
     * separator; for example province "A" and city "B" give "AB". onFailed and non-200 HTTP codes
     * do nothing, so the grid keeps its previous contents.
     */
    private void getList(int type) {
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.FREE_PHOTO_LIST, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("rentAddress", SafePreference.getProvince(this) + SafePreference.getCity(this));
        stringRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Success needs two checks: the HTTP status must be 200 and the code field inside
                // the JSON body must equal the string "200".
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String result = response.get();
                    // The reply is parsed once as JavaBean only to read code and msg; the same
                    // string is parsed again below as FreephotoBean for the photo data.
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        // The list is cleared before the null checks, so a success reply with no
                        // data empties the grid as well.
                        nowGridMapList.clear();
                        // The old adapter is told about the cleared list before anything else, so
                        // the grid drops its stale rows even when the new data turns out to be
                        // null and no adapter replaces it.
                        if (rightBaseAdapter != null) {
                            rightBaseAdapter.notifyDataSetChanged();
                        }
                        goodBean = new Gson().fromJson(result, FreephotoBean.class);
                        if (goodBean != null) {
                            if (goodBean.getData() != null) {
                                nowGridMapList.addAll(goodBean.getData());
                                // A new adapter is built on every load and both click listeners
                                // are registered again on it, since listeners set on the previous
                                // adapter are not carried over.
                                rightBaseAdapter = new RightFeePhotoAdapter(FreePhotoActivity.this, nowGridMapList);
                                classify_grid.setAdapter(rightBaseAdapter);
                                rightBaseAdapter.notifyDataSetChanged();

                                // The position reported here indexes nowGridMapList, which is the
                                // same list object the adapter displays.
                                rightBaseAdapter.setOnClickMyTextView(new RightFeePhotoAdapter.onClickMyTextView() {
                                    @Override
                                    public void myTextViewClick(int position) {
                                        // The current like state is sent as it is, and the server
                                        // decides whether to add or remove the like.
                                        PostZan(nowGridMapList.get(position).getIsFabulous(), nowGridMapList.get(position).getGalleryId());
                                    }
                                });

                                // Only the photo's galleryId is passed on; the dialog opens after
                                // the comment list reply arrives, not on the click itself.
                                rightBaseAdapter.setOnClickMyPinlun(new RightFeePhotoAdapter.onClickMyPinlun() {
                                    @Override
                                    public void myPinglunClick(int position) {
                                        PostPinlun(nowGridMapList.get(position).getGalleryId());
                                    }
                                });
                            }
                        }


                    } else {
                        Toast.makeText(FreePhotoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    //点赞
    private void PostZan(String state, int galleryId) {
        // Sends the photo's current state with its galleryId. On success the whole list for the
        // current type is fetched again, so the like state shown comes from the server instead of
        // being changed on the device.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.FREE_ZAN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("galleryId", galleryId);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        getList(type);
                    } else {
                        Toast.makeText(FreePhotoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    //评论
    private void PostPinlun(int galleryId) {

        // The galleryId is carried through to the dialog so its send button posts to the same
        // photo. The reply is parsed once for the status and again as PingLunListBean for the
        // comments.
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.FREE_PINHLUN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("galleryId", galleryId);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        PingLunListBean pingLunListBean = new Gson().fromJson(result,PingLunListBean.class);
                        showDialogType(pingLunListBean,galleryId);
                    } else {
                        Toast.makeText(FreePhotoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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

    //评论列表弹窗
    private void showDialogType(PingLunListBean listBean, int galleryId) {
        // A new dialog is built on every call. The view is inflated with no parent and is placed
        // into the dialog's window only after show.
        View contentView = LayoutInflater.from(FreePhotoActivity.this).inflate(R.layout.dialog_pinglun, null);
        Dialog wordDialog = new Dialog(FreePhotoActivity.this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_nodata = contentView.findViewById(R.id.tv_nodata);
        EditText et_send = contentView.findViewById(R.id.et_send);
        ImageView im_close = contentView.findViewById(R.id.im_close);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_search = contentView.findViewById(R.id.tv_search);
        RecyclerView rv_jifen = contentView.findViewById(R.id.rv_jifenlist);
        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(FreePhotoActivity.this);
        // Scrolling is switched off on this layout manager.
        scrollLinearLayoutManager.setScrollEnabled(false);
        rv_jifen.setLayoutManager(scrollLinearLayoutManager);
        // With no comments, the no-data text is shown, the list is hidden and the title keeps its
        // text from the layout. getData must not be null at this point.
        if (listBean.getData().size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_jifen.setVisibility(View.GONE);
        } else {
            PinLinAdapter pinLinAdapter = new PinLinAdapter(FreePhotoActivity.this, 0, R.layout.item_pinglun, listBean.getData());
            rv_jifen.setAdapter(pinLinAdapter);
            // The title is a fixed prefix, the count and a fixed suffix; with three comments the
            // middle reads "3".
            tv_title.setText("全部评论" + listBean.getData().size() + "条");
        }


        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending happens only when the text is non-empty. The dialog is dismissed as soon
                // as the request is queued, before any reply, and the result shows only as a
                // toast.
                if (!et_send.getText().toString().equals("") && et_send.getText().toString() != null) {
                    addPinlun(galleryId,et_send.getText().toString());
                    wordDialog.dismiss();
                }
            }
        });

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });


        // Window attributes are set after show: bottom gravity and the full display width. Any
        // exception in this block is caught and ignored, so anything already applied before it
        // stays in effect.
        try {
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth();  //设置宽度
            wordDialog.getWindow().setAttributes(lp);
            // With cancel and outside-touch dismissal both off, the close icon and a non-empty
            // send are the only ways to close the dialog.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(contentView);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    /**
     * Posts galleryId and content. Both outcomes toast the server message, and neither the photo
     * list nor any comment dialog is refreshed here.
     */
    private void addPinlun(int galleryId, String content) {
        Request<String> stringRequest = NoHttp.createStringRequest(AppConfig.ADD_FREE_PINHLUN, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("galleryId", galleryId);
        map.put("content", content);
        stringRequest.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(FreePhotoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FreePhotoActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
