/*
 * Every screen starts the same way. It registers with AppManager, opens its own NoHttp request
 * queue, sets getLayout() as content and then runs init(), so init can already look up the
 * layout's views. A single loading dialog is built on first use and shown and hidden around
 * requests. onDestroy closes the dialog, stops the queue and unregisters the screen.
 */
package com.gallarex.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.gallarex.utils.SafePreference;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The base of every screen: sets the layout, calls init(), and sends requests with the login token.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    private Dialog loadingDialog;

    public abstract int getLayout();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // One queue per screen, stopped in onDestroy, so pending requests end with the activity.
        requestQueue = NoHttp.newRequestQueue();
        setContentView(getLayout());
        init();
    }

    public Context getContext() {
        return this;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Sends the request with the saved login token, which the server knows the user by. */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        String token = SafePreference.getToken(this);
        // The header is left off when no token is stored or it is empty, as before login.
        if (token != null && !token.isEmpty()) {
            request.addHeader("token", token);
        }
        requestQueue.add(what, request, listener);
    }

    public void showLoadingDialog() {
        // Built once and reused; the isFinishing check keeps a closing screen from showing the
        // window.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        requestQueue.stop();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}
