/*
 * Shows a screen whose tv_add button opens RealnameActivity. When its view is set up, it hides the
 * soft keyboard, asks for camera, storage-read and phone-call permissions, and warns with a long
 * toast if no network is connected. onCreate() stores the token and the host activity before
 * init(view) runs. checkwifi() relies on the public isNetworkAvailable() check.
 */
package com.gallarex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gallarex.R;
import com.gallarex.base.BaseFragment;
import com.gallarex.ui.mine.RealnameActivity;
import com.gallarex.utils.SafePreference;

import permison.PermissonUtil;
import permison.listener.PermissionListener;

public class AddUsFragment extends BaseFragment {
    private Context content;
    private TextView tv_add;
    private String token = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.token = SafePreference.getToken(getContext());
        this.content = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_first;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init(View view) {
        this.tv_add = view.findViewById(R.id.tv_add);
        // Applies to the host activity's whole window, not just this fragment: the soft keyboard
        // stays hidden whenever that window takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getPermission();
        checkwifi();
        this.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RealnameActivity.class);
            }
        });
    }

    private void checkwifi() {
        if (!isNetworkAvailable(getActivity())) {
            Toast.makeText(this.content, "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isNetworkAvailable(Activity activity) {
        // Returns true at the first network whose state is CONNECTED, whatever its type. A null
        // service, a null or empty array, or no connected entry all give false. Each entry checked
        // is also printed to standard output with its state and type name.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    private void getPermission() {
        // Requests the three permissions in one call; both callbacks are empty, so a refusal does
        // not stop the rest of init().
        PermissonUtil.checkPermission(getActivity(), new PermissionListener() {
            @Override
            public void havePermission() {
            }

            @Override
            public void requestPermissionFail() {
            }
        }, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CALL_PHONE");
    }
}
