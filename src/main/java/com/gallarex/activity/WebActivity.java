/*
 * Loads one address from the starting intent into a WebView and mirrors the page's title and load
 * progress in the header views. init wires the views and the back button, configures the WebView
 * settings and clients, then checks and normalises the extra before loading it. After that, every
 * change to the header comes from the chrome client callbacks. The back key handler and onDestroy
 * both act on the webView field that init sets.
 */
package com.gallarex.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallarex.R;
import com.gallarex.base.BaseActivity;

/**
 * Shows a web page (extra "url", e.g. an entry of the building-guide web list) with a back button
 * and the page's title. Links open inside the page; back goes back in the page history first.
 */
public class WebActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_title;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    public int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void init() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.web_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode makes a page laid out for a wider screen open
        // zoomed out to fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 在本页面内打开链接
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again for the next load; for
                // example, 35 shows it and 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        // A missing or blank extra loads nothing and leaves a placeholder text in the title
        // instead.
        if (url == null || url.trim().equals("")) {
            tv_title.setText("暂无内容");
            return;
        }
        // Trimmed first so surrounding spaces neither end up in the address nor defeat the scheme
        // check below.
        url = url.trim();
        // A bare address such as "www.example.com" is opened over http.
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history only while there is one; otherwise the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped before the WebView is destroyed, and both happen before the
        // activity's own teardown.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
