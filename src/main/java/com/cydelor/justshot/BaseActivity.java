package com.cydelor.justshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.cydelor.advanceditor.editbase.EditBaseManager;
import com.cydelor.advanceeditor.AdvanceEditorManager;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ScreenSize2;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.ViewUtils;
import com.cydelor.util.WorkDirUtils;
import com.cydelor.util.cutout.CutoutHelper;

import fx.camera.effects.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity implements CutoutHelper.CutoutCallback {

    private static final String TAG = "BaseActivity";
    // 退出程序间隔时间 2s
    private static final int EXIT_INTERVAL_TIME = 2000;
    // 应用连续长期处于前台的屏保超时(milliseconds)
    private static final int SCREENON_DELAY = 2 * 60 * 1000;
    /**
     * Process-wide singleton, so every activity's onCreate overwrites the same screen-size and
     * context fields on it.
     */
    protected SnapConfig mConfig = SnapConfig.getInstance();
    protected Typeface mFont = null;
    /**
     * Created in onCreate. handlerPost and handlerPostDelay also create it lazily, but
     * keepScreenOn, keepScreenOnAwhile and resetScreenOn use it directly, so they require onCreate
     * to have run.
     */
    public ActivityHandler mHandler = null;
    // 按返回键退出Activity的时间点
    private long mBackPressedTimeMills = 0;

    // 异形屏(cutout)适配
    private void compatUI() {

        // Cutout setup runs only on devices the helper supports. request is given this activity as
        // the callback, so the result arrives in onCutoutResult.
        if (CutoutHelper.getInstance().isSupported(this)) {
            CutoutHelper.getInstance().prepare(this);
            ActivityUtils.setupCutoutWindow(this);
            CutoutHelper.getInstance().request(this, this);
        }

        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Uses reflection on Activity's private ActivityInfo to make the requested orientation
     * unspecified. Returns false, leaving the orientation as it was, if the field can't be read or
     * written.
     */
    private boolean fixOrientation() {

        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the platform's internal Window styleable array for this theme and calls the hidden
     * ActivityInfo.isTranslucentOrFloating on it. Any reflection failure is logged and counted as
     * not translucent.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true and shows the "press again" toast when more than 2000 ms have passed since the
     * previous press. The timestamp updates on every call, so presses 1500 ms apart and then 2500
     * ms apart return true, false, true.
     */
    protected boolean assertExitApp() {
        long curTimeMillis = System.currentTimeMillis();
        boolean flag = (curTimeMillis - mBackPressedTimeMills) > EXIT_INTERVAL_TIME;
        if (flag) {
            ToastUtil.showToast(getApplicationContext(), R.string.toast_home_exit_again);
        }
        mBackPressedTimeMills = curTimeMillis;

        return flag;
    }

    /**
     * Runs on the looper of the thread that built ActivityHandler, which is the onCreate thread.
     * Codes not listed are ignored.
     */
    protected void handleMessage(Message msg) {

        switch (msg.what) {
            // 启动Activity
            case 4097:
                // msg.obj must be an Intent and arg1 the request code. The call goes through the
                // override below, so file URIs get converted.
                startActivityForResult((Intent) msg.obj, msg.arg1);
                break;
            // 关闭Activity
            case 4098:
                finish();
                break;
            // 屏幕常亮超时
            case 4099:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            // msg.obj must be a Runnable; SceneFileUtils runs it with its loading UI and is given
            // mHandler.
            case 4101: {
                SceneFileUtils.assertTrue(msg.obj instanceof Runnable);
                SceneFileUtils.runWithLoading(this, null, null, (Runnable) msg.obj, mHandler);
            }
            break;
            case 4102: {
                SceneFileUtils.assertTrue(msg.obj instanceof Runnable);
                // The action is posted 50 ms after the dialog is shown, giving the dialog a chance
                // to draw before the Runnable occupies this thread. The dialog is dismissed after
                // the action returns, unless the activity is finishing.
                final LoadingDialog loadingDialog = LoadingDialog.createDefault(this);
                if (!isFinishing() && loadingDialog != null) {
                    loadingDialog.show();
                }
                final Runnable action = (Runnable) msg.obj;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        action.run();
                        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 50);
            }
            break;
        }
    }

    /**
     * If the activity is already destroyed, the Runnable is dropped without notice.
     */
    protected void handlerPost(Runnable r) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        if (mHandler == null) {
            mHandler = new ActivityHandler(this);
        }

        mHandler.post(r);
    }

    /**
     * Follows the same rules as handlerPost; delay is in milliseconds.
     */
    protected void handlerPostDelay(Runnable r, long delay) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        if (mHandler == null) {
            mHandler = new ActivityHandler(this);
        }

        mHandler.postDelayed(r, delay);
    }

    /**
     * Does nothing on devices without a navigation bar. The flags are ORed onto the current
     * visibility, so flags already set are kept. Sticky immersive mode lets a swipe show the bar
     * for a while, which is why attach and focus gain call this again.
     */
    protected final void hideNavigationBar() {
        if (!ActivityUtils.hasNavigationBar(this)) {
            return;
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // 隐藏导航栏
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    protected void jsWorkDir_Init() {
        WorkDirUtils.initJsWorkDir(getApplicationContext());
    }

    /**
     * Cancels any pending 4099 timeout, so the screen stays on until resetScreenOn runs.
     */
    protected void keepScreenOn() {
        mHandler.removeMessages(4099);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each call restarts the timeout: the pending 4099 is removed and a new one is queued
     * SCREENON_DELAY (120000 ms) later. For example, calls at 0 s and 90 s keep the screen on
     * until 210 s.
     */
    protected void keepScreenOnAwhile() {
        mHandler.removeMessages(4099);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(4099, SCREENON_DELAY);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideNavigationBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform rejects a fixed orientation for translucent or floating
        // activities inside onCreate. The orientation is therefore cleared before super.onCreate;
        // other API levels skip both reflective calls.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);

        // Set only while empty, so the first activity to be created supplies the context.
        if (EditBaseManager.getInstance().context == null) {
            EditBaseManager.getInstance().context = getApplicationContext();
        }
        AdvanceEditorManager.getInstance().init(getApplicationContext());
        ScreenSize2 screenSize = AppSettings.getScreenSize(getApplicationContext());
        mConfig.intSettingB = screenSize.getWidth();
        mConfig.intSettingC = screenSize.getHeight();
        mConfig.appContext = getApplicationContext();
        mHandler = new ActivityHandler(this);

        compatUI();
    }

    @Override
    public void onCutoutResult(boolean ready, Rect safeArea, Rect realRect) {
        // The ready flag is written whatever the outcome, replacing the startup value
        // MainApplication set. The placeholder is cleared with the safe-area height only when
        // setup succeeded and a safe area was given.
        SnapConfig.getInstance().setReady(ready);
        if (ready && safeArea != null) {
            SnapConfig.getInstance().clearPlaceholder(safeArea.height());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * Cancels the pending timeout and turns keep-screen-on off at once.
     */
    protected void resetScreenOn() {
        mHandler.removeMessages(4099);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setTouchListenerWithAnim(View view) {
        ViewUtils.addTouchAnimation(view);
    }

    // Android 7.0+ 不允许 file:// Uri 跨应用传递, 转为 FileProvider 的 content:// Uri
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The authority is the package name plus ".provider", which must match the app's declared
        // FileProvider. Read permission is granted for every URI that gets converted.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uriData = intent.getData();
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths. Conversion then stops, and the intent is sent with only the URIs
            // already rewritten.
            try {
                if (uriData != null && uriData.getScheme().equals("file")) {
                    File file = new File(uriData.getPath());
                    uriData = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    intent.setData(uriData);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                final Uri uriStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uriStream != null && uriStream.getScheme().equals("file")) {
                    File file = new File(uriStream.getPath());
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // A chooser carries the shared file in its target intent, which needs the same conversion.
                final Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                final Uri targetStream = target == null ? null : target.getParcelableExtra(Intent.EXTRA_STREAM);
                if (targetStream != null && "file".equals(targetStream.getScheme())) {
                    target.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", new File(targetStream.getPath())));
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (IllegalArgumentException e) {
            }
        }
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (NullPointerException e) {
            // 该异常不会影响后面的正常逻辑，直接捕获即可
        }
    }

    /**
     * Holds the activity only weakly, so queued messages don't keep a finished activity in memory;
     * a message that arrives after the activity is collected is dropped. The no-argument Handler
     * constructor binds it to the creating thread's looper.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();

            if (activity != null) {
                activity.handleMessage(msg);
            }
        }

    }
}
