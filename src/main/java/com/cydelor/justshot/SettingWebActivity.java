/*
 * Shows a web page whose address and title come from the "http" and "text" intent extras, with a
 * loading dialog while it loads and an error panel with a retry button when the network is down or
 * loading fails. initViews wires the retry button, sets the initial error or loading state, then
 * configures the WebView, loads the page and installs its clients. onPageFinished and
 * onReceivedError dismiss the dialog, and retry checks the network again before reloading url.
 */
package com.cydelor.justshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.ad.utils.CommonUtil;
import com.cydelor.fx.view.LoadingDialog;

import fx.camera.effects.R;

public class SettingWebActivity extends BaseActivity {
    private static final String TAG = SettingWebActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView webTextView;
    private WebView webView;
    private LinearLayout networkErrorLayout;
    private TextView retryButton;
    private String url;
    private String text;
    private String errorPage = "";
    private LoadingDialog loadingDialog;

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that is showing, and never while the activity is finishing.
        if (!isFinishing() && null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // Skips a dialog already showing, so repeated retries do not show it again.
        if (!isFinishing() && null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_web);

        Intent intent = getIntent();
        // Either extra may be absent; an empty title leaves the layout's own text.
        text = intent.getStringExtra("text");
        Log.e(TAG, text + "==mText");
        url = intent.getStringExtra("http");
        initViews();
    }

    private void initViews() {
        loadingDialog = LoadingDialog.createDefault(this);
        networkErrorLayout = (LinearLayout) findViewById(R.id.about_network);
        retryButton = (TextView) findViewById(R.id.about_network_error_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the pressed overlay for 100 ms through the inherited mHandler.
                findViewById(R.id.about_network_error_retry_press).setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
                    }
                }, 100);

                // Retry checks the network again: offline keeps the error panel, online hides it
                // and reloads the same url.
                if (!CommonUtil.isNetworkAvailable(getApplicationContext())) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    dismissLoadingDialog();
                } else {
                    networkErrorLayout.setVisibility(View.GONE);
                    showLoadingDialog();
                    webView.loadUrl(url);
                }
            }
        });

        // Sets the first state before the page loads: the dialog appears only when the network is
        // available.
        if (!CommonUtil.isNetworkAvailable(getApplicationContext())) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            dismissLoadingDialog();
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            showLoadingDialog();
        }

        backButton = (ImageView) findViewById(R.id.setting_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Ripple backgrounds are used only from API 21, where ripple drawables exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backButton.setBackgroundResource(R.drawable.ripple_round_bg);
        }

        webTextView = (TextView) findViewById(R.id.web_txt);
        if (!TextUtils.isEmpty(text)) {
            webTextView.setText(text);
        }

        webView = (WebView) findViewById(R.id.setting_web);
        // Enables JavaScript and DOM storage. LOAD_NO_CACHE makes each load go to the network, and
        // the wide viewport with overview mode fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.requestFocus();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // Loads even when offline; a failure then arrives in onReceivedError.
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            // 覆盖 WebChromeClient 的 onReceivedTitle() 方法
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDialog();
                Log.e(TAG, "onPageFinished");
                super.onPageFinished(view, url);
                // 页面加载完成时会回调
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e(TAG, "start");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoadingDialog();
                // Replaces the failed page with errorPage and shows the error panel over it.
                view.loadData(errorPage, "text/html", "UTF-8");

                networkErrorLayout.setVisibility(View.VISIBLE);
                Log.e(TAG, "error");
            }

            @Override
            // 在开始访问网页时回调,设置不用系统浏览器打开,直接显示在当前 Webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
