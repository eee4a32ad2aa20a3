/*
 * Base screen that shows a web address or an HTML string in a WebView, with a title, a back button
 * and a progress bar. onCreate asks shouldLoadAsHtml before inflating the layout. initViews then
 * reads the URL and title from the launching intent, configures the WebView through setupWebView
 * and loads the content. Subclasses change behaviour through the protected hooks (JavaScript,
 * history navigation, title handling, URL interception, cache mode, layout), whose defaults are
 * off or the standard layout.
 */
package com.cydelor.justshot;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydelor.common.utils.LogUtils;

import fx.camera.effects.R;

public class BaseWebActivity extends FragmentActivity {
    private static final String TAG = "BaseWebActivity";

    protected ProgressBar progressBar;
    protected TextView titleView;
    protected WebView webView;
    /**
     * Decided once in onCreate. When true, the intent's extras_url is treated as HTML markup
     * rather than as an address.
     */
    private boolean htmlMode = false;

    /**
     * Runs after super.onDestroy. onPause affects only this WebView.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the page is stopped and its contents are cleared.
                view.stopLoading();
                view.clearView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(TAG, "url " + url);

                // A subclass that returns true handles the URL itself; otherwise the URL loads in
                // this same WebView. Both paths return true, so every navigation stays in this
                // activity.
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }

                view.loadUrl(url);
                return true;
            }
        };
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb_loading);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Either extra may be null. In HTML mode the markup loads with no base URL.
        String url = getIntent().getStringExtra("extras_url");
        String title = getIntent().getStringExtra("extras_title");
        titleView.setText(title);
        setupWebView();

        if (htmlMode) {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }

    }

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on any progress report and hidden at 100, so each new
                // navigation shows it again.
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.debug(TAG, "title " + title);
                // Page titles replace the title from the intent unless the subclass opts out.
                if (!shouldIgnoreTitle()) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        };
    }

    /**
     * Called from initViews before anything loads, so these settings and clients apply to the
     * first page too.
     */
    protected void setupWebView() {
        configureWebCache();
        webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
    }

    protected void configureWebCache() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // Goes back in web history only when the subclass enables it and there is history;
        // otherwise the activity handles back as usual.
        if (canGoBackInWebView()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, which reads it to choose how to load.
        htmlMode = shouldLoadAsHtml();
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    protected boolean isJavaScriptEnabled() {
        return false;
    }

    protected boolean shouldLoadAsHtml() {
        return false;
    }

    protected boolean canGoBackInWebView() {
        return false;
    }

    protected boolean shouldIgnoreTitle() {
        return false;
    }

    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    protected int getLayoutId() {
        return R.layout.activity_web;
    }
}
