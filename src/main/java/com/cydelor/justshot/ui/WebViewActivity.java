/*
 * Shows a web page given to launch: the caller's title, url and a lang parameter taken from the
 * locale travel as a Serializable ActivityBundleInfo under the param extra. onCreate finishes when
 * that data or its url is missing. initWebView then appends the parameters to the url, wires the
 * back and retry buttons, configures the WebView and loads the page. The loading dialog closes
 * when progress reaches 100, the page finishes or an error occurs, and an error swaps in errorHtml
 * and shows the network error layout. Page script can call Android.onConfirmClick to finish with
 * RESULT_OK.
 */
package com.cydelor.justshot.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelor.advanceeditor.BaseActivity;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.fx.view.LoadingDialog;

import fx.camera.effects.R;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 显示网页内容
 *
 */

public class WebViewActivity extends BaseActivity {

    private String errorHtml = "";//当页面加载失败时，默认加载的空白页面
    private WebView webView;//显示网页
    private ImageView backButton;//返回按钮
    private LoadingDialog loadingDialog;//正在加载窗口
    /**
     * Set by initWebView and reused by the retry button when reloading.
     */
    private String url = "";//带参数的网页链接
    private TextView titleView;//顶部标题栏
    private LinearLayout networkErrorLayout;//网络错误提示
    private TextView retryButton;//重试按钮
    /**
     * Created on the main thread, so the delayed runnable that hides the retry press highlight
     * runs there.
     */
    Handler handler = new Handler();
    ActivityBundleInfo info;//获取数据

    /**
     * 显示正在加载窗口
     */
    private void showLoadingDialog() {
        // Skipped once the activity is finishing, and when the dialog is already showing.
        if (!isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 取消显示加载窗口
     */
    private void dismissLoadingDialog() {
        // Any exception from dismissing is printed and swallowed.
        try {
            if (!isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launch(Activity activity, String title, String url, int requestCode) {
        ActivityBundleInfo bundle = new ActivityBundleInfo();
        bundle.title = title;
        bundle.url = url;
        bundle.paramMap = new HashMap<>();
        // Only the language code is sent, e.g. en, as the lang parameter.
        Locale locale = activity.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        bundle.paramMap.put("lang", language);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("param", bundle);
        // Started for a result, so the caller receives RESULT_OK when the page confirms.
        activity.startActivityForResult(intent, requestCode);
    }

    public void initWebView() {
        // Builds the final url. A '?' is added if absent, or an '&' after a query that does not
        // end in '?' or '&'; each entry becomes key=value&, and the trailing '&' is cut. E.g.
        // "page" with lang=en gives "page?lang=en". HashMap iteration decides the parameter order.
        StringBuffer stringBuffer = new StringBuffer(info.url);
        if (CollectionUtils.isEmpty(info.paramMap)) {
            url = stringBuffer.toString();
        } else {
            if (!info.url.contains("?")) {
                stringBuffer.append("?");
            } else if (!info.url.endsWith("?") && !info.url.endsWith("&")) {
                stringBuffer.append("&");
            }
            for (String key : info.paramMap.keySet()) {
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(info.paramMap.get(key));
                stringBuffer.append("&");
            }
            // Removes the '&' written after the last entry.
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            url = stringBuffer.toString();
        }
        LogUtils.info("WebViewActivity", url);
        loadingDialog = LoadingDialog.createDefault(this);
        networkErrorLayout = (LinearLayout) findViewById(R.id.about_network);
        retryButton = (TextView) findViewById(R.id.about_network_error_retry);
        //重试按钮监听
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the press highlight and hides it again 100 ms later.
                findViewById(R.id.about_network_error_retry_press).setVisibility(View.VISIBLE);
                handler.postDelayed( new Runnable() {
                    public void run() {
                        findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
                    }
                }, 100 );
                // Retry reloads only when the network is available; otherwise the error layout
                // stays visible.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    dismissLoadingDialog();
                } else {
                    networkErrorLayout.setVisibility(View.GONE);
                    showLoadingDialog();
                    webView.loadUrl(url);
                }
            }
        });
        // This check only chooses between the error layout and the loading dialog; the loadUrl at
        // the end of the method runs either way.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            dismissLoadingDialog();
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            showLoadingDialog();
        }
        backButton = (ImageView) findViewById(R.id.iv_title_bar_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title_bar_center);
        if (!TextUtils.isEmpty(info.title)) {
            titleView.setText(info.title);
        }
        // webView is assigned after the retry listener is set, which works because the listener
        // reads it only when clicked.
        webView = (WebView) findViewById(R.id.setting_web);
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webView.requestFocus();
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // API 16 and later call the setters directly; older releases reach
            // setAllowUniversalAccessFromFileURLs by reflection, and any reflection failure is
            // only printed.
            if (Build.VERSION.SDK_INT >= 16) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
            } else {
                try {
                    Method method = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                    if (method != null) {
                        method.invoke(webView.getSettings(), false);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // onPageFinished dismisses as well, and dismissLoadingDialog ignores a dialog
                    // that is no longer showing.
                    if (newProgress >= 100) {
                        dismissLoadingDialog();
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    dismissLoadingDialog();
                    // Replaces the failed page with errorHtml and shows the network error layout
                    // so the user can retry.
                    view.loadData(errorHtml, "text/html", "UTF-8");
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from following link navigations inside the
                    // page, so only the initial url and retries are loaded.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    dismissLoadingDialog();
                    super.onPageFinished(view, url);
                }
            });
            // Page script reaches the bridge as the Android object.
            webView.addJavascriptInterface(new JsBridge(), "Android");
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Without the param extra or with an empty url, the activity closes before initWebView;
        // setContentView has already run by then.
        if (getIntent() == null || getIntent().getSerializableExtra("param") == null) {
            finish();
            return;
        }
        info = (ActivityBundleInfo) getIntent().getSerializableExtra("param");
        if (info == null || TextUtils.isEmpty(info.url)) {
            finish();
            return;
        }

        initWebView();
    }

    /**
     * Called from page JavaScript; setResult followed by finish returns RESULT_OK to the activity
     * that used launch.
     */
    public class JsBridge {
        @JavascriptInterface
        public void onConfirmClick() {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    public static class ActivityBundleInfo implements Serializable {

        /**
         * A fixed serialVersionUID keeps the param extra readable by this class when it is read
         * back from the Intent.
         */
        private static final long serialVersionUID = 1L;
        public String url = "";
        public Map<String, String> paramMap = new HashMap<>();
        public String title = "";
    }
}
