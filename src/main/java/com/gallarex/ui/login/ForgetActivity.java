/*
 * Checks a typed phone number. If it is valid, saves it under the "mobile" preference key and
 * opens FixPhoneActivity, which reads that key and requests a code for the number.
 */
package com.gallarex.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.gallarex.utils.SafePreference;

public class ForgetActivity extends BaseActivity {
    private ImageView back;
    private EditText et_mobile;
    private String tel = "", random;
    private Button sel_register;
    /**
     * String.matches needs the whole text to fit: a 1, then a digit from 3 to 9, then nine digits.
     * For example 13812345678 passes, and 12812345678 fails at the second digit.
     */
    private String regularExpression = "[1][3,4,5,6,7,8,9][0-9]{9}$";

    @Override
    public int getLayout() {
        return R.layout.activity_forget;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        et_mobile = findViewById(R.id.et_mobile);
        sel_register = findViewById(R.id.sel_register);
        setOnclick();
    }

    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sel_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tel = et_mobile.getText().toString();
                if (tel.length() == 11 && tel.matches(regularExpression)) {
                    // The number is saved before the next screen starts, because FixPhoneActivity
                    // reads it from preferences in init rather than from the intent.
                    SafePreference.save(ForgetActivity.this, "mobile", tel);
                    startActivity(FixPhoneActivity.class);

                } else {
                    Toast.makeText(ForgetActivity.this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
