/*
 * Lets the signed-in user view and edit a profile. init finds the views, requests the profile and
 * the province list, and installs the click handlers; picking a province in the first spinner
 * requests that province's cities for the second spinner. Tapping the avatar offers camera or
 * gallery, either image is passed to ClipImageActivity, and the cropped file is uploaded by
 * postImage, whose returned URL is sent with the text of et_education through upIcon. The nickname
 * dialog also goes through upIcon, with an empty head value. tempFile is shared between the camera
 * launch and onActivityResult, so it is also written into the saved instance state.
 */
package com.gallarex.ui.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.AllBean;
import com.gallarex.bean.CityAllBean;
import com.gallarex.bean.ImageBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.PersonBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.ui.login.LoginActivity;
import com.gallarex.utils.FileUtil;
import com.gallarex.utils.SafePreference;
import com.gallarex.utils.httputil.ApiService;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 编辑个人资料
 */
public class EditInfoActivity extends BaseActivity {
    private RoundImageView im_ic;// 头像
    private LinearLayout ll_fixphone;// 修改手机
    private LinearLayout ll_nickname;// 新的昵称
    private LinearLayout ll_realname;// 真实姓名
    private LinearLayout ll_select;// 选择职业
    private TextView et_education;
    private TextView et_major;
    private TextView tv_provice;// 省
    private TextView tv_city;// 城市
    private ImageView back;
    private TextView tv_exit;
    Spinner provinceSpinner;
    Spinner citySpinner;
    /**
     * Maps a province name to its guid; only getProvinces fills it, from the bundled JSON read by
     * readFile.
     */
    HashMap<String, String> provinceHash = new HashMap<String, String>();
    /**
     * Maps a city name to its cityNo; getCitys clears and refills it, and CitySelectedListener
     * reads it to set cityNo.
     */
    HashMap<String, String> cityHash = new HashMap<String, String>();
    /**
     * Stays null until CitySelectedListener runs, and is null again whenever the chosen name has
     * no entry in cityHash.
     */
    String cityNo = null;
    String city;
    String province;
    String file;
    /**
     * Backing array of the province spinner, rebuilt by getProvince on each successful response;
     * ProvinceSelectedListener indexes it by spinner position.
     */
    String[] provinceString;
    private ArrayAdapter<String> provinceAdapter;
    /**
     * Backing array of the city spinner, rebuilt by getCity; CitySelectedListener indexes it by
     * spinner position.
     */
    String[] cityString;
    private ArrayAdapter<String> cityAdapter;
    /**
     * Display names built in the same order as listProvince, so index i in both refers to the same
     * province.
     */
    private List<String> listProvinceString;// 滚轮
    private List<String> listCityString;
    /**
     * Server records for the spinner entries; ProvinceSelectedListener takes the id from here to
     * request cities.
     */
    private List<CityAllBean.DataBean> listProvince;// 数据源
    private List<CityAllBean.DataBean> listCity;
    /**
     * Has no initializer, so it is false unless assigned; showProgressDialog passes it to
     * setCancelable.
     */
    private boolean cancelable; // 是否可取消
    /**
     * 调用照相机返回图片文件
     */
    private File tempFile;
    /**
     * Created by showProgressDialog and set back to null by dismissProgressDialog, so null means
     * no progress dialog is up.
     */
    private ProgressDialog pd;
    /**
     * The three request codes tell apart camera, gallery and crop results in onActivityResult;
     * they must stay distinct from each other and from 1, which the second switch there uses for
     * the address result.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    /**
     * Filesystem path of the cropped image, resolved from the URI ClipImageActivity returns.
     */
    private String cropImagePath;
    private String token="";
    /**
     * Profile parsed by getInfo; null until a response with code "200" arrives.
     */
    private PersonBean bean;

    /**
     * Finds every view in the layout named by getLayout, reads the stored token, sets the camera
     * output file, starts the profile and province requests and then attaches the click handlers.
     */
    @Override
    public void init() {
        back = findViewById(R.id.back);
        provinceSpinner = findViewById(R.id.spinnerprovince);
        citySpinner = findViewById(R.id.spinnercity);
        im_ic = findViewById(R.id.im_ic);
        et_education = findViewById(R.id.et_education);
        et_major = findViewById(R.id.et_major);
        tv_provice = findViewById(R.id.tv_provice);
        tv_city = findViewById(R.id.tv_city);
        ll_select = findViewById(R.id.ll_select);
        ll_realname = findViewById(R.id.ll_realname);
        ll_nickname = findViewById(R.id.ll_nickname);
        ll_fixphone = findViewById(R.id.ll_fixphone);
        token = SafePreference.getToken(getContext());
        // The camera writes into this file and onActivityResult reads the same field back, so the
        // value must not change between launching the camera and handling its result.
        tempFile = new File(getExternalCacheDir(), "output.png");
        tv_exit = findViewById(R.id.tv_exit);
        // Shows the stored mobile value at once; getInfo replaces it with the login name when the
        // profile arrives.
        et_education.setText(SafePreference.getStr(this, "mobile"));
        // Both requests report back through their listeners; the click handlers below are
        // installed straight away, so the avatar and nickname actions work before either response
        // has arrived.
        getProvince();
        getInfo();
        setOnclick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_edit_info;
    }

    /**
     * Attaches one handler per clickable view; the avatar opens the photo source menu and the
     * nickname row opens the rename dialog.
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
                uploadHeadImage();
            }
        });
        ll_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        ll_fixphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Logging out opens LoginActivity, stores an empty token so later reads of the token get
        // an empty string, and closes this screen.
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditInfoActivity.this, LoginActivity.class));
                SafePreference.saveToken(EditInfoActivity.this, "");
                finish();
            }
        });
    }

    /**
     * Builds and shows a dialog only when none exists, so calling it again while one is up does
     * nothing.
     */
    private void showProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCancelable(cancelable);
            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

    /**
     * Does nothing when no dialog exists; clearing pd lets the next showProgressDialog build a
     * fresh one.
     */
    private void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

    }

    /**
     * 获取我的信息
     */
    private void getInfo() {
        // POSTs to the profile endpoint with no parameters; the result is handled in onSucceed
        // below.
        Request<String> request_info = NoHttp.createStringRequest(AppConfig.MY_INFO, RequestMethod.POST);
        request(0, request_info, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 body is parsed; any other status is ignored without a message.
                int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
                if (responseCode == 200) {
                    String result = response.get();
                    // The body is parsed twice: first as JavaBean just to check the string code
                    // "200", then in full as PersonBean to reach the nested login record.
                    JavaBean bean = new Gson().fromJson(result, JavaBean.class);
                    if (bean.getCode().equals("200")) {
                        EditInfoActivity.this.bean = new Gson().fromJson(result, PersonBean.class);
                        if (EditInfoActivity.this.bean.getData() != null) {
                            // et_major shows the numeric id as text and et_education the login
                            // name; Glide shows the logo as a placeholder until the head portrait
                            // URL has loaded.
                            et_major.setText(EditInfoActivity.this.bean.getData().getSysCustomerLogin().getId() + "");
                            et_education.setText(EditInfoActivity.this.bean.getData().getSysCustomerLogin().getLoginName());
                            Glide.with(EditInfoActivity.this).load(EditInfoActivity.this.bean.getData().getSysCustomerLogin().getHeadPortrait()).placeholder(R.drawable.logo).dontAnimate().into(im_ic);
                        }
                    } else {
                        Toast.makeText(EditInfoActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * 获取省份列表
     */
    private void getProvince() {
        // GETs the district list with no id, which yields the top level; getCity calls the same
        // endpoint with an id to get one province's children.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GEY_DISTRICT, RequestMethod.GET);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
                if (responseCode == 200) {
                    String result = response.get();
                    CityAllBean bean = new Gson().fromJson(result, CityAllBean.class);
                    // Both lists are replaced on every HTTP 200 response, before the code check,
                    // so a failed response leaves them empty.
                    listProvince = new ArrayList<>();
                    listProvinceString = new ArrayList<String>();
                    // Success here is the integer code 0, unlike the string "200" that getInfo
                    // checks.
                    if (bean.getCode() == 0) {
                        if (bean.getData() != null) {
                            listProvince.addAll(bean.getData());
                            for (int i = 0; i < listProvince.size(); i++) {
                                listProvinceString.add(listProvince.get(i).getCategoryname());
                            }
                        }
                        // When data is null the array is empty, so the spinner is shown with no
                        // entries and no city request follows.
                        provinceString = listProvinceString.toArray(new String[listProvinceString.size()]);
                        provinceAdapter = new ArrayAdapter<String>(EditInfoActivity.this, android.R.layout.simple_spinner_item,
                                provinceString);
                        provinceAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        provinceSpinner.setAdapter(provinceAdapter);
                        // A Spinner normally reports its initial selection (position 0) after
                        // layout, so the first province's cities are requested without a tap.
                        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(EditInfoActivity.this));
                        provinceSpinner.setVisibility(View.VISIBLE);
                        provinceAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(EditInfoActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * 获取城市列表
     */
    private void getCity(int provinceId) {
        // Same endpoint as getProvince; the id parameter selects which province's cities come
        // back, e.g. a province with id 15 sends id=15.
        Request<String> request = NoHttp.createStringRequest(AppConfig.GEY_DISTRICT, RequestMethod.GET);
        request.add("id", provinceId);
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
                if (responseCode == 200) {
                    String result = response.get();
                    CityAllBean bean = new Gson().fromJson(result, CityAllBean.class);
                    // Rebuilt on every HTTP 200 response; the adapter and a new
                    // CitySelectedListener replace the previous ones, so cityString always matches
                    // what the spinner shows.
                    listCity = new ArrayList<>();
                    listCityString = new ArrayList<String>();
                    if (bean.getCode() == 0) {
                        if (bean.getData() != null) {
                            listCity.addAll(bean.getData());
                            for (int i = 0; i < listCity.size(); i++) {
                                listCityString.add(listCity.get(i).getCategoryname());
                            }
                        }
                        // An empty data list gives an empty array and an empty city spinner.
                        cityString = listCityString.toArray(new String[listCityString.size()]);
                        cityAdapter = new ArrayAdapter<String>(EditInfoActivity.this, android.R.layout.simple_spinner_item,
                                cityString);
                        cityAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        citySpinner.setAdapter(cityAdapter);
                        citySpinner.setOnItemSelectedListener(new CitySelectedListener());
                        citySpinner.setVisibility(View.VISIBLE);
                        cityAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(EditInfoActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Reads the bundled raw resource ub_city as UTF-8 and returns its whole text, or "error" if
     * reading fails partway.
     */
    public String readFile() {
        InputStream inputStream;
        inputStream = getResources().openRawResource(R.raw.ub_city);
        String result = "";
        BufferedReader br = null;
        String line;
        try {
            //使用BufferedReader优化读取速度
            br = new BufferedReader(new InputStreamReader(inputStream,
                    "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Log.e("debug", e1.toString());
        }
        try {
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators; JSON treats line breaks as whitespace, so
                // the joined text parses the same.
                result = result + line;
            }
            br.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = "error";
        }
        return result;
    }

    /**
     * Treats the first 34 elements of the JSON array as provinces and stores each name in
     * provinceHash and in provinceString at the same index, so provinceString must already hold at
     * least 34 slots and the array at least 34 elements.
     */
    public void getProvinces(String result) {
        try {
            JSONArray jsonArr = new JSONArray(result);
            for (int i = 0; i < 34; i++) {
                JSONObject job = jsonArr.getJSONObject(i);
                String guid = job.getString("guid");
                String cityName = job.getString("cityName");
                // 将cityName与guid加入到Hash表与key-val中
                provinceHash.put(cityName, guid);
                provinceString[i] = cityName;
            }

        } catch (JSONException e) {
            // A JSONException stops the loop, keeping the entries written before the failing
            // element.
            e.printStackTrace();
        }
    }

    /**
     * Returns the names of the cities whose fGuid equals the given province guid, scanning the
     * same JSON from index 33 onward and filling cityHash with name to cityNo.
     */
    public String[] getCitys(String guid, String result) {
        cityHash.clear();
        // Holds at most 21 names, so a province with more matching entries than that is outside
        // what this method accepts.
        String[] temp = new String[21];
        // flag counts matches and is the next free slot in temp; flag1 becomes 1 after the first
        // match; flag2 counts non-matching entries seen after that first match.
        int flag = 0;
        int flag1 = 0;
        int flag2 = 0;
        try {
            JSONArray jsonArr = new JSONArray(result);

            int length = jsonArr.length();
            for (int i = 33; i < length; i++) {
                JSONObject job = jsonArr.getJSONObject(i);
                String getfGuid = job.getString("fGuid");
                String cityName = job.getString("cityName");
                String cityNo = job.getString("cityNo");
                // 如果旗号等于传入的省号,则城市Hash表与key-val数组加上城市名
                if (getfGuid.equals(guid)) {
                    cityHash.put(cityName, cityNo);
                    temp[flag] = cityName;
                    flag++;
                    flag1 = 1;
                } else {
                    if (flag1 == 1) {
                        flag2++;
                        // Assumes a province's cities sit close together: once more than 5
                        // non-matching entries follow the first match, scanning stops. Example:
                        // matches at elements 40 to 52 and non-matches from 53 onward break the
                        // loop at element 58 with flag 13. flag2 is never reset, so scattered
                        // non-matches add up.
                        if (flag2 > 5) {
                            Log.i("zhiyinqing", "城市数:" + flag);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copies only the filled part of temp, so the result has exactly flag entries and is empty
        // when nothing matched.
        String[] cityName = new String[flag];
        for (int i = 0; i < flag; i++) {
            cityName[i] = temp[i];
        }
        return cityName;
    }

    /**
     * 上传头像
     */
    private void uploadHeadImage() {
        // Position 0 is camera, 1 is gallery and 2 is cancel; cancel has no case below, so
        // choosing it only closes the sheet.
        String[] items = new String[]{"拍照", "从相册中选取", "取消"};
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < items.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", items[i]);
            dataList.add(map);
        }

        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, dataList, R.layout.simple_text_list_item,
                new String[]{"name"}, new int[]{R.id.simple_text_name});
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(mSimpleAdapter)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // The sheet is closed before any activity starts, so it is not left over
                        // the screen when the user returns.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        switch (position) {
                            case 0: // 拍照
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri uri = FileProvider.getUriForFile(EditInfoActivity.this, getApplicationContext().getPackageName() + ".provider", tempFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    startActivityForResult(intent, REQUEST_CAPTURE);

                                } else {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                    startActivityForResult(intent, REQUEST_CAPTURE);
                                }
                                break;
                            case 1: // 从相册中选取
                                // The picker returns the chosen image's URI in the result data,
                                // which onActivityResult reads under REQUEST_PICK.
                                Intent pickImageGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(Intent.createChooser(pickImageGallery, "请选择图片"), REQUEST_PICK);
                                break;
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * 根据是否含有历史保存内容创建头像临时文件，或顺便创建文件夹
     */
    private void createHeadImageTempFile(Bundle savedInstanceState) {
        // Restores the path written by onSaveInstanceState under the key "tempFile"; otherwise a
        // new file named by the current time in milliseconds is placed under the external storage
        // image folder.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");

        } else {
            tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }

    }

    /**
     * 检查文件夹路径是否存在，如果不存在则新建文件夹
     */
    private static String checkDirPath(String dirPath) {
        // An empty path comes back as ""; otherwise the folders are created if absent and the same
        // path is returned whatever mkdirs reports.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the camera target path can be kept if the activity is recreated
        // while the camera app is in front.
        outState.putSerializable("tempFile", tempFile);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // With EXTRA_OUTPUT the camera writes into tempFile, so its URI is built from that
            // file rather than taken from the result intent.
            case REQUEST_CAPTURE:  // 拍照获取
                if (resultCode == RESULT_OK) {
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:  // 本地相册选择图片路径
                if (resultCode == RESULT_OK) {
                    gotoClipActivity(intent.getData());
                }
                break;
            // ClipImageActivity returns the cropped image's URI as the result data; a null URI
            // returns here, skipping the second switch as well.
            case REQUEST_CROP_PHOTO:  // 剪切图片返回
                if (resultCode == RESULT_OK) {
                    final Uri uri = intent.getData();
                    if (uri == null) {
                        return;
                    }
                    cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    // The cropped image replaces the avatar, with the default avatar as
                    // placeholder while it loads.
                    Glide.with(this).load(cropImagePath).placeholder(R.drawable.morentouxiang).dontAnimate().into(im_ic);  // 显示图片
                    BitmapDrawable bd = (BitmapDrawable) im_ic.getDrawable();
                    Bitmap bm = bd.getBitmap();
                    // Uploading the file starts the chain postImage then upIcon that saves the new
                    // head portrait on the server.
                    postImage(cropImagePath);
                }


                break;
        }
        // Runs after the first switch for every request code; only code 1 matches, and its result
        // intent supplies the province and city texts under the keys "provice" and "city", without
        // a check of resultCode.
        switch (requestCode) {
            case 1:
                if (intent != null) {
                    tv_provice.setText(intent.getStringExtra("provice"));
                    tv_city.setText(intent.getStringExtra("city"));
                }
                break;
        }
    }


    /**
     * 打开截图界面
     *
     * @param uri 原图的Uri
     */

    public void gotoClipActivity(Uri uri) {
        // A null URI, e.g. a gallery result without data, starts nothing.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        // The crop result comes back to onActivityResult under REQUEST_CROP_PHOTO.
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Chooses the endpoint by which argument is empty: an empty head sends only the nickname, an
     * empty nickname sends only the head URL, and otherwise both go through updateImg. Example:
     * showDialog calls upIcon("abc", "") and takes the first branch; postImage passes the
     * et_education text and the new URL and takes the third unless that text is empty.
     */
    public void upIcon(String nickname, String head) {
        HashMap<String, RequestBody> params = new HashMap<>();
        ApiService apiService = Client.getServiceClientTwo();
        if (head.equals("")) {
            // Work runs on the io scheduler and results arrive on the main thread, so the toasts
            // and finish in the subscriber touch the UI from the right thread.
            apiService.updateImgTwo(nickname, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    System.out.println("===onCompleted==");
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println("===onError==" + e);
                    Toast.makeText(EditInfoActivity.this,
                            "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }

                @Override
                public void onNext(String a) {
                    dismissProgressDialog();
                    System.out.println("===onError==" + a);
                    AllBean allbean = new Gson().fromJson(a, AllBean.class);
                    // Status 200 shows a success toast and closes the screen; the server message
                    // toast below is shown in every case.
                    if (allbean.getStatus() == 200) {
                        Toast.makeText(EditInfoActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    Toast.makeText(EditInfoActivity.this, allbean.getMsg(), Toast.LENGTH_LONG).show();

                }

            });
        } else if (nickname.equals("")) {
            // Same handling as the first branch, but only the head URL is sent.
            apiService.updateImgFour(head, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    System.out.println("===onCompleted==");
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println("===onError==" + e);
                    Toast.makeText(EditInfoActivity.this,
                            "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }

                @Override
                public void onNext(String a) {
                    dismissProgressDialog();
                    System.out.println("===onError==" + a);
                    AllBean allbean = new Gson().fromJson(a, AllBean.class);
                    if (allbean.getStatus() == 200) {
                        Toast.makeText(EditInfoActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    Toast.makeText(EditInfoActivity.this, allbean.getMsg(), Toast.LENGTH_LONG).show();
                }

            });
        } else {
            // Both the nickname and the head URL are sent together.
            apiService.updateImg(nickname, head, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    System.out.println("===onCompleted==");
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println("===onError==" + e);
                    Toast.makeText(EditInfoActivity.this,
                            "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }

                @Override
                public void onNext(String a) {
                    dismissProgressDialog();
                    System.out.println("===onError==" + a);
                    AllBean allbean = new Gson().fromJson(a, AllBean.class);
                    if (allbean.getStatus() == 200) {
                        Toast.makeText(EditInfoActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    Toast.makeText(EditInfoActivity.this, allbean.getMsg(), Toast.LENGTH_LONG).show();

                }

            });
        }
    }


    /*
     * 更改昵称的弹框
     */
    private void showDialog() {
        // Builds the rename dialog from dialog_nickname; pressing the update view closes it and
        // sends the typed text through upIcon with an empty head, so only the nickname changes.
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_nickname, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final EditText et_name = view.findViewById(R.id.et_name);
        // 更新
        final TextView im_gx = view.findViewById(R.id.im_gx);
        im_gx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                upIcon(et_name.getText().toString(), "");

            }
        });
        try {
            // The window attributes and content are applied after show; the width is 90% of the
            // display width, e.g. 972 px on a 1080 px wide display.
            wordDialog.show();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = wordDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = (int) (display.getWidth() * 0.9);
            wordDialog.getWindow().setAttributes(layoutParams);
            // The dialog can be closed only by the update button, neither by back nor by touching
            // outside.
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
        }
    }


    /**
     * 发布图片到服务器
     *
     * @param image 图片路径
     */
    public void postImage(String image) {
        // Sends the image as one multipart part; with a null path the map stays empty and the
        // request carries no file.
        HashMap<String, RequestBody> params = new HashMap<>();
        if (image != null) {
            File file = new File(image);
            // The quotes in the key close the part name early, so the multipart header reads
            // name="file"; filename="crop.jpg" for a local file crop.jpg and the server receives a
            // named file part.
            params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        ApiService apiService = Client.getServiceClientTwo();
        apiService.updateImgThree(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                System.out.println("===onCompleted==");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println("===onError==" + e);
                Toast.makeText(EditInfoActivity.this,
                        "网络异常，请检查网络!", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onNext(String a) {
                dismissProgressDialog();
                System.out.println("===onError==" + a);
                AllBean allbean = new Gson().fromJson(a, AllBean.class);
                // On status 200 the same body is parsed again as ImageBean for the uploaded URL,
                // which upIcon then saves as the head portrait; the message toast below appears
                // either way.
                if (allbean.getStatus() == 200) {
                    ImageBean imageBean = new Gson().fromJson(a, ImageBean.class);
                    upIcon(et_education.getText().toString(), imageBean.getUrl());
                }
                Toast.makeText(EditInfoActivity.this, allbean.getMsg(), Toast.LENGTH_LONG).show();

            }

        });
    }

    /**
     * Alternative upload path: posts the image as a data URI string, so image must be the Base64
     * text that imageToBase64 produces; on status 200 it chains to upIcon like postImage.
     */
    private void postdata(String image) {
        Request<String> request_post = NoHttp.createStringRequest(AppConfig.IMAGE_GET, RequestMethod.POST);
        request_post.add("image", "data:image/png;base64," + image);
        request(0, request_post, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
                if (responseCode == 200) {
                    String result = response.get();
                    AllBean allbean = new Gson().fromJson(result, AllBean.class);
                    if (allbean.getStatus() == 200) {
                        ImageBean imageBean = new Gson().fromJson(result, ImageBean.class);
                        upIcon(et_education.getText().toString(), imageBean.getUrl());
                    } else {
                        Toast.makeText(EditInfoActivity.this, allbean.getMsg(), Toast.LENGTH_LONG).show();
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
     * 把图片转换为base64
     *
     * @param imagePath 图片地址
     * @return 返回图片的base64
     */
    public static String imageToBase64(String imagePath) {
        // An empty or null path returns null, and so does a failed read.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        // Sizes the buffer from available() and fills it with one read, then encodes with
        // Base64.DEFAULT, which inserts line breaks into the output.
        try {
            is = new FileInputStream(imagePath);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Reacts to a province choice by requesting that province's cities, which refills the city
     * spinner.
     */
    class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
        Context context;

        public ProvinceSelectedListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // position indexes provinceString and listProvince alike, because both were built in
            // the same order by getProvince.
            String provinceSelect = provinceString[position];
            // The chosen name is kept in province for later use by the screen.
            province = provinceSelect;
            String provinceGuid = provinceHash.get(provinceSelect);
            // The id comes from the server record at the same position, e.g. position 2 requests
            // the cities of listProvince element 2.
            getCity(listProvince.get(position).getId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Records the chosen city name in city and its number in cityNo, looked up by name in
     * cityHash, which only getCitys fills.
     */
    class CitySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            String citySelect = cityString[position];
            city = citySelect;
            // An empty name falls back to the number of the first city in the list.
            if (citySelect.equals("") || citySelect == null) {
                // 未选中有效城市时取第一个城市
                cityNo = cityHash.get(cityString[0]);
            } else {
                cityNo = cityHash.get(citySelect);
                Log.i("zhiyinqing", "cityNo" + cityNo);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
}
