/*
 * Screen for editing a captured GIF video or photo. It lets the user add movable text overlays,
 * switch playback speed, save, and then open the share screen. The activity is the EditorView half
 * of a presenter pair: GifEditorPresenter's constructor registers itself here and calls init to
 * bind the views. onCreate must then call presenter.start before readIntentExtras, because
 * setSourcePath only refreshes the preview once the media editor exists. After each speed or text
 * change, presenter.hasChanges decides whether the save icon or the save-success animation is
 * shown. When that animation finishes, it launches sharing, whose result is handled in
 * onActivityResult.
 */
package com.cydelor.justshot.ui.editor;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.analytics.Analytics;
import com.cydelor.bzmedia.widget.BZVideo4GifView;
import com.cydelor.common.ui.editor.CtrlTransEditorView;
import com.cydelor.common.ui.editor.EditorWidget;
import com.cydelor.common.ui.editor.TextEditor;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.camera.VolumeKeyHandler;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.manager.ShareStatistics;
import com.cydelor.justshot.ui.BaseEditorActivity;
import com.cydelor.util.ActivityUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.DialogUtils;
import com.cydelor.util.EditDialogHelper;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.StickerEventUtils;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are exposed to the presenter through the EditorView getters, and presenter callbacks such
 * as showSaveResult drive the UI.
 */
public class GifEditorActivity extends BaseActivity implements  View.OnClickListener, EditorView {

    /**
     * This field is assigned by the presenter's constructor calling setPresenter, not by
     * initPresenter itself.
     */
    private EditorPresenter presenter;
    private BZVideo4GifView gifVideoView;
    private ImageView gifView;
    private View watermark;
    private RadioGroup gifRadioGroup;
    public ImageView addTextButton;
    private CtrlTransEditorView editorWidgetView;
    private RelativeLayout moveTipLayout;
    private VolumeKeyHandler volumeKeyHandler;
    private RelativeLayout backLayout;
    private RelativeLayout saveLayout;
    private FrameLayout saveContainer;
    private String filterName;
    /**
     * Chosen in onClick: true routes a save tap to saveWithoutShare, false routes it to the save
     * that reports and shows the result.
     */
    private boolean pendingPermissionCheck;
    // 滤镜，磨皮，美型脸
    private float skinLevel;
    /**
     * Keeps 0.5 unless a beauty_number extra is supplied. skinLevel, by contrast, stays 0 without
     * its extra.
     */
    private float beautyLevel = 0.5f;
    public ImageView saveIcon;
    private LottieAnimationView saveSuccessAnimation;
    private String stickerName;
    private String recordTime;
    private ImageView gifHintView;
    private static final String FROM_PAGE = "gif";
    /**
     * Selects the camera_save_status value logged by reportPhotoSaveClick. It starts as
     * MODE_PHOTO.
     */
    private int saveStatus = BaseEditorActivity.MODE_PHOTO;

    /**
     * Must run after init has found gifRadioGroup, saveIcon and saveSuccessAnimation, since it
     * dereferences all three.
     */
    private void setupListeners() {
        gifRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_normal) {
                    reportButtonClick("normal");
                    presenter.setNormalSpeed();
                } else {
                    reportButtonClick("fast");
                    presenter.setFastSpeed();
                }

                // With unsaved changes the save icon is offered. Otherwise the success animation
                // stands in as the share button, because tapping it shares.
                if (presenter.hasChanges()) {
                    saveIcon.setVisibility(View.VISIBLE);
                    saveSuccessAnimation.setVisibility(View.GONE);
                } else {
                    saveIcon.setVisibility(View.GONE);
                    saveSuccessAnimation.setVisibility(View.VISIBLE);
                }
            }
        });

        saveSuccessAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every time the success animation finishes it opens the share screen. This is how
                // showSaveResult(true) leads to sharing.
                shareGif();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The instance is not kept here. Its constructor calls setPresenter and init on this view, so
     * the presenter field and all views are set when this returns.
     */
    private void initPresenter() {
        new GifEditorPresenter(new EditorModel(), this);
    }

    private void reportButtonClick(String name) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("from", "gif");
        map.put("button", name);
        Analytics.logEventWithMap(this, "camera_save_click", map);
    }

    /**
     * Any saveStatus other than the three modes leaves camera_save_status out of the logged map.
     */
    private void reportPhotoSaveClick() {
        HashMap<String, String> evenMap = new HashMap<>(3);
        evenMap.put("from", "photo");
        evenMap.put("button", "save");
        if (saveStatus == BaseEditorActivity.MODE_PHOTO) {
            evenMap.put("camera_save_status", "save&share");
        } else if (saveStatus == BaseEditorActivity.MODE_VIDEO) {
            evenMap.put("camera_save_status", "send");
        } else if (saveStatus == BaseEditorActivity.MODE_COLLAGE) {
            evenMap.put("camera_save_status", "upload");
        }
        Analytics.logEventWithMap(this, "camera_save_click", evenMap);
    }

    /**
     * An empty file path shows a toast and calls finish. The remaining extras are still read
     * afterwards because the method does not return there.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("file_path")) {
            String tmpPath = intent.getStringExtra("file_path");
            LogUtils.info("GifEditorActivity", "tmp mFilePath=" + tmpPath);
            if (TextUtils.isEmpty(tmpPath)) {
                ToastUtil.showToast(this, R.string.invalid_file);
                finish();
            } else {
                // The presenter chooses the video or photo view from the path and starts the
                // preview, which needs presenter.start to have run already.
                presenter.setSourcePath(tmpPath);
                if (intent.hasExtra("volume_take")) {
                    boolean volumeTake = intent.getBooleanExtra("volume_take", false);
                    // A path ending in "mp4" forces volume-key capture off. The handler is created
                    // only when a volume_take extra exists, which is why the key methods check for
                    // null.
                    volumeTake = tmpPath.endsWith("mp4") ? false : volumeTake;
                    volumeKeyHandler = new VolumeKeyHandler(volumeTake);
                }
            }
        }

        if (intent.hasExtra("skin_number")) {
            // hasExtra is checked first, so the 0.5 fallback only applies when the extra exists
            // but is not a float.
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

        if (intent.hasExtra("record_time")) {
            recordTime = intent.getStringExtra("record_time");
        }

    }

    /**
     * Request code 1001 is shared with checkPermissionThenSave. A later grant in
     * onRequestPermissionsResult always resumes through checkPermissionThenSave, not through this
     * method.
     */
    private void checkPermissionThenSavePhoto() {
        String mSaveStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (PermissionUtil.hasPermission(this, mSaveStoragePermission)) {
            presenter.saveWithoutShare();
        } else {
            PermissionUtil.requestPermissions(this, new String[]{mSaveStoragePermission}, 1001);
        }
    }

    /**
     * If permission is missing, the save is not queued. It runs only after the user grants
     * permission, via onRequestPermissionsResult.
     */
    private synchronized void checkPermissionThenSave() {
        String mSaveStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (PermissionUtil.hasPermission(this, mSaveStoragePermission)) {
            presenter.save();
        } else {
            PermissionUtil.requestPermissions(this, new String[]{mSaveStoragePermission}, 1001);
        }
    }

    /**
     * addNew true adds a new text widget on confirm. False replaces the text of the existing
     * widget, as used when a text widget is tapped.
     */
    private void showTextInputDialog(String text, boolean addNew) {
        EditDialogHelper editDialogHelper = new EditDialogHelper(this, text, new TextCallback(this, addNew));
        editDialogHelper.showDialog();
    }

    @Override
    public String getStickerName() {
        return stickerName;
    }

    /**
     * EventBus delivers every posted String here on the main thread, but only "finish_activity"
     * closes the screen, and only if it is not already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String msg) {
        if (TextUtils.equals(msg, "finish_activity") && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void showPhotoView() {
        gifVideoView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        gifRadioGroup.setVisibility(View.GONE);
    }

    @Override
    public BZVideo4GifView getGifVideoView() {
        return gifVideoView;
    }

    @Override
    public void showGifView() {
        gifVideoView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
    }

    @Override
    public CtrlTransEditorView getEditorWidgetView() {
        return editorWidgetView;
    }

    @Override
    public float getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public ImageView getAddTextButton() {
        return addTextButton;
    }

    /**
     * Only widgets whose editor is a text editor open the dialog, prefilled with the current text
     * and in edit mode.
     */
    private CtrlTransEditorView.OnWidgetClickListener widgetClickListener = new CtrlTransEditorView.OnWidgetClickListener() {
        @Override
        public void onWidgetClick(final EditorWidget widget) {
            if (widget.getEditor().isText() && widget.getEditor() instanceof TextEditor) {
                TextEditor ctrlTextEditor = (TextEditor) widget.getEditor();
                showTextInputDialog(ctrlTextEditor.getText().toString(), false);
            }
        }
    };

    /**
     * Every exit path (back button, EventBus message, share result, invalid file) goes through
     * here, so the presenter is stopped before the activity finishes.
     */
    @Override
    public void finish() {
        presenter.stop();
        super.finish();
    }

    @Override
    public void onSaveStarted() {
    }

    @Override
    public void onSaveEnded() {
    }

    @Override
    public String getDuration() {
        return recordTime;
    }

    /**
     * Invoked by the presenter's constructor, so it runs inside initPresenter before
     * presenter.start. setupListeners is last because it needs the views found above.
     */
    @Override
    public void init() {
        moveTipLayout = (RelativeLayout) findViewById(R.id.tip_move_rl);
        gifVideoView = (BZVideo4GifView) findViewById(R.id.video_gif);
        watermark = findViewById(R.id.watermask);
        editorWidgetView = (CtrlTransEditorView) findViewById(R.id.ctrl_editor_view);
        editorWidgetView.setColor(getResources().getColor(R.color.white));
        editorWidgetView.setWidgetClickListener(widgetClickListener);
        gifRadioGroup = findViewById(R.id.gif_radio);
        addTextButton = (ImageView) findViewById(R.id.img_add_text);
        addTextButton.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.base_rl_editor_back);
        setTouchListenerWithAnim(backLayout);
        backLayout.setOnClickListener(this);
        ImageView backButton = (ImageView) findViewById(R.id.base_editor_back);
        saveLayout = (RelativeLayout) findViewById(R.id.base_rl_editor_save);
        setTouchListenerWithAnim(saveLayout);
        saveLayout.setOnClickListener(this);
        saveIcon = (ImageView) findViewById(R.id.iv_save_icon);
        gifView = (ImageView) findViewById(R.id.iv_gif);
        gifHintView = (ImageView) findViewById(R.id.tv_gif_hint);
        gifHintView.setOnClickListener(this);
        saveContainer =
                (FrameLayout) findViewById(R.id.base_editor_save);
        saveSuccessAnimation =
                (LottieAnimationView) findViewById(R.id.lav_save_success_animation);

        findViewById(R.id.iv_share_tips).setVisibility(View.VISIBLE);
        setupListeners();
    }

    @Override
    public ImageView getGifView() {
        return gifView;
    }

    @Override
    public String getFilterName() {
        return filterName;
    }

    @Override
    public View getWatermark() {
        return watermark;
    }

    @Override
    public Activity getContext() {
        return GifEditorActivity.this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the share screen started by shareGif. If the result names a different
        // activity in "toback", the result is passed up and this screen closes. If it names this
        // class, or the extra is missing, the screen stays open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && null != data) {
                if (!data.hasExtra("toback"))
                    return;
                String from = data.getStringExtra("toback");
                if (!this.getClass().getCanonicalName().equals(from)) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_text:
            case R.id.tv_gif_hint:
                // The add-text button and the hint image both open an empty dialog that creates a
                // new text widget.
                reportButtonClick("words");
                showTextInputDialog("", true);
                break;
            case R.id.base_rl_editor_save:
                reportPhotoSaveClick();
                // pendingPermissionCheck picks saveWithoutShare. Otherwise the full save runs,
                // which logs analytics and shows or shares the result.
                if (pendingPermissionCheck) {
                    checkPermissionThenSavePhoto();
                } else {
                    checkPermissionThenSave();
                }
                break;
            case R.id.base_rl_editor_back:
                reportButtonClick("back");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so a finish_activity message can close the screen from
        // creation until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gif_editor);
        // Order matters here: initPresenter binds the views, start creates the media editor from
        // the gif video view, and only then can readIntentExtras hand the source path to a
        // presenter able to preview it.
        jsWorkDir_Init();
        initPresenter();
        presenter.start();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume-key handler exists only when a volume_take extra was read. When it reports
        // the key as handled, the default volume behaviour is skipped.
        if (volumeKeyHandler != null) {
            boolean result = volumeKeyHandler.onKeyDown(keyCode, event);
            if (result) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (volumeKeyHandler != null) {
            boolean result = volumeKeyHandler.onKeyUp(keyCode, event);
            if (result) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            // A grant retries the save directly. A denial shows the permission rationale dialog
            // when the platform allows asking again, otherwise it points the user to system
            // settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionThenSave();
            } else {
                String mSaveStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (PermissionUtil.shouldShowRationale(this, mSaveStoragePermission)) {
                    DialogUtils.showPermissionDialog(this, mSaveStoragePermission, 1001, getResources().getString(R.string.setting_to_storage));
                } else {
                    DialogUtils.showSettingsDialog(this, getResources().getString(R.string.setting_to_storage));
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        Analytics.logEventWithParam(this, "camera_save_show", "from", FROM_PAGE);
    }

    @Override
    public float getSkinLevel() {
        return skinLevel;
    }

    /**
     * Called from the presenter's constructor before init, so later view callbacks can already
     * reach the presenter.
     */
    @Override
    public void setPresenter(EditorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSaveResult(boolean changed) {
        if (changed) {
            saveIcon.setVisibility(View.GONE);
            saveSuccessAnimation.setVisibility(View.VISIBLE);
            saveSuccessAnimation.playAnimation();
            saveSuccessAnimation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the animation is playing, its end listener opens the share screen.
                    if (saveSuccessAnimation.isAnimating()) {
                        return;
                    }
                    shareGif();
                }
            });
        } else {
            shareGif();
        }
    }

    /**
     * The show_move_tip setting is cleared before showing, so the drag hint appears only the first
     * time a text widget is created, and hides after 3000 ms.
     */
    private void showMoveTipOnce() {
        if (AppSettings.isKeyEnabled("show_move_tip")) {
            AppSettings.setFlagForKey("show_move_tip", false);
            moveTipLayout.setVisibility(View.VISIBLE);
            moveTipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTipLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Shares the presenter's last exported output path. Request code 1 ties this launch to the
     * handling in onActivityResult.
     */
    private void shareGif() {
        StickerEventUtils.onSaveEvent(this);
        ShareStatistics.getInstance().recordShare(getApplicationContext(), "share_photo_num");
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("key_from_activity", FROM_PAGE);
        intent.putExtra("share_file_path", presenter.getOutputPath());
        intent.setData(Uri.fromFile(new File(presenter.getOutputPath())));
        startActivityForResult(intent, 1);

        Analytics.logEvent(this.getApplicationContext(), "editMeme_share_click");
    }

    /**
     * Holds the activity weakly so the text dialog's listener does not keep a finished activity
     * alive. onConfirm returns early once the activity is gone or destroyed.
     */
    private static class TextCallback implements EditDialogHelper.OnTextConfirmListener {

        private WeakReference<GifEditorActivity> activityRef;
        private boolean addNew;

        public TextCallback(GifEditorActivity activity, boolean addNew) {
            this.addNew = addNew;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onConfirm(String text) {
            // Newlines are stripped, so the confirmed text always becomes a single line.
            String confirmedText = text.replace("\n", "");
            if (activityRef == null || activityRef.get() == null || ActivityUtils.isDestroyed(activityRef.get())) {
                return;
            }
            // A new entry with empty text adds nothing. A non-empty one is appended when widgets
            // already exist, or otherwise becomes the first widget and triggers the one-time move
            // tip.
            if (addNew) {
                if (!TextUtils.isEmpty(confirmedText)) {
                    int count = activityRef.get().editorWidgetView.getCount();
                    if (count > 0) {
                        activityRef.get().editorWidgetView.appendText(confirmedText, 1.0f, true);
                    } else {
                        activityRef.get().editorWidgetView.addText(confirmedText, 1.0f);
                        activityRef.get().showMoveTipOnce();
                    }
                    activityRef.get().gifHintView.setVisibility(View.GONE);
                }
            } else {
                activityRef.get().editorWidgetView.setText(confirmedText);
            }
            // Clearing the saved flags makes hasChanges return true after any confirm. For
            // example, editing text right after a save shows the save icon again instead of the
            // share animation.
            activityRef.get().presenter.resetStateFlags();
            activityRef.get().presenter.updateAddTextEnabled();
            int count = activityRef.get().editorWidgetView.getCount();
            // If editing leaves no widgets, the "add text" hint is shown again.
            if (count == 0) {
                activityRef.get().gifHintView.setVisibility(View.VISIBLE);
            }

            if (activityRef.get().presenter.hasChanges()) {
                activityRef.get().saveIcon.setVisibility(View.VISIBLE);
                activityRef.get().saveSuccessAnimation.setVisibility(View.GONE);
            } else {
                activityRef.get().saveIcon.setVisibility(View.GONE);
                activityRef.get().saveSuccessAnimation.setVisibility(View.VISIBLE);
            }
        }
    }
}
