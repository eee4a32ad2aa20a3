/*
 * Shows the URL passed in the launch intent in a WebView with JavaScript and DOM storage on, and
 * finishes at once if no URL came. The network error view starts hidden and appears when a load
 * fails. The title bar's left button closes the screen, and the WebView is destroyed with the
 * activity.
 */
package com.cydelor.justshot.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydelor.justshot.BaseActivity;

import fx.camera.effects.R;

/**
 * Web page of a camera event (challenge). Links inside the page open in the same view; back goes
 * back in the page history first.
 */
public class EventsWebActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra_url";

    private WebView webView;

    /**
     * Puts the URL under EXTRA_URL, the key onCreate reads it back from.
     */
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, EventsWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL finishes before setContentView, so webView stays null; onBackPressed
        // and onDestroy check for that.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_webview);
        View errorLayout = findViewById(R.id.about_network);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(v -> finish());
        webView = findViewById(R.id.setting_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages loaded from file URLs may not read other files or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // A failed load shows the network error view; Retry hides it and loads the page again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.about_network_error_retry).setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            // Retry reloads the URL from the intent, not the page the user had navigated to.
            webView.loadUrl(url);
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // webView is null when onCreate finished early; back then closes the screen as usual.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView; it must not be used after this call.
            webView.destroy();
        }
        super.onDestroy();
    }
}
