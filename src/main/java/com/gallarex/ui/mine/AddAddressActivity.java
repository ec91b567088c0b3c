/*
 * Form for creating or editing an address record: name, telephone, a province/city/area picked
 * from wheels, a detailed address, a code field and a state checkbox. init reads the launch
 * extras, prefills the form in edit mode, and loads the bundled region tree with getCity before
 * wiring the picker, so cityBean is always parsed by the time the picker can open. The submit
 * button validates three text fields and then calls postData or UpdateData depending on type. Both
 * build the same JSON body from the form and the picked region fields, and both close the screen
 * when the server reports code "200".
 */
package com.gallarex.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.bean.CityBean;
import com.gallarex.bean.JavaBean;
import com.gallarex.bean.MyAddressBean;
import com.gallarex.sing.AppConfig;
import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {
    private ImageView back;
    private Button sel_password;
    private String token = "";
    /**
     * Launch mode from the "type" extra, 1 when absent. A value of 1 creates a new address through
     * postData; any other value updates through UpdateData, and only 2 also prefills the form from
     * data.
     */
    private int type = 1;
    private LinearLayout ll_select;
    private TextView tv_provice;
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_address;
    private EditText et_code;
    /**
     * Region parts chosen last, either copied from data in edit mode or written by the picker's
     * confirm button. Both request builders send them as they stand, so for a new address they
     * stay null until the picker has been confirmed once.
     */
    private String provice;
    private String city;
    private String qu;
    /**
     * Province list parsed from the region.json asset. Each province nests its cities in getSub,
     * and each city nests its areas in getSub; showCityDialog indexes into exactly this
     * three-level shape.
     */
    private List<CityBean> cityBean;
    /**
     * Existing record passed as the serializable "data" extra. It is read when type is 2 to
     * prefill the form, and in UpdateData for customerAddressId and customerId, so any launch with
     * a type other than 1 relies on it being present.
     */
    private MyAddressBean.DataBean data;
    /**
     * State checkbox: checked is sent as state 1, unchecked as 0.
     */
    private CheckBox ck_no;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        token = SafePreference.getToken(getContext());
        type = getIntent().getIntExtra("type", 1);
        data = (MyAddressBean.DataBean) getIntent().getSerializableExtra("data");
        ll_select = findViewById(R.id.ll_select);
        tv_provice = findViewById(R.id.tv_provice);
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_address = findViewById(R.id.et_address);
        et_code = findViewById(R.id.et_code);
        sel_password = findViewById(R.id.sel_password);
        ck_no = findViewById(R.id.ck_no);
        sel_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, telephone, detailed address, and the first empty
                // one shows a long toast and stops the submit. Neither the code field nor the
                // region is checked here.
                if (et_name.getText().toString()==null||et_name.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this,"请填写姓名!",Toast.LENGTH_LONG).show();
                    return;
                }
                if (et_mobile.getText().toString()==null||et_mobile.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this,"请填写手机号!",Toast.LENGTH_LONG).show();
                    return;
                }
                if (et_address.getText().toString()==null||et_address.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this,"请填写详细地址!",Toast.LENGTH_LONG).show();
                    return;
                }
                // Only type 1 creates; every other value, not just 2, goes to the update call.
                if (type==1){
                    postData();

                }else {
                    UpdateData();

                }
            }
        });
        // The label joins the three region names with no separator, so "A", "B" and "C" show as
        // "ABC", the same format the picker writes.
        if (type==2){
            et_name.setText(data.getName());
            et_mobile.setText(data.getTelephone());
            et_address.setText(data.getDetailedAddress());
            et_code.setText(data.getCode());
            provice=data.getProvince();
            city=data.getCity();
            qu= data.getArea();
            tv_provice.setText(provice+city+qu);
            // The stored state is a string. Exactly "0" leaves the box unchecked and any other
            // value checks it, matching the 0/1 that the requests send.
            if (data.getState().equals("0")){
                ck_no.setChecked(false);
            }else {
                ck_no.setChecked(true);
            }
        }

        // Must run before setOnclick so that cityBean is filled by the time the region row can
        // open the picker.
        getCity();
        setOnclick();
    }

    /**
     * Builds the create request: every form value goes into a map, which becomes the JSON body of
     * a POST to HANDLE_ADDRESS.
     */
    private void postData() {
        token = SafePreference.getToken(this);
        Request<String> request = NoHttp.createStringRequest(AppConfig.HANDLE_ADDRESS, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("name",et_name.getText().toString());
        map.put("telephone",et_mobile.getText().toString());
        map.put("province",provice);
        map.put("city",city);
        map.put("area",qu);
        map.put("detailedAddress",et_address.getText().toString());
        map.put("code",et_code.getText().toString());
        if (ck_no.isChecked()){
            map.put("state",1);
        }else {
            map.put("state",0);
        }
        // Wrapping the map in a JSONObject sends the body as JSON; state stays a number, 1 or 0,
        // rather than a string.
        request.setDefineRequestBodyForJson(new JSONObject(map));
        request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Only an HTTP 200 is parsed; any other status, like onFailed, leaves the screen
                // unchanged with no message. Within the body, the code field equal to the string
                // "200" means success: the server message is shown and the activity finishes. Any
                // other code shows the message and keeps the form open for another try.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(AddAddressActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Builds the same body as postData, plus the record's customerAddressId and customerId taken
     * from data, and posts it to UPDATE_ADDRESS. The response is handled in the same way.
     */
    private void UpdateData() {
        token = SafePreference.getToken(this);
        Request<String> request = NoHttp.createStringRequest(AppConfig.UPDATE_ADDRESS, RequestMethod.POST);
        Map<String, Object> map = new HashMap<>();
        map.put("customerAddressId",data.getCustomerAddressId());
        map.put("customerId",data.getCustomerId());
        map.put("name",et_name.getText().toString());
        map.put("telephone",et_mobile.getText().toString());
        map.put("province",provice);
        map.put("city",city);
        map.put("area",qu);
        map.put("detailedAddress",et_address.getText().toString());
        map.put("code",et_code.getText().toString());
        if (ck_no.isChecked()){
            map.put("state",1);
        }else {
            map.put("state",0);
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
                    JavaBean javaBean = new Gson().fromJson(result, JavaBean.class);
                    if (javaBean.getCode().equals("200")) {
                        Toast.makeText(AddAddressActivity.this,javaBean.getMsg(),Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, javaBean.getMsg(), Toast.LENGTH_LONG).show();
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
     * Back closes the screen without sending anything; the region row opens the three-wheel
     * picker.
     */
    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog();
            }
        });

    }

    /**
     * Index of the province currently on the first wheel, 0 each time the picker opens. The second
     * wheel's listener needs it to find that province's cities, because its own callback only
     * receives the city index.
     */
    int selectpro = 0;
    /**
     * Builds a dialog with three non-cyclic wheels for province, city and area. The wheels start
     * on province 0, its city 0 and that city's areas, so cityBean must hold at least one province
     * that has one city. Changing a wheel refills the wheels to its right, and only the confirm
     * button writes the picked names back to the fields and the label.
     */
    private void showCityDialog() {
        selectpro = 0;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_city_real, null);
        final Dialog wordDialog = new Dialog(this, R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView sure = view.findViewById(R.id.tv_sure);
        TextView dismiss = view.findViewById(R.id.tv_dimiss);
        WheelView wheelViewone = view.findViewById(R.id.wheelviewone);
        WheelView wheelViewtwo = view.findViewById(R.id.wheelviewtwo);
        WheelView wheelViewthree = view.findViewById(R.id.wheelviewthree);
        wheelViewone.setCyclic(false);
        wheelViewtwo.setCyclic(false);
        wheelViewthree.setCyclic(false);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                // Each name is looked up from the current wheel positions. For example, province
                // 2, city 1 and area 0 read cityBean[2].sub[1].sub[0].
                provice= cityBean.get(wheelViewone.getCurrentItem()).getName();
                city=cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getName();
                qu= cityBean.get(wheelViewone.getCurrentItem()).getSub().get(wheelViewtwo.getCurrentItem()).getSub().get(wheelViewthree.getCurrentItem()).getName();
                tv_provice.setText(provice+city+qu);
            }
        });
        // The listeners below share these three lists, and they clear and refill them in place
        // whenever a wheel to the left changes.
        List<String> mOptionsItemsone = new ArrayList<>();
        List<String> mOptionsItemstwo = new ArrayList<>();
        List<String> mOptionsItemsthree = new ArrayList<>();
        for (int i = 0; i < cityBean.size(); i++) {
            mOptionsItemsone.add(cityBean.get(i).getName());
        }

        for (int i = 0; i < cityBean.get(0).getSub().size(); i++) {
            mOptionsItemstwo.add(cityBean.get(0).getSub().get(i).getName());
        }
        for (int i = 0; i < cityBean.get(0).getSub().get(0).getSub().size(); i++) {
            mOptionsItemsthree.add(cityBean.get(0).getSub().get(0).getSub().get(i).getName());
        }
        wheelViewone.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsone));
        wheelViewone.setOnItemSelectedListener(new OnItemSelectedListener() {


            @Override
            public void onItemSelected(int index) {
                selectpro=index;
                // When the province changes, the city and area lists are refilled and both wheels
                // go back to their first item. The area list is taken from the new province's
                // first city, matching the initial fill.
                // setAdapter runs inside the loop, so a province with no cities leaves the
                // previous adapter in place.
                mOptionsItemstwo.clear();
                for (int i = 0; i < cityBean.get(index).getSub().size(); i++) {
                    mOptionsItemstwo.add(cityBean.get(index).getSub().get(i).getName());
                    wheelViewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
                }
                mOptionsItemsthree.clear();
                for (int j = 0; j < cityBean.get(index).getSub().get(0).getSub().size(); j++) {
                    mOptionsItemsthree.add(cityBean.get(index).getSub().get(0).getSub().get(j).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelViewtwo.setCurrentItem(0);
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewtwo.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemstwo));
        wheelViewtwo.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // A city change rebuilds only the area list, from city index within province
                // selectpro, and moves the area wheel back to its first item.
                mOptionsItemsthree.clear();
                for (int i = 0; i < cityBean.get(selectpro).getSub().get(index).getSub().size(); i++) {
                    mOptionsItemsthree.add(cityBean.get(selectpro).getSub().get(index).getSub().get(i).getName());
                    wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
                }
                wheelViewthree.setCurrentItem(0);
            }
        });
        wheelViewthree.setAdapter(new ArrayWheelAdapter<String>(mOptionsItemsthree));
        // The window attributes are applied after show(), which places the dialog at the bottom at
        // full display width. The dialog can then be closed only through its two text buttons, not
        // by back or an outside touch. Any exception here is swallowed, so a failure leaves the
        // dialog as far as it got.
        try {
            wordDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = d.getWidth();
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            wordDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    private void getCity() {
        //获取json数据
        String address = getJson(this, "region.json");
        // The TypeToken carries the generic List<CityBean> type to Gson, which a plain class
        // literal cannot express.
        cityBean = new Gson().fromJson(address, new TypeToken<List<CityBean>>() {
        }.getType());
    }

    //读取json文件中的数据集合
    public String getJson(Context context, String fileName) {

        // Reads the asset line by line and appends the lines without separators; JSON does not
        // need the line breaks. On an IOException the stack trace is printed and whatever was read
        // so far is returned, possibly an empty string.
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

    @Override
    public int getLayout() {
        return R.layout.activity_add_address;
    }
}
