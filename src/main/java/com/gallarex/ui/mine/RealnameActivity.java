/*
 * Collects a company registration form and posts it as JSON. Each image tap sets the shared type
 * and a fresh tempFile, then opens a camera-or-gallery sheet. onActivityResult previews the image
 * by type and hands its path to postImage, which uploads it and stores the returned URL in the
 * field for that target. The submit button checks five text fields and the agreement tick.
 * postData then sends the text, the stored URLs, the region text chosen in a wheel dialog fed by
 * region.json, and the ticked options.
 */
package com.gallarex.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bumptech.glide.Glide;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.CityBean;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.SafePreference;
import com.gallarex.utils.ToastUtil;
import com.gallarex.utils.httputil.Client;
import com.gallarex.widget.RoundImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import permison.PermissonUtil;
import permison.listener.PermissionListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RealnameActivity extends BaseActivity {


    /**
     * Request codes that route results in onActivityResult. A capture result is read back from
     * tempFile, while pick and crop results are read from the returned Intent's data URI.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_CODE = 1001;
    private static final int REQUEST_PICK = 101;
    private final int REQUEST_CROP_PHOTO = 102;
    private ImageView back;
    /**
     * Which image the current pick is for: 1 is the logo in im_ic, 2 the business licence in
     * imFront, and anything else the qualification behind tv_zizhi. Each tap sets it before the
     * picker opens, and it is read again when the result arrives.
     */
    private int type = 1;
    private String token = "";
    /**
     * Camera output file. It is recreated with a timestamp prefix on every image tap, so
     * successive shots never reuse a name.
     */
    private File tempFile;

    private Uri imageUri;
     /**
      * Local path of the last picked or captured image, resolved through FileUtil and passed to
      * both Glide and postImage.
      */
     private String cropImagePath;

    private ImageView imFront;
    private TextView sun;

    private EditText et_name,et_name_pu,et_phone,et_address,et_content;

    private ImageView checkbox,checkbox_one,checkbox_two,checkbox_three;

    /**
     * isCheck is the agreement tick that gates submission. The other three flags decide which of
     * the indices 0, 1 and 2 go into the move field.
     */
    private Boolean isCheck = false;
    private Boolean isCheck_one = false;
    private Boolean isCheck_two = false;
    private Boolean isCheck_three = false;
    private RoundImageView im_ic;
    private TextView tv_reason,tv_tuzhuxieyi,et_yingyecontent,tv_zizhi;

    private TextView et_yingyediqu,tv_address;
    private LinearLayout ll_address,ll_zizhi;

    /**
     * Server URLs filled by postImage for logo, licence and qualification. Each stays null until
     * its upload succeeds, and postData sends them as they are.
     */
    private String url_head,url_zhizhao,url_zizhi;
    private String persontype = "2";
    /**
     * Qualification answer sent as it is. "Y" shows the qualification upload row and "N", the
     * default, hides it.
     */
    private String sixType = "N";

    private ImageView im_one,im_two;

    private String yearone = "2020";
    private String monthone = "1";
    private String datone = "1";


    /**
     * Province list parsed from region.json. Each province nests its cities in getSub(), and each
     * city nests its districts in getSub().
     */
    private List<CityBean> cityBean;
    /**
     * Names chosen in the region dialog. Only their concatenation in tv_address is submitted.
     */
    private String provice,city,qu,all;



    @Override
    public int getLayout() {
        return R.layout.activity_realname;
    }

    @Override
    public void init() {

        // Keeps the soft keyboard hidden when the form opens, even though the layout holds several
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        im_ic=findViewById(R.id.im_ic);

        back=findViewById(R.id.back);
        imFront=findViewById(R.id.imFront);


        et_name = findViewById(R.id.et_name);
        et_name_pu = findViewById(R.id.et_name_pu);


        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);

        et_content = findViewById(R.id.et_content);

        ll_zizhi = findViewById(R.id.ll_zizhi);
        token = SafePreference.getToken(getContext());

        tv_reason = findViewById(R.id.tv_reason);

        checkbox = findViewById(R.id.checkbox);
        checkbox_one = findViewById(R.id.checkbox_one);
        checkbox_two = findViewById(R.id.checkbox_two);
        checkbox_three = findViewById(R.id.checkbox_three);

        et_yingyediqu = findViewById(R.id.et_yingyediqu);

        tv_tuzhuxieyi = findViewById(R.id.tv_tuzhuxieyi);

        et_yingyecontent = findViewById(R.id.et_yingyecontent);

        tv_address = findViewById(R.id.tv_address);


        sun=findViewById(R.id.sun);

        tv_zizhi = findViewById(R.id.tv_zizhi);

        im_one = findViewById(R.id.im_one);
        im_two = findViewById(R.id.im_two);

        ll_address = findViewById(R.id.ll_address);



        setOnclick();

        getPermission();

        getCity();

    }

    /**
     * Requests camera, storage read and phone-call permissions at startup. Both callbacks are
     * empty, so the screen carries on whether or not they are granted.
     */
    private void getPermission(){

        PermissonUtil.checkPermission(this, new PermissionListener() {
            @Override
            public void havePermission() {


            }

            @Override
            public void requestPermissionFail() {



            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);

    }

    /**
     * The three image taps differ only in the temp file suffix and the type they set, and all of
     * them lead into uploadHeadImage.
     */
    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        im_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tempFile must be set before the sheet opens, because the camera branch builds
                // its output URI from it and REQUEST_CAPTURE reads the photo back from it.
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "outname.png");
                type = 1;
                uploadHeadImage();
            }
        });

        tv_zizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "outzizhi.png");
                type = 3;
                uploadHeadImage();
            }
        });

        imFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + "outzhizhao.png");
                type = 2;
                uploadHeadImage();
            }
        });

        // The two images act as a radio pair for the qualification answer. Choosing yes reveals
        // the qualification upload row, and choosing no hides it again.
        im_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sixType = "Y";
                im_one.setImageDrawable(getResources().getDrawable(R.drawable.six_select));
                im_two.setImageDrawable(getResources().getDrawable(R.drawable.six_noselect));
                ll_zizhi.setVisibility(View.VISIBLE);
            }
        });
        im_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sixType = "N";
                im_one.setImageDrawable(getResources().getDrawable(R.drawable.six_noselect));
                im_two.setImageDrawable(getResources().getDrawable(R.drawable.six_select));
                ll_zizhi.setVisibility(View.GONE);
            }
        });


        // Each checkbox flips its flag and swaps the drawable in the same step, so the image
        // always matches the flag that postData reads.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck){
                    isCheck = false;
                    checkbox.setImageDrawable(getResources().getDrawable(R.drawable.nocheck));
                }else {
                    isCheck = true;
                    checkbox.setImageDrawable(getResources().getDrawable(R.drawable.yescheck));
                }
            }
        });
        checkbox_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCheck_one){
                    isCheck_one = false;
                    checkbox_one.setImageDrawable(getResources().getDrawable(R.drawable.nocheck));
                }else {
                    isCheck_one = true;
                    checkbox_one.setImageDrawable(getResources().getDrawable(R.drawable.yescheck));
                }
            }
        });
        checkbox_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCheck_two){
                    isCheck_two = false;
                    checkbox_two.setImageDrawable(getResources().getDrawable(R.drawable.nocheck));
                }else {
                    isCheck_two = true;
                    checkbox_two.setImageDrawable(getResources().getDrawable(R.drawable.yescheck));
                }
            }
        });

        checkbox_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCheck_three){
                    isCheck_three = false;
                    checkbox_three.setImageDrawable(getResources().getDrawable(R.drawable.nocheck));
                }else {
                    isCheck_three = true;
                    checkbox_three.setImageDrawable(getResources().getDrawable(R.drawable.yescheck));
                }
            }
        });

        tv_tuzhuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens XieyiActivity with the extra type set to 3, from the agreement link beside
                // the tick.
                Intent intent = new Intent(RealnameActivity.this,XieyiActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog();

            }
        });


        // Submission requires these five text fields to be non-empty; each miss shows the same
        // toast and stops at the first empty field. getText().toString() never yields null, so the
        // null checks never fire. The agreement must be ticked as well.
        sun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_name_pu.getText().toString()==null || et_name_pu.getText().toString().equals("")){
                    ToastUtil.show(RealnameActivity.this,"信息填写不全",Toast.LENGTH_SHORT);
                }else if (et_name.getText().toString()==null || et_name.getText().toString().equals("")){
                    ToastUtil.show(RealnameActivity.this,"信息填写不全",Toast.LENGTH_SHORT);
                }else if (et_phone.getText().toString()==null || et_phone.getText().toString().equals("")){
                    ToastUtil.show(RealnameActivity.this,"信息填写不全",Toast.LENGTH_SHORT);
                }else if (et_content.getText().toString()==null || et_content.getText().toString().equals("")){
                    ToastUtil.show(RealnameActivity.this,"信息填写不全",Toast.LENGTH_SHORT);
                }else if (et_address.getText().toString()==null || et_address.getText().toString().equals("")){
                    ToastUtil.show(RealnameActivity.this,"信息填写不全",Toast.LENGTH_SHORT);
                }else if (!isCheck){
                    ToastUtil.show(RealnameActivity.this,"请仔细阅读并勾选协议",Toast.LENGTH_SHORT);
                }else {
                    postData();
                }

            }
        });





    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {


            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // The camera was told to write to tempFile through EXTRA_OUTPUT, so the photo
                    // is located from that file rather than from the result Intent.
                    Uri uri = Uri.fromFile(tempFile);
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);

                    if (type == 1){
                        Glide.with(this).load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_ic);
                    }else if (type == 2){
                        Glide.with(this).load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .fitCenter()
                                .dontAnimate()
                                .into(imFront);
                    }else {
                        // The qualification image gets no preview. The label reports success as
                        // soon as the image is taken, before postImage's request has returned.
                        tv_zizhi.setText("上传成功");
                    }

                    // The upload runs asynchronously, and its URL reaches the matching field only
                    // when the server replies.
                    postImage(cropImagePath);

                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The gallery returns a content URI, which FileUtil turns into a file path
                    // used by both the upload and Glide.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    postImage(cropImagePath);

                    if (type == 1){
                        Glide.with(this).load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_ic);
                    }else if (type == 2){
                        Glide.with(this).load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .fitCenter()
                                .dontAnimate()
                                .into(imFront);
                    }else {
                        tv_zizhi.setText("上传成功");
                    }

                }
                break;
            // Crop results go into im_ic for type 1 and into imFront for any other type, and they
            // start no upload.
            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);

                    if (type == 1){
                        Glide.with(this).load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(im_ic);
                    }else {
                        Glide.with(this).load(cropImagePath)
                                .placeholder(R.drawable.yibaophoto)
                                .dontAnimate()
                                .into(imFront);
                    }


                }
                break;



        }
    }


    /**
     * Shows a bottom sheet of three rows built through SimpleAdapter. The row position, not its
     * text, decides the action, so reordering items changes what each row does.
     */
    private void uploadHeadImage() {

        String[] items = {"拍照", "从相册中选取", "取消"};
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", items[i]);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(RealnameActivity.this, data, R.layout.simple_text_list_item, new String[]{"name"}, new int[]{R.id.simple_text_name});
        DialogPlus dialog = DialogPlus.newDialog(RealnameActivity.this)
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
                                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageUri = FileProvider.getUriForFile(RealnameActivity.this, getApplicationContext().getPackageName() + ".provider", tempFile);
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
                                } else {
                                    try {
                                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                        startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 1:
                                // Position 1 opens the gallery through a chooser. Position 2, the
                                // cancel row, only dismisses the sheet.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        dialog.show();
    }



    /**
     * Uploads one image as multipart on an IO thread and handles the reply on the main thread.
     * With a null path the map stays empty and the request is still sent.
     */
    public void postImage(String path) {


        HashMap<String, RequestBody> photo = new HashMap<>();

        if (path != null) {
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // the part key carries the file name into the multipart header
            photo.put("file\"; filename=\"" + file.getName(), requestFile);

        }

        // the target (1 logo, 2 licence, other qualification) this upload was started for
        final int target = type;
        Client.getServiceClientTwo()
                .updateImgThree(photo)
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
                        // Stream errors end here with a generic network toast. The stored URL for
                        // that target keeps whatever value it had before.
                        Toast.makeText(RealnameActivity.this, "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(String result) {
                        System.out.println("===onError==" + result);
                        // The reply is parsed as an ImageBean, and only its numeric code decides
                        // success. Any other code shows the server's message and stores nothing.
                        ImageBean imageBean = new Gson().fromJson(result,ImageBean.class);
                        if (imageBean.getCode()==200){

                            // The returned URL is stored for the target this upload was started for.
                            if (target==1){
                                url_head = imageBean.getUrl();
                            }else if (target==2){
                                url_zhizhao = imageBean.getUrl();
                            }else {
                                url_zizhi = imageBean.getUrl();
                            }




                        }else {
                            Toast.makeText(RealnameActivity.this,imageBean.getMsg(),Toast.LENGTH_LONG).show();
                        }




                    }
                });
    }
    /**
     * Province index read by the city wheel's listener, since that listener only receives the city
     * index.
     */
    int selectpro;
    /**
     * Builds a three-wheel province, city and district picker from cityBean. The initial lists
     * come from the first province and its first city, and get(0) is called at each level
     * unconditionally, so every level needs at least one entry.
     */
    private void showCityDialog(){
        // a new dialog's province wheel starts at the first item
        selectpro = 0;
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_city_real,null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tv_sure = outerView.findViewById(R.id.tv_sure);
        TextView tv_dimiss = outerView.findViewById(R.id.tv_dimiss);
        final WheelView wheelViewone = outerView.findViewById(R.id.wheelviewone);
        final WheelView wheelViewtwo = outerView.findViewById(R.id.wheelviewtwo);
        final WheelView wheelViewthree = outerView.findViewById(R.id.wheelviewthree);
        wheelViewone.setCyclic(false);
        wheelViewtwo.setCyclic(false);
        wheelViewthree.setCyclic(false);
        tv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                // Example: current items 2, 0 and 3 give province 2's name, that province's city 0
                // and that city's district 3, joined without separators into tv_address.
                provice=cityBean.get(wheelViewone.getCurrentItem()).getName();
                city=cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getName();

                qu=cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getSub().get(wheelViewthree.getCurrentItem()).getName();
                tv_address.setText(provice+city+qu);

            }
        });

        final List<String> list=new ArrayList<>();
        final List<String> mOptionsItemstwo=new ArrayList<>();
        final List<String> mOptionsItemsthree=new ArrayList<>();
        for (int i=0;i<cityBean.size();i++){
            list.add(cityBean.get(i).getName());
        }
        for (int i=0;i<cityBean.get(0).getSub().size();i++){
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(i).getName());

        }
        for (int i=0;i<cityBean.get(0).getSub().get(0).getSub().size();i++){
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(i).getName());

        }

        wheelViewone.setAdapter(new ArrayWheelAdapter(list));
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Recorded so the city listener can later index into this province.
                selectpro=index;
                mOptionsItemstwo.clear();
                for (int j=0;j<cityBean.get(index).getSub().size();j++){
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(j).getName());

                    // The adapter is set again on each pass, so after the loop the wheel shows the
                    // whole new city list.
                    wheelViewtwo.setAdapter(new ArrayWheelAdapter(mOptionsItemstwo));
                }
                // Changing the province resets the district wheel to the districts of that
                // province's first city, and both wheels to their first item, matching the reset
                // city list.
                mOptionsItemsthree.clear();
                for (int p=0;p<cityBean.get(index).getSub().get(0).getSub().size();p++){
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(p).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter(mOptionsItemsthree));
                }
                wheelViewtwo.setCurrentItem(0);
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewtwo.setAdapter(new ArrayWheelAdapter(mOptionsItemstwo));
        wheelViewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mOptionsItemsthree.clear();
                // Uses selectpro from the province listener, or 0 if the province wheel hasn't
                // moved since this dialog opened.
                for (int p=0;p<cityBean.get(selectpro).getSub().get(index).getSub().size();p++){
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(p).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });

        wheelViewthree.setAdapter(new ArrayWheelAdapter(mOptionsItemsthree));



        // The window is sized after show(): it is pinned to the bottom and stretched to the
        // display width, and only its two buttons close it. Any exception in this block is
        // dropped.
        try{
            wordDialog.show();
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = display.getWidth();
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(outerView);
            wordDialog.setCanceledOnTouchOutside(false);
        }catch (Exception e){

        }

    }


    /**
     * Parses the region asset into cityBean with a TypeToken, because a plain List class would
     * lose the CityBean element type to erasure.
     */
    private void getCity(){
        String jsonData = getJson(this,"region.json");

        Gson gson = new Gson();

        cityBean = gson.fromJson(jsonData,new TypeToken<List<CityBean>>(){}.getType());

    }

    /**
     * Reads an asset line by line and joins the lines without separators, which JSON tolerates
     * since newlines are only whitespace. On IOException it returns whatever was read before the
     * failure, possibly nothing.
     */
    public  String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }




    /**
     * Builds the JSON body from the form and the stored upload URLs and posts it through the base
     * class's request helper. Success means HTTP 200 with a body code string of "200", after which
     * the screen closes.
     */
    private void postData(){
        Request<String> request = NoHttp.createStringRequest(AppConfig.YIJIANRUZHU, RequestMethod.POST);
        Map<String,Object> map = new HashMap<>();
        map.put("corporateLogo",url_head);
        map.put("corporateName",et_name_pu.getText().toString());
        map.put("contacts",et_name.getText().toString());
        map.put("contactsNum",et_phone.getText().toString());
        // position carries the region text from the dialog, not a field the user types.
        map.put("position",tv_address.getText().toString());
        map.put("address",et_address.getText().toString());
        map.put("businessLicenseId",url_zhizhao);
        map.put("qualification",sixType);
        map.put("certificate",url_zizhi);
        map.put("businessDescription",et_content.getText().toString());

        // move lists the ticked options as ascending indices joined by commas, and all eight
        // combinations are covered. For example, ticking only one and three gives "0,2", and
        // ticking none gives an empty string.
        String moveStr = "";
        if (isCheck_one && isCheck_two && isCheck_three){

            moveStr = "0,1,2";

        }else if (isCheck_one && isCheck_two){

            moveStr = "0,1";

        }else if (isCheck_two && isCheck_three){

            moveStr = "1,2";

        }else if (isCheck_one && isCheck_three){

            moveStr = "0,2";

        }else if (isCheck_one){

            moveStr = "0";

        }else if (isCheck_two){

            moveStr = "1";

        }else if (isCheck_three){

            moveStr = "2";

        }

        map.put("move",moveStr);


        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A non-200 status and a failed request both show the same generic toast. The
                // screen stays open so the form can be sent again.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result,JavaBean.class);
                    if (javaBean.getCode().equals("200")){
                        Toast.makeText(RealnameActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        Toast.makeText(RealnameActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
                    }




                } else {
                    Toast.makeText(RealnameActivity.this,"网络异常",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(RealnameActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish(int what) {
            }
        });

    }



}
