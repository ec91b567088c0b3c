/*
 * Shows the user's orders filtered by one of four status tabs, with two per-row actions and an
 * image-backed dialog for one of them. init wires the views, builds the adapter over the shared
 * list, loads the first tab and then attaches listeners. Each tab click stores its number in type
 * and calls getHotgoods, which posts type as orderStart and refills the shared list in place. Both
 * row actions post the row's orderShopId and reload the current tab when the reply's code is
 * "200". The Tuihuo dialog can pick a gallery image; onActivityResult starts an RxJava upload
 * whose returned URL lands in img, and PostTuihuo attaches that URL as salesImg when it is set.
 */
package com.gallarex.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.adapter.MyOrderAdapterf;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyOrderBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.httputil.Client;
import com.gallarex.widget.ScrollLinearLayoutManager;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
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

/**
 * getLayout and init override BaseActivity hooks, and request(...) used below is inherited from
 * it.
 */
public class MyOrderActivity extends BaseActivity {

    private ImageView back;
    /**
     * The four tab containers, their titles and their underline views; tab n always pairs with
     * type value n.
     */
    private LinearLayout ll_one, ll_two, ll_three, ll_four;
    private TextView tv_one, tv_two, tv_three, tv_four;
    private TextView tv_oneboom, tv_twoboom, tv_threeboom, tv_fourboom;
    private RecyclerView mRvHotGoods;
    private MyOrderAdapterf mHotInfoAdapter;
    /**
     * Backing list handed to the adapter by reference. getHotgoods clears and refills this same
     * object, and the row callbacks index into it by adapter position, so it must not be swapped
     * for a new list.
     */
    private List<MyOrderBean.DataBean> mHotInofList = new ArrayList<>();
    /**
     * Sent as orderStart by getHotgoods. The tabs set it to 1 through 4, and it starts at 1, so
     * the first load asks for the first tab.
     */
    private int type = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        ll_one = findViewById(R.id.ll_one);
        ll_two = findViewById(R.id.ll_two);
        ll_three = findViewById(R.id.ll_three);
        ll_four = findViewById(R.id.ll_four);
        tv_one = findViewById(R.id.tv_one);
        tv_oneboom = findViewById(R.id.tv_oneboom);
        tv_two = findViewById(R.id.tv_two);
        tv_twoboom = findViewById(R.id.tv_twoboom);
        tv_three = findViewById(R.id.tv_three);
        tv_threeboom = findViewById(R.id.tv_threeboom);
        tv_four = findViewById(R.id.tv_four);
        tv_fourboom = findViewById(R.id.tv_fourboom);
        mRvHotGoods = findViewById(R.id.rv_hot_goods);
        // The adapter must exist before getHotgoods runs, because its success callback calls
        // notifyDataSetChanged on mHotInfoAdapter.
        initHotGoods();
        getHotgoods();
        setOnclick();
    }

    /**
     * Every tab listener follows the same pattern: set type, colour its own title main_color and
     * show its underline, grey and hide the other three, then reload. A new tab therefore has to
     * be added to all four blocks.
     */
    private void setOnclick() {
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                tv_one.setTextColor(getResources().getColor(R.color.main_color));
                tv_oneboom.setVisibility(View.VISIBLE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);
                tv_four.setTextColor(getResources().getColor(R.color.text_999));
                tv_fourboom.setVisibility(View.GONE);
                // The reload runs on every tap, even when the tapped tab is already selected.
                getHotgoods();
            }
        });

        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.main_color));
                tv_twoboom.setVisibility(View.VISIBLE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);
                tv_four.setTextColor(getResources().getColor(R.color.text_999));
                tv_fourboom.setVisibility(View.GONE);
                getHotgoods();
            }
        });

        ll_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 3;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.main_color));
                tv_threeboom.setVisibility(View.VISIBLE);
                tv_four.setTextColor(getResources().getColor(R.color.text_999));
                tv_fourboom.setVisibility(View.GONE);
                getHotgoods();
            }
        });

        ll_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 4;
                tv_one.setTextColor(getResources().getColor(R.color.text_999));
                tv_oneboom.setVisibility(View.GONE);
                tv_two.setTextColor(getResources().getColor(R.color.text_999));
                tv_twoboom.setVisibility(View.GONE);
                tv_three.setTextColor(getResources().getColor(R.color.text_999));
                tv_threeboom.setVisibility(View.GONE);
                tv_four.setTextColor(getResources().getColor(R.color.main_color));
                tv_fourboom.setVisibility(View.VISIBLE);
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
        // Vertical scrolling is switched off on this layout manager.
        layoutManager.setScrollEnabled(false);
        mRvHotGoods.setLayoutManager(layoutManager);
        mHotInfoAdapter = new MyOrderAdapterf(this, R.layout.item_my_orderr, mHotInofList);
        mRvHotGoods.setAdapter(mHotInfoAdapter);
        mHotInfoAdapter.setOnClickMyTextView(new MyOrderAdapterf.onClickMyTextView() {
            @Override
            public void myTextViewClick(int position) {
                MyOrderBean.DataBean bean = mHotInofList.get(position);
                // The row's orderShopId goes to PostShouhuo, and the list reloads on a "200"
                // reply.
                PostShouhuo(bean.getOrderShopId());
            }
        });


        mHotInfoAdapter.setOnClickMyTuihuoView(new MyOrderAdapterf.onClickTuihuo() {
            @Override
            public void myTuihuoViewClick(int position) {

                MyOrderBean.DataBean bean = mHotInofList.get(position);
                int value = bean.getOrderShopId();

                // Only opens the dialog for this orderShopId; nothing is sent until the dialog's
                // submit passes its checks.
                showDialogTui(value);
            }
        });
    }

    /**
     * Posts {"orderStart": type} as a JSON body to MY_ORDER. For example, after the third tab is
     * tapped the body is {"orderStart":3}.
     */
    private void getHotgoods() {
        Request<String> request = NoHttp.createStringRequest(AppConfig.MY_ORDER, RequestMethod.POST);
        Map<String, Object> body = new HashMap<>();
        body.put("orderStart", type);
        JSONObject object = new JSONObject(body);
        request.setDefineRequestBodyForJson(object);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A non-200 HTTP status leaves the list as it was, and onFailed does nothing, so a
                // failed load shows no message.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();
                    // A plain substring match on the raw body, so it depends on the exact text the
                    // server writes. For example, {"code":200,...} passes, while {"code": 200}
                    // with a space does not.
                    boolean flag = result.contains("code\":200");
                    if (flag) {
                        MyOrderBean bean = gson.fromJson(result, MyOrderBean.class);
                        // A success with null data empties the list.
                        mHotInofList.clear();
                        if (bean.getData() != null) {
                            mHotInofList.addAll(bean.getData());
                        }
                        mHotInfoAdapter.notifyDataSetChanged();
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
     * Unlike the JSON calls, this one sends orderShopId as a request parameter via add.
     */
    private void PostShouhuo(int id) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_ORDER_SHOUHUO, RequestMethod.POST);
        request.add("orderShopId", id);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();

                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    // getCode is compared with equals against "200", so JavaBean carries the code
                    // as a string. Any other code shows the server's msg.
                    if (bean.getCode().equals("200")) {
                        getHotgoods();
                    } else {
                        Toast.makeText(MyOrderActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a new dialog on each call. Clearing img first stops an image URL uploaded for an
     * earlier order from being sent with this one.
     */
    private void showDialogTui(final int id) {
        img = null;
        // An earlier dialog's upload still in flight must not answer into this one.
        if (upload != null) {
            upload.unsubscribe();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tuohuo, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final EditText et_name = view.findViewById(R.id.et_name);
        TextView submit = view.findViewById(R.id.im_gx);
        // Held in a field because onActivityResult loads the picked image's preview into it after
        // the picker returns.
        im_img = view.findViewById(R.id.im_img);
        im_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh timestamped file under the external cache directory is assigned to
                // tempFile on every tap. The gallery path reads the returned Uri rather than this
                // file.
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "ordername.png");

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back through onActivityResult with REQUEST_PICK.
                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the picked image is still uploading the tap does nothing, so the request
                // carries its URL. toString() never returns null, so the empty-string check is the
                // one that stops an empty reason from being sent.
                if (upload != null && !upload.isUnsubscribed()) {
                    return;
                }
                if (!(et_name.getText().toString() == null || et_name.getText().toString().equals(""))) {
                    // The request is sent and the dialog closes straight away, without waiting for
                    // the server's reply.
                    PostTuihuo(et_name.getText().toString(), id);
                    wordDialog.dismiss();
                } else {
                    Toast.makeText(MyOrderActivity.this, "请填写申请理由", Toast.LENGTH_LONG).show();
                }
            }
        });

        // show() comes first, because the window attributes and content view are set on the window
        // it creates. The dialog is centred and as wide as the display. Any exception in this
        // block is swallowed.
        try {
            wordDialog.show();

            //设置弹出框大小以及位置样式
            Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = wordDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            p.width = d.getWidth();

            wordDialog.getWindow().setAttributes(p); // 设置生效
            wordDialog.setCancelable(true);
            // The inflated view becomes the dialog's content only here, after show().
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }

    /**
     * Posts a JSON body with orderShopId, a fixed orderStart of 4, salesText and, only when an
     * upload has returned a URL, salesImg. For example, id 17 with reason "x" and no image gives
     * {"orderShopId":17,"orderStart":4,"salesText":"x"}. A "200" reply reloads whichever tab is
     * current, not necessarily tab 4.
     */
    private void PostTuihuo(String name, int id) {
        Request<String> request = NoHttp.createStringRequest(AppConfig.GOOD_ORDER_TUIHUO, RequestMethod.POST);

        Map<String, Object> body = new HashMap<>();
        body.put("orderShopId", id);
        body.put("orderStart", 4);
        body.put("salesText", name);
        if (img != null) {
            body.put("salesImg", img);
        }


        JSONObject object = new JSONObject(body);
        request.setDefineRequestBodyForJson(object);

        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    Gson gson = new Gson();

                    JavaBean bean = gson.fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        getHotgoods();
                    } else {
                        Toast.makeText(MyOrderActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Request codes that onActivityResult switches on.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private final int REQUEST_CROP_PHOTO = 102;

    private File tempFile;
    private Uri imageUri;
    private String cropImagePath;
    /**
     * URL from the last successful upload, read by PostTuihuo. It is null until an upload succeeds
     * and is reset each time a dialog opens.
     */
    private String img;
    /**
     * Last upload subscription. While it is non-null and still subscribed, submit is ignored. Once
     * the stream completes or errors, RxJava unsubscribes it, which lets submit through again.
     */
    private Subscription upload;
    private ImageView im_img;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK: // 调用相册
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the returned Intent is expected to carry the picked image's
                    // Uri.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    } else {
                        // Turns the content Uri into a file path that both the upload and the
                        // preview use. The upload starts before the preview is loaded.
                        cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                        postImage(cropImagePath);

                        Glide.with(this).load(cropImagePath).placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_img);
                    }
                }
                break;
            case REQUEST_CAPTURE: // 调用相机
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    } else {
                        cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                        Glide.with(this).load(cropImagePath).placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_img);
                        postImage(cropImagePath);
                    }
                }
                break;
            case REQUEST_CROP_PHOTO: //剪切图片返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    } else {
                        cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                        Glide.with(this).load(cropImagePath).placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_img);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadHeadImage(View view) {
        String[] items = {"拍照", "从相册中选取", "取消"};
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        for (int i = 0; i < items.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", items[i]);
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.simple_text_list_item,
                new String[]{"name"}, new int[]{R.id.simple_text_name});

        DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        switch (position) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageUri = FileProvider.getUriForFile(MyOrderActivity.this, getApplicationContext().getPackageName() + ".provider", tempFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //指定图片输出地址
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(intent, REQUEST_CAPTURE);
                                } else {
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        Uri mImageCaptureUri = Uri.fromFile(tempFile);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                                        startActivityForResult(intent, REQUEST_CAPTURE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 1:

                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                                break;

                            default:
                                break;
                        }
                    }
                })
                .create();
        dialog.show();


    }

    public void postImage(String img) {
        Map<String, RequestBody> params = new HashMap<>();
        if (img != null) {
            File file = new File(img);
            params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }

        // Work runs on the io scheduler, and results are delivered on the main thread, so the
        // toasts and the field write below happen on the UI thread.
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
                        // Any error shows the network toast and leaves img unchanged, which is
                        // null for a freshly opened dialog.
                        Toast.makeText(MyOrderActivity.this, "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    }


                    @Override
                    public void onNext(String response) {
                        System.out.println("===onError==" + response);

                        ImageBean imageBean = new Gson().fromJson(response, ImageBean.class);
                        // ImageBean's code is compared as an int, unlike JavaBean's string code.
                        if (imageBean.getCode() == 200) {
                            // Only a successful reply sets img, which PostTuihuo reads when the
                            // user submits.
                            MyOrderActivity.this.img = imageBean.getUrl();
                        } else {
                            Toast.makeText(MyOrderActivity.this, imageBean.getMsg(), Toast.LENGTH_LONG).show();
                        }

                    }
                });


    }
}
