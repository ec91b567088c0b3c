/*
 * Loads a list of orders from AppConfig.MY_ORDER_ZULIN, filtered by the orderStart value of
 * whichever of three tabs is selected, and binds it to a RecyclerView through a new
 * MyOrderZulinAdapter on each load. Two adapter callbacks open the same dialog and differ only in
 * the afterType they set; in that dialog the user types a reason and may pick an image. A picked
 * image returns through onActivityResult, is previewed in the dialog and uploaded by postImage,
 * which keeps its Subscription in upload and stores the returned URL in img. Submitting posts the
 * reason, both ids, afterType and img to AppConfig.GOOD_ORDER_ZULIN_TUIHUO and reloads the list on
 * success, so type, afterType, img, upload and im_img are state shared across these steps in that
 * order.
 */
package com.gallarex.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyOrderZulinAdapter;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyOrderZulinBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.httputil.Client;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyZulinOrderActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout ll_one;

    private LinearLayout ll_two;

    private LinearLayout ll_three;

    private TextView tv_one;

    private TextView tv_oneboom;

    private TextView tv_three;

    private TextView tv_threeboom;

    private TextView tv_two;

    private TextView tv_twoboom;

    /**
     * Replaced by a new instance on every successful load, so listeners set on an older adapter
     * stop receiving clicks once the list is rebound.
     */
    private MyOrderZulinAdapter mHotInfoAdapter;
    private RecyclerView mRvHotGoods;
    private MyOrderZulinBean myOrderZulinBean;
    /**
     * The same list object is handed to each adapter, so clearing or filling it here changes what
     * the bound adapter shows after a notify or rebind.
     */
    private List<MyOrderZulinBean.Data> mHotInofList = new ArrayList<>();
    /**
     * Sent as orderStart on every list request; the tabs set it to 0, 1 or 5, and it is also
     * passed into each new adapter.
     */
    private int type = 0;
    /**
     * Set to 1 by the text-view callback or 0 by the other callback just before the dialog opens,
     * and read later when the request is built in PostTuihuo.
     */
    private int afterType = 0;
    /**
     * Reassigned each time a dialog is built, so onActivityResult always previews into the most
     * recently opened dialog.
     */
    private ImageView im_img;
    /**
     * URL of the uploaded image for the open dialog; null means afterIssueImg is left out of the
     * request.
     */
    private String img;
    /**
     * Held so a new dialog can cancel a running upload and the submit button can check whether one
     * is still in progress.
     */
    private Subscription upload;
    /**
     * Recreated on each image tap with a name made from the current milliseconds plus
     * ordername.png in the external cache directory; only the capture branch of onActivityResult
     * reads it.
     */
    private File tempFile;
    private Uri imageUri;
    private String cropImagePath;
    private static final int REQUEST_CAPTURE = 100; //拍照
    private static final int REQUEST_PICK = 101; //选择图片
    private final int REQUEST_CROP_PHOTO = 102; //裁剪图片

    @Override
    public void init() {
        // Views are looked up before any listener or load runs, because setOnclick and the
        // response handler touch them directly.
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        ll_three = findViewById(R.id.ll_three);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        tv_three = findViewById(R.id.tv_three);
        tv_threeboom = findViewById(R.id.tv_threeboom);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        initHotGoods();
        // The first load uses the initial type of 0, which matches the first tab.
        getHotgoods();
        setOnclick();
    }

    /**
     * Each tab writes type before calling getHotgoods, so the request carries the new filter; it
     * then colours its own label with main_color, shows its own underline and greys and hides the
     * other two.
     */
    private void setOnclick() {
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 0;
                tv_one.setTextColor(getResources().getColor(R.color.main_color));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);
                getHotgoods();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.main_color));
                tv_twoboom.setVisibility(View.VISIBLE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);
                getHotgoods();
            }
        });
        ll_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 5;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.main_color));
                tv_threeboom.setVisibility(View.VISIBLE);
                getHotgoods();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initHotGoods() {
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(getContext());
        //禁止滑动
        layoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(layoutManager);
    }


    /**
     * Posts a JSON body such as {"orderStart":5} for the third tab and rebuilds the list from the
     * reply.
     */
    private void getHotgoods() {
        String url = AppConfig.MY_ORDER_ZULIN;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        //添加参数
        Map<String, Object> map = new HashMap<>();
        map.put("orderStart", type);
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Replies with any HTTP status other than 200 leave the list and adapter as they
                // were.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    //解析json数据
                    if (result.contains("code\":200")) {
                        myOrderZulinBean = gson.fromJson(result, MyOrderZulinBean.class);
                        mHotInofList.clear();
                        // When data is null, the list is cleared and the bound adapter told so.
                        if (mHotInfoAdapter != null) {
                            mHotInfoAdapter.notifyDataSetChanged();
                        }
                        // A new adapter is built only when data is present; it receives the
                        // current type and gets both click listeners attached again, because the
                        // previous adapter's listeners do not carry over.
                        if (myOrderZulinBean.getData() != null) {
                            mHotInofList.addAll(myOrderZulinBean.getData());
                            mHotInfoAdapter = new MyOrderZulinAdapter(MyZulinOrderActivity.this, R.layout.item_my_order_zulin, mHotInofList, type);
                            mRvHotGoods.setAdapter(mHotInfoAdapter);
                            mHotInfoAdapter.setOnClickMyTextView(new MyOrderZulinAdapter.onClickMyTextView() {
                                @Override
                                public void myTextViewClick(int position) {
                                    afterType = 1;
                                    // position indexes mHotInofList, the same list the adapter
                                    // renders, so the ids read here belong to the tapped row.
                                    showDialogTui(mHotInofList.get(position).getRentOrderId(),mHotInofList.get(position).getOrderShopId());
                                }
                            });
                            mHotInfoAdapter.setOnClickMyTuihuoView(new MyOrderZulinAdapter.onClickTuihuo() {
                                @Override
                                public void myTuihuoViewClick(int position) {
                                    afterType = 0;
                                    showDialogTui(mHotInofList.get(position).getRentOrderId(),mHotInofList.get(position).getOrderShopId());
                                }
                            });
                        }
                    } else {
                        // Any other body code clears the list and binds an empty adapter, so rows
                        // from a previous tab are not left on screen.
                        mHotInofList.clear();
                        mHotInfoAdapter = new MyOrderZulinAdapter(MyZulinOrderActivity.this, R.layout.item_my_order_zulin, mHotInofList, type);
                        mRvHotGoods.setAdapter(mHotInfoAdapter);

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
     * id and shopId are captured by the submit listener, so each dialog submits the row it was
     * opened for.
     */
    private void showDialogTui(int id,int shopId) {
        // Cleared so an image URL uploaded for an earlier dialog is not sent with this one.
        img = null;
        // An earlier dialog's upload still in flight must not answer into this one.
        if (upload != null) {
            upload.unsubscribe();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tuohuo, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EditText et_name = view.findViewById(R.id.et_name);
        TextView imGx = view.findViewById(R.id.im_gx);
        // Stored in the field rather than kept local because the picked image arrives later in
        // onActivityResult, outside this method.
        im_img = view.findViewById(R.id.im_img);
        im_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "ordername.png");
                //挑选图片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chooser is started with REQUEST_PICK, so its result lands in the pick
                // branch, which both previews and uploads the image.
                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);

            }
        });
        imGx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the dialog open and shows a toast. While the picked image
                // is still uploading the tap does nothing, so the request carries its URL. The
                // dialog is dismissed only after the request has been started.
                if (upload != null && !upload.isUnsubscribed()) {
                    return;
                }
                // getText().toString() does not return null, so in practice only the empty-string
                // check decides whether the request is sent.
                if (et_name.getText().toString() != null && !et_name.getText().toString().equals("")) {
                    PostTuihuo(et_name.getText().toString(), id,shopId);
                    wordDialog.dismiss();
                } else {
                    Toast.makeText(MyZulinOrderActivity.this, "请填写申请理由", Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            // The dialog is shown first and its window attributes are adjusted afterwards,
            // stretching it to the full display width and centring it; the inflated view is then
            // set as the window content.
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            p.width = d.getWidth();    //宽度设置为屏幕宽度
            wordDialog.getWindow().setAttributes(p);     //设置生效
            wordDialog.setCancelable(true);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(true);//外部是否可以点触
        } catch (Exception e) {
        }


    }

    /**
     * id is sent as afterShopType and shopId as afterShopId; afterType comes from whichever
     * adapter callback opened the dialog.
     */
    private void PostTuihuo(String name, int id,int shopId) {
        String url = AppConfig.GOOD_ORDER_ZULIN_TUIHUO;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        //添加参数
        Map<String, Object> map = new HashMap<>();
        map.put("afterShopType", id);
        map.put("afterShopId",  shopId);
        map.put("afterType", afterType);
        map.put("afterIssueText", name);
        // img is set only after a successful upload, so a reason with no image, or an upload that
        // failed, sends no afterIssueImg key.
        if (img != null) {
            map.put("afterIssueImg", img);
        }
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    //解析json数据
                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    // Here the code is compared as the string "200", whereas the image upload
                    // reply compares it as an int.
                    if (bean.getCode().equals("200")) {
                        // A successful request reloads the list with the current type so the row
                        // reflects its new state; on failure the server's msg is shown as a toast.
                        getHotgoods();
                    } else {
                        Toast.makeText(MyZulinOrderActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Each result code refreshes cropImagePath and the preview in im_img; the pick and capture
     * branches also upload, while the crop branch only previews.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {

                    // data is read without a null check, so this branch relies on the picker
                    // returning an Intent whenever the result is RESULT_OK.
                    Uri PickUri = data.getData();
                    if (PickUri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), PickUri);
                    // The upload starts before the preview loads, so upload is already set when
                    // the user can next tap submit.
                    postImage(cropImagePath);
                    Glide.with(this)
                            .load(cropImagePath)
                            .placeholder(R.drawable.yibaophoto)
                            .dontAnimate()
                            .into(im_img);
                }
                break;

            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    //拍照后的图片
                    Uri captureUri = Uri.fromFile(tempFile);
                    if (captureUri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), captureUri);
                    Glide.with(this)
                            .load(cropImagePath)
                            .placeholder(R.drawable.yibaophoto)
                            .dontAnimate()
                            .into(im_img);
                    postImage(cropImagePath);
                }
                break;

            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    //裁剪后的图片
                    Uri CropUri = data.getData();
                    if (CropUri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), CropUri);
                    Glide.with(this)
                            .load(cropImagePath)
                            .placeholder(R.drawable.yibaophoto)
                            .dontAnimate()
                            .into(im_img);
                }
                break;


        }
    }

    /*---------------------上传图片----------------------*/
    public void postImage(String path) {
        HashMap<String, RequestBody> params = new HashMap<>();
        if (path != null) {
            File file = new File(path);
            // The key closes the field name and adds a filename attribute; for a file named a.png
            // it reads file"; filename="a.png, so the part carries the file's name.
            params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // The network call runs on the io scheduler and the callbacks on the main thread, so the
        // toasts and the write to img happen on the UI thread.
        upload = Client.getServiceClientTwo().updateImgThree(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("===onCompleted==");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("===onError==" + e);
                        Toast.makeText(MyZulinOrderActivity.this, "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(String result) {
                        System.out.println("===onError==" + result);
                        // The reply is parsed and checked by its numeric code; a failed upload
                        // leaves img as it was and shows the server's msg.
                        ImageBean imageBean = new Gson().fromJson(result, ImageBean.class);
                        if (imageBean.getCode() == 200) {
                            // Only this value is sent as afterIssueImg. Opening the next dialog
                            // clears it.
                            img = imageBean.getUrl();
                        } else {
                            Toast.makeText(MyZulinOrderActivity.this, imageBean.getMsg(), Toast.LENGTH_LONG).show();
                        }


                    }
                });


    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_zulin_order;
    }
}
