/*
 * Base for editor screens: onCreate reads the capture settings and source paths from the launching
 * Intent, and the subclass's later call to setContentView runs initData, binds the shared back,
 * effect and save buttons and sizes the bottom panel and hide view. A click on one of those
 * buttons disables all three and hands off to exitEditor, onEffectClick or onSaveClick, and
 * onResume enables them again. Storage permission is requested with code 1001, and a grant is
 * reported through onStoragePermissionGranted. When releaseOnFinish is set, finish deletes the
 * editController's file first.
 */
package com.cydelor.justshot.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.edit.AudioEditor;
import com.cydelor.util.DialogUtils;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

/**
 * 编辑界面的基类
 *
 */

public abstract class BaseEditorActivity extends BaseActivity implements View.OnClickListener {
    public static int MODE_PHOTO = 1;
    public static int MODE_VIDEO = 2;
    public static int MODE_COLLAGE = 3;
    protected String[] collagePaths = null;//合拼模式编辑添加的图片路径
    /**
     * Path of the single file being edited; readIntentExtras finishes the activity when this is
     * empty and collagePaths is null or empty, so one of the two must be supplied.
     */
    protected String filePath = null;

    /**
     * Only null-checked here; when set, finish asks it to delete its file if releaseOnFinish is
     * true.
     */
    protected AudioEditor editController = null;
    protected int screenWidth;
    protected int bottomInset;

    protected int bottomPanelHeight;
    protected float skinLevel;
    protected String resolution = "";
    protected float beautyLevel = 0.5f;
    protected String filterName = "";
    protected String stickerName = "blank";
    protected float previewRatio = 1.7777778f;
    protected int previewRatioFlag = 1640;
    /**
     * Setting this to false keeps editController's file when the activity finishes.
     */
    protected boolean releaseOnFinish = true;
    protected int captureOrientation = 0;//拍摄是否是横屏还是竖屏录制
    protected boolean fromAprilCamera = false;//是否从愚人节活动的相机页面进入，其他页面跳转过来的false。
    protected boolean showBottomBar = true;
    /**
     * 底部返回按钮，保存按钮
     */
    protected ImageView backIcon;
    protected TextView backText;
    protected ImageView saveIcon;
    protected TextView saveText;
    protected ImageView effectIcon;
    protected TextView effectText;
    private RelativeLayout saveLayout;
    private RelativeLayout backLayout;
    private RelativeLayout effectLayout;
    protected View bottomBar;
    private View hideView;
    protected FrameLayout saveButtonFrame;

    public abstract String getLogTag();

    /**
     * 读取Intent中的Extras
     */
    private void readIntentExtras() {
        // screenWidth and bottomInset come from the shared SnapConfig, not from the Intent.
        SnapConfig config = SnapConfig.getInstance();
        screenWidth = config.intSettingC;
        bottomInset = config.intSettingB;
        Intent intent = getIntent();
        previewRatio = intent.getFloatExtra("preview_ratio", 1.7777778f);
        previewRatioFlag = intent.getIntExtra("preview_ratio_flag", 1640);
        captureOrientation = intent.getIntExtra("key_captureframe_orientation", 0);
        // Only the exact string april_camera_act sets the flag; any other or missing value leaves
        // fromAprilCamera false.
        if (intent.hasExtra("key_from_activity") && "april_camera_act".equals(intent.getStringExtra("key_from_activity"))) {
            fromAprilCamera = true;
            LogUtils.info(getLogTag(), "愚人节活动页面进来的");
        }
        // Each optional extra overwrites its field only when present, so absent keys keep the
        // field defaults, such as stickerName blank and beautyLevel 0.5.
        if (intent.hasExtra("resolution")) {
            resolution = intent.getStringExtra("resolution");
        }
        if (intent.hasExtra("skin_number")) {
            skinLevel = intent.getFloatExtra("skin_number", 0.5f);
        }
        if (intent.hasExtra("beauty_number")) {
            beautyLevel = intent.getFloatExtra("beauty_number", 0.5f);
        }
        if (intent.hasExtra("filter_name")) {
            filterName = intent.getStringExtra("filter_name");
        }
        if (intent.hasExtra("sticker_name")) {
            stickerName = intent.getStringExtra("sticker_name");
        }
        if (intent.hasExtra("file_path")) {
            filePath = intent.getStringExtra("file_path");
        }
        if (intent.hasExtra("key_collage_paths")) {
            collagePaths = intent.getStringArrayExtra("key_collage_paths");
        }
        // finish only schedules closing, so after the toast a subclass's code following
        // super.onCreate still runs.
        if (TextUtils.isEmpty(filePath)) {
            if (collagePaths == null || collagePaths.length <= 0) {
                ToastUtil.showToast(this, R.string.invalid_file);
                finish();
            }
        }
    }

    /**
     * Runs from setContentView, so the layout already exists; initData comes first so subclass
     * data is ready before bindViews and bindSubViews.
     */
    private void setupViews() {
        initData();
        bindViews();
    }

    /**
     * The null checks let this run before bindViews has set the icons; onClick disables all three
     * so a second tap cannot start another action, and onResume enables them again.
     */
    protected void setButtonsEnabled(boolean enabled) {
        if (backIcon != null) {
            backIcon.setEnabled(enabled);
        }
        if (saveIcon != null) {
            saveIcon.setEnabled(enabled);
        }
        if (effectIcon != null) {
            effectIcon.setEnabled(enabled);
        }
    }

    /**
     * 逐个绑定每个详细的控件，以及添加监听器
     */
    protected void bindViews() {
        // The layout must contain these ids: the three RelativeLayouts get listeners directly, so
        // a missing one throws a NullPointerException.
        backLayout = findViewById(R.id.base_rl_editor_back);
        setTouchListenerWithAnim(backLayout);
        backLayout.setOnClickListener(this);
        backIcon = findViewById(R.id.base_editor_back);
        backText = findViewById(R.id.tv_back);

        effectLayout = findViewById(R.id.base_rl_editor_effect);
        setTouchListenerWithAnim(effectLayout);
        effectLayout.setOnClickListener(this);
        effectIcon = findViewById(R.id.base_editor_effect);
        effectText = findViewById(R.id.tv_effect);

        saveLayout = findViewById(R.id.base_rl_editor_save);
        setTouchListenerWithAnim(saveLayout);
        saveLayout.setOnClickListener(this);

        saveButtonFrame = findViewById(R.id.base_editor_save);
        saveIcon = findViewById(R.id.iv_save_icon);

        bottomBar = findViewById(R.id.base_editor_bottom);
        hideView = findViewById(R.id.view_hide);

        saveText = findViewById(R.id.tv_save);

        bindSubViews();
        // Panel height is intSettingD minus four thirds of intSettingB, raised to at least 190dp;
        // e.g. 2000 and 1080 give 2000 - 1440 = 560 px, which stays when 190dp is smaller.
        bottomPanelHeight = mConfig.intSettingD - (int) (mConfig.intSettingB * 4 * 1.0f / 3);
        if (DensityUtil.dpToPx(this, 190) > bottomPanelHeight) {
            bottomPanelHeight = DensityUtil.dpToPx(this, 190);
        }
        boolean squareScreen = false;
        // Integer division: true when either setting is at least twice the other, e.g. 2160/1080 =
        // 2 sets it while 1920/1080 = 1 does not.
        if (mConfig.intSettingC / mConfig.intSettingB >= 2 || mConfig.intSettingB / mConfig.intSettingC >= 2) {
            squareScreen = true;
        }
        if (squareScreen) {
            // Exact float comparison, so only a previewRatio equal to 1.3333334f or 1.0f picks a
            // fixed height; any other ratio keeps the computed one.
            if (previewRatio == 1.3333334f) {
                bottomPanelHeight = DensityUtil.dpToPx(getApplicationContext(), 188);
            } else if (previewRatio == 1.0f) {
                bottomPanelHeight = DensityUtil.dpToPx(getApplicationContext(), 230);
            }
        }
        if (previewRatioFlag == 1639) {
            if (squareScreen) {
                int hideViewHeight = DensityUtil.dpToPx(this, 188);
                ConstraintLayout.LayoutParams hideViewParams = (ConstraintLayout.LayoutParams) hideView.getLayoutParams();
                hideViewParams.height = hideViewHeight;
                hideView.setLayoutParams(hideViewParams);
            }
            adjustPreviewLayout(previewRatioFlag);
        } else if (previewRatioFlag == 1638) {
            // hideView height is screenWidth minus 65dp minus bottomInset, or a fixed 230dp when
            // squareScreen is true.
            int squareScreenBottomMin = screenWidth - DensityUtil.dpToPx(this, 65) - bottomInset;
            if (squareScreen) {
                squareScreenBottomMin = DensityUtil.dpToPx(this, 230);
            }
            ConstraintLayout.LayoutParams hideViewParams = (ConstraintLayout.LayoutParams) hideView.getLayoutParams();
            hideViewParams.height = squareScreenBottomMin;
            hideView.setLayoutParams(hideViewParams);
        }
        // Runs for every flag, so the subclass also sees values other than 1639 and 1638.
        adjustPreviewLayout(previewRatioFlag);
    }

    protected void exitEditor() {
        finish();
    }

    /**
     * 1001 is the request code that onRequestPermissionsResult matches.
     */
    protected void requestStoragePermission() {
        PermissionUtil.requestPermission(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                1001);
    }

    @Override
    public void finish() {
        // Runs before super.finish on every exit path, whether from the back button or from
        // invalid input in readIntentExtras.
        if (editController != null && releaseOnFinish) {
            editController.deleteFile();
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the app is in the background are dropped without disabling the
        // buttons.
        if (AppStateUtil.isAppInBackground()) {
            return;
        }
        switch (v.getId()) {
            case R.id.base_rl_editor_back: {
                setButtonsEnabled(false);
                exitEditor();
                break;
            }
            case R.id.base_rl_editor_effect: {
                setButtonsEnabled(false);
                onEffectClick();
                break;
            }
            case R.id.base_rl_editor_save: {
                setButtonsEnabled(false);
                onSaveClick();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        if (editController != null) {
            editController.onStart();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (editController != null) {
            editController.onStop();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1001) {
            // Only the first result is checked because a single permission was requested; when a
            // denial still allows a rationale, the permission dialog gets code 1001, and otherwise
            // the settings dialog is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted();
            } else if (PermissionUtil.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                DialogUtils.showPermissionDialog(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        1001,
                        getResources().getString(R.string.setting_to_storage));
            } else {
                DialogUtils.showSettingsDialog(this, getResources().getString(R.string.setting_to_storage));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        if (editController != null) {
            editController.onRelease();
        }
        super.onResume();
        // Re-enables the buttons that onClick disabled once the screen returns.
        setButtonsEnabled(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclasses must use this int overload for setupViews to run; the View overloads are not
        // intercepted.
        super.setContentView(layoutResID);
        setupViews();
    }

    protected abstract void initData();

    protected abstract void bindSubViews();

    protected abstract void onEffectClick();

    protected abstract void onStoragePermissionGranted();

    protected abstract void onSaveClick();

    protected abstract void adjustPreviewLayout(int previewRatioFlag);
}
