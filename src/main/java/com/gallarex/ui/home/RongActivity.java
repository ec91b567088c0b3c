/*
 * Loads a titled HTML page from the server and offers an application dialog whose two identity
 * images are uploaded before the form is posted. init binds views and calls getData, which posts
 * to RONG_GET and, when both the HTTP code and the body code are 200, shows the name in tv_one and
 * renders the HTML content through fromText. Each image slot in the dialog sets type and starts a
 * gallery pick. onActivityResult previews the file and calls postImage, which stores the returned
 * URL in img or img_back. Submitting posts the typed fields plus those two URLs through postData.
 */
package com.gallarex.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.RongBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.httputil.Client;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RongActivity extends BaseActivity {
    private ImageView back;
    private TextView sun;
    private TextView tv_one;
    private TextView tv_content;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        sun = findViewById(R.id.sun);
        tv_one = findViewById(R.id.tv_one);
        tv_content = findViewById(R.id.tv_content);

        // Fetches the page name and HTML content shown in tv_one and tv_content; nothing else in
        // this class reads its result.
        getData();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap inflates a new dialog through showDialog, so the form fields start empty every
        // time.
        sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

    }

    /**  弹出框 */
    private ImageView im_img;
    /**
     * Preview for the second image, whose upload URL is sent as identityBack; like im_img it is
     * reassigned every time showDialog inflates a dialog, so results always land in the most
     * recent dialog's views.
     */
    private ImageView im_imgtwo;
    /**
     * Which image slot the next pick is for: 1 fills im_img and img (identityJust), 2 fills
     * im_imgtwo and img_back (identityBack). The slot's click listener sets it before the picker
     * opens, and it is read again when the result and the upload come back.
     */
    private int type = 1;
    /**
     * Routes the gallery result to the REQUEST_PICK branch of onActivityResult; it must differ
     * from REQUEST_CAPTURE (100) and REQUEST_CROP_PHOTO (102).
     */
    private final int REQUEST_PICK = 101;
    private void showDialog() {
        // Inflated with no parent because the view becomes the dialog window's content further
        // down.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rong, null);
        Dialog wordDialog = new Dialog(RongActivity.this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EditText et_price = view.findViewById(R.id.et_price);
        EditText et_name = view.findViewById(R.id.et_name);
        EditText et_phone = view.findViewById(R.id.et_phone);
        EditText et_icode = view.findViewById(R.id.et_icode);
        EditText et_address = view.findViewById(R.id.et_address);
        EditText et_info = view.findViewById(R.id.et_info);
        EditText et_sex = view.findViewById(R.id.et_sex);
        EditText et_month = view.findViewById(R.id.et_month);
        TextView im_gx = view.findViewById(R.id.im_gx);
        im_img = view.findViewById(R.id.im_img);
        im_imgtwo = view.findViewById(R.id.im_imgtwo);
        im_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tempFile is read only by the REQUEST_CAPTURE branch; a gallery pick instead
                // returns a content Uri in the result Intent.
                type = 1;
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "ocr.png");
                // Picks from the external images collection through a chooser, and the result
                // arrives in onActivityResult under REQUEST_PICK.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(pickIntent, "请选择图片"), REQUEST_PICK);
            }
        });
        im_imgtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as slot 1, but type 2 sends both the preview and the uploaded URL to
                // the second image.
                type = 2;
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "ocrback.png");
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(pickIntent, "请选择图片"), REQUEST_PICK);
            }
        });
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and phone are required; every other field may be posted as an empty
                // string.
                if (et_name.getText().toString() == null || et_name.getText().toString().equals(""))
                {
                    Toast.makeText(RongActivity.this, "请完善信息", Toast.LENGTH_LONG).show();
                }

                else if (et_phone.getText().toString() == null || et_phone.getText().toString().equals(""))
                {
                    Toast.makeText(RongActivity.this, "请完善信息", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Arguments follow postData's parameter order, not the dialog's field order:
                    // et_icode is the identity number, et_info the purpose and et_month the term.
                    postData(et_price.getText().toString(),et_name.getText().toString(),et_icode.getText().toString(),
                            et_address.getText().toString(),et_info.getText().toString(),et_sex.getText().toString(),
                            et_month.getText().toString(),et_phone.getText().toString());
                    // The dialog closes as soon as the request is handed off, before any response,
                    // so the outcome shows only as a toast.
                    wordDialog.dismiss();
                }

            }
        });
        try {
            wordDialog.show();
            // 获取屏幕宽高
            Display display = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog is 90% of the display width, e.g. a 1080 px display gives (int)(1080 *
            // 0.9) = 972 px; the height is not changed here.
            lp.width = (int) (display.getWidth() * 0.9);
            wordDialog.getWindow().setAttributes(lp);  // 设置生效
            wordDialog.setCancelable(true);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(true);

        } catch (Exception e) {
        }
    }
    /**
     * Filesystem path of the last image returned by any branch of onActivityResult; it is both
     * previewed and, for camera and gallery results, uploaded.
     */
    private String cropImagePath;
    private File tempFile;
    private static final int REQUEST_CAPTURE = 100;
    private final int REQUEST_CROP_PHOTO = 102;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the image is read from tempFile, the file named by the last slot
            // click, and is always previewed in im_img.
            case REQUEST_CAPTURE: //调用相机后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    // Converted to a path because Glide and postImage both take it as a file
                    // location.
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    Glide.with(RongActivity.this).load(cropImagePath).placeholder(R.drawable.yibaophoto).dontAnimate().into(im_img);
                    postImage(cropImagePath);
                }
                break;
            case REQUEST_PICK:  //调用相册后返回
                if (resultCode == RESULT_OK) {
                    // Gallery result: the picked image arrives as the Intent's data Uri; a
                    // cancelled pick fails the resultCode check and changes nothing.
                    Uri uri = data.getData();
                    if (uri== null) {
                        return;
                    }
                    // If conversion yields null, postImage sends the request with an empty file
                    // map.
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    // The upload starts before the preview load; type at this moment decides
                    // which field receives the returned URL.
                    postImage(cropImagePath);
                    // 按当前选择的正反面显示预览
                    Glide.with(RongActivity.this).load(cropImagePath).placeholder(R.drawable.yibaophoto).dontAnimate().into(type == 1 ? im_img : im_imgtwo);
                }
                break;
            // Crop result only refreshes cropImagePath and the im_img preview; nothing is
            // uploaded, so img keeps its earlier value.
            case REQUEST_CROP_PHOTO:  //剪切图片返回
                if (resultCode == RESULT_OK) {
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    Glide.with(RongActivity.this).load(cropImagePath).placeholder(R.drawable.yibaophoto).dontAnimate().into(im_img);

                }
                break;
        }
    }
    /**
     * URL from slot 1's upload, posted as identityJust; null until an upload for that slot
     * succeeds.
     */
    private String img;
    /**
     * URL from slot 2's upload, posted as identityBack; null until an upload for that slot
     * succeeds.
     */
    private String img_back;
    public void postImage(String url) {
        // Copies type into a final local so the subscriber, which runs after the network call,
        // reads the slot value as it was when this method was called.
        final int forType = type;
        Map<String, RequestBody> fileMap = new HashMap<>();
        // With a null path no part is attached, but the request is still sent.
        if (url!= null){
            File file = new File(url);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The key carries the file name inside it: for photo.jpg it is file";
            // filename="photo.jpg, so a part header that quotes it as name="…" comes out as
            // name="file"; filename="photo.jpg".
            fileMap.put("file\"; filename=\"" + file.getName(), requestBody);
        }
        // The upload runs on an IO thread and its results arrive on the main thread, which the
        // Toasts and field writes below need.
        Client.getServiceClientTwo().updateImgThree(fileMap)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(
                        new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                System.out.println("===onCompleted==");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Besides network failures, an exception thrown in onNext (a Gson
                                // parse error, for example) also lands here, because subscribe
                                // wraps the Subscriber; img and img_back are then left unchanged.
                                System.out.println("===onError==" + e);
                                Toast.makeText(RongActivity.this, "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(String s) {
                                System.out.println("===onError==" + s);
                                Gson gson = new Gson();
                                ImageBean bean = gson.fromJson(s, ImageBean.class);
                                // The upload response code is compared as a number, unlike the
                                // string code checked in postData and getData.
                                if (bean.getCode() == 200) {
                                    // The slot is the one the upload was started for, even if the
                                    // other slot is picked before this returns.
                                    if (forType == 1){
                                        img = bean.getUrl();
                                    }else {
                                        img_back = bean.getUrl();
                                    }
                                } else {
                                    Toast.makeText(RongActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();

                                }

                            }
                        });
    }
    /**
     * Posts the form to RONG_POST as one JSON object built from the eight typed values and the two
     * stored image URLs.
     */
    private void postData(String money,String name,String identityNumber,String address,String purpose,String gender,String term,String telephone) {
        Request<String> stringRequestt = NoHttp.createStringRequest(AppConfig.RONG_POST, RequestMethod.POST);
        Map<String, Object> params = new HashMap<>();
        params.put("money", money);
        params.put("name", name);
        params.put("identityNumber", identityNumber);
        params.put("address", address);
        params.put("purpose", purpose);
        params.put("gender", gender);
        params.put("term", term);
        // img and img_back are read at send time, so the URL of an upload still in flight is not
        // included.
        params.put("identityJust", img);
        params.put("identityBack", img_back);
        params.put("telephone", telephone);
        // The map goes out as a JSON request body rather than as form fields.
        stringRequestt.setDefineRequestBodyForJson(new JSONObject(params));
        request(0, stringRequestt, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                int responseCode = headers.getResponseCode();
                // The HTTP status from the headers is checked first, then the code string in the
                // JSON body. On a 200 status the server's msg is shown whatever the body code is,
                // and only a non-200 status gets the generic network message.
                if (responseCode == 200) {
                    String json = response.get();
                    Gson gson = new Gson();
                    JavaBean info_bean = gson.fromJson(json, JavaBean.class);
                    if (info_bean.getCode().equals("200")) {
                        Toast.makeText(RongActivity.this, info_bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RongActivity.this, info_bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RongActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request shows the same generic message as a non-200 status.
                Toast.makeText(RongActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
    private void getData(){
        // Sent as a POST with no parameters; the page arrives under the data field of the
        // response.
        Request<String> stringRequests = NoHttp.createStringRequest(AppConfig.RONG_GET, RequestMethod.POST);
        request(0, stringRequests, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                Headers headers = response.getHeaders();
                int responseCode = headers.getResponseCode();
                if (responseCode == 200) {
                    String json = response.get();
                    Gson gson = new Gson();
                    // The body is parsed twice: first as JavaBean to read code and msg, then, only
                    // when code is "200", as RongBean for data.name and data.content.
                    JavaBean info_bean = gson.fromJson(json, JavaBean.class);
                    if (info_bean.getCode().equals("200")) {
                        RongBean rongBean = gson.fromJson(json, RongBean.class);
                        tv_one.setText(rongBean.getData().getName());
                        // The HTML goes through fromText, which fetches any embedded images with
                        // Glide.
                        fromText(rongBean.getData().getContent(),tv_content);
                    } else {
                        Toast.makeText(RongActivity.this, info_bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RongActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(RongActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
    /**
     * Renders HTML into textView with HtmlText. Glide fetches the URL of each image tag, and
     * IntroductionTextActivity.drawableToBitmap2 turns the result into a Bitmap that goes back
     * through the callback; a failed fetch is reported through onLoadFailed.
     */
    private void fromText(String content, TextView textView) {

        HtmlText.from(content).setImageLoader(new HtmlImageLoader() {
            @Override
            public void loadImage(final String url, final Callback callback) {
                Glide.with(RongActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Bitmap bitmap = IntroductionTextActivity.drawableToBitmap2(resource);
                        callback.onLoadComplete(bitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onLoadFailed();
                    }
                });
            }

            @Override
            public Drawable getDefaultDrawable() {
                // Both the default and the error drawable are the logo.
                return ContextCompat.getDrawable(RongActivity.this, R.drawable.logo);
            }

            @Override
            public Drawable getErrorDrawable() {
                return ContextCompat.getDrawable(RongActivity.this, R.drawable.logo);
            }

            @Override
            public int getMaxWidth() {
                // Read whenever HtmlText asks, so it is 0 if asked before textView has been laid
                // out.
                return textView.getWidth();
            }

            @Override
            public boolean fitWidth() {
                return false;
            }
        }).setOnTagClickListener(new OnTagClickListener() {
            // Taps on images and links are ignored.
            @Override
            public void onImageClick(Context context, List<String> imageUrlList, int position) {
            }

            @Override
            public void onLinkClick(Context context, String url) {
            }
        }).into(textView);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_rong;
    }
}
