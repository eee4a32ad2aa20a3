/*
 * Shows a just-captured photo and lets the user save it through the edit controller, open the
 * advanced editor, or share it, then passes results back to the caller. bindSubViews reads the
 * intent, decodes and rotates the image, and, when fromAprilCamera is set, saves at once.
 * saveImage's callback plays the success animation, and the animation's end calls onSaveComplete,
 * which either returns the file path or starts sharing. The flags showBottomBar, saved,
 * releaseOnFinish and networkChecked record whether the photo has been written and whether the
 * network check is still pending. onActivityResult handles the results of request codes 1, 3 and
 * 4.
 */
package com.cydelor.justshot;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.bitmap.BitmapUtil;
import com.cydelor.editor.fixedcrop.ScaledImageView;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.justshot.advanceedit.EditorActivity;
import com.cydelor.justshot.camera.VolumeKeyHandler;
import com.cydelor.justshot.manager.ShareStatistics;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.edit.AudioEditor;
import com.cydelor.justshot.edit.PhotoEditManagerImpl;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.share.ShareLayout;
import com.cydelor.justshot.ui.BaseEditorActivity;
import com.cydelor.analytics.Analytics;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.StickerEventUtils;
import com.cydelor.util.TaskExecutor;
import com.cydelor.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fx.camera.effects.R;

/**
 * Photo Editor Activity
 *
 */

public class PhotoEditorActivity extends BaseEditorActivity implements View.OnClickListener {
    /**
     * Read by onSaveComplete to choose between returning the file path to the caller and starting
     * a share.
     */
    private boolean returnFileResult;
    LottieAnimationView saveSuccessAnimation;
    /**
     * Created only when the launching intent carries "volume_take"; while null, key events go
     * straight to the superclass.
     */
    private VolumeKeyHandler volumeKeyHandler;
    /**
     * Set once the edit controller returns a non-empty path; onResume uses it to keep the success
     * animation in place of the save icon.
     */
    private boolean saved;

    /**
     * Looked up only when fromAprilCamera is set; the share helpers either check it for null or
     * run only after such a check.
     */
    private ShareLayout shareLayout = null;
    private ScaledImageView photoView;
    /**
     * Both animators are kept so that a show or hide requested while one is running returns early
     * instead of starting another.
     */
    private ObjectAnimator shareShowAnimator;
    private ObjectAnimator shareHideAnimator;

    /**
     * When true, startShare skips the network check and in-page share layout and opens
     * ShareActivity directly; startShare clears it each time it does so.
     */
    private boolean networkChecked;
    private boolean userTouched;
    /**
     * Stays -1 unless onCreate resolves a sticker; it is passed as text to the share layout.
     */
    private int stickerResId = -1;
    private LoadingDialog loadingDialog;

    /**
     * Chooses the camera_save_status value that trackSaveStatus logs.
     */
    private int saveMode = BaseEditorActivity.MODE_PHOTO;

    @Override
    protected void bindSubViews() {
        // Kept false until saveImage receives a saved path, where it becomes true.
        releaseOnFinish = false;

        Intent intent = getIntent();
        // Only the presence of the extra creates the handler; its boolean defaults to false.
        if (intent.hasExtra("volume_take")) {
            boolean takeByVolume = intent.getBooleanExtra("volume_take", false);
            volumeKeyHandler = new VolumeKeyHandler(takeByVolume);
        }

        // Runs before the automatic save below, so the edit controller, if it exists, already has
        // filePath.
        readIntentExtras();

        if (fromAprilCamera) {
            shareLayout = findViewById(R.id.share_layout);
            saveIcon.setImageResource(R.drawable.ic_share_special);

            // Makes the first startShare after this automatic save go straight to ShareActivity;
            // later taps on the button clear the flag first and go through the network check and
            // share layout.
            networkChecked = true;
            saveImage();
        }
        findViewById(R.id.iv_share_tips).setVisibility(View.VISIBLE);

        // fromAprilCamera got the share icon above; every other launch shows the save icon.
        if (!fromAprilCamera) {
            saveIcon.setImageResource(R.drawable.snap_selector_icon_save_gray);
        }
        saveText.setText(R.string.profile_edit_save);
        saveSuccessAnimation = findViewById(R.id.lav_save_success_animation);
        // Tapping the finished animation opens sharing again for the saved file.
        saveSuccessAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startShare();
            }
        });

        saveSuccessAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires after playAnimation in saveImage finishes, which makes a successful save
                // lead on to onSaveComplete.
                onSaveComplete();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Only flags 1639 and 1638 resize the preview from here; the text colours are the same on
        // both paths.
        if (previewRatioFlag == 1639 || previewRatioFlag == 1638) {
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            saveText.setTextColor(Color.parseColor("#FFFFFF"));
            effectText.setTextColor(Color.parseColor("#FFFFFF"));
            adjustPreviewLayout(previewRatioFlag);
        } else {
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            saveText.setTextColor(Color.parseColor("#FFFFFF"));
            effectText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    protected void exitEditor() {
        // Routed through onBackPressed so the back tracking and share-layout hiding also apply
        // here.
        onBackPressed();
    }

    @Override
    protected void initData() {
        // readIntentExtras passes filePath to this controller only if it already exists when that
        // method runs.
        editController = new PhotoEditManagerImpl();
    }

    @Override
    protected void onEffectClick() {
        trackSaveClick("edit");
        Analytics.logEventParam(getApplicationContext(), "camera_save_normal_click", "click", "edit");
        Intent intent = new Intent(this, EditorActivity.class);
        intent.setData(Uri.fromFile(new File(filePath)));
        // Tells the editor whether the photo counts as saved, which is the case when the save icon
        // has been hidden by a save or by an earlier editor result.
        intent.putExtra("INTENT_PARAM_PHOTO_SAVED", saveIcon.getVisibility() == View.GONE);
        // Request code 1 is handled in onActivityResult to sync the save icon with the editor's
        // outcome.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onStoragePermissionGranted() {
        // Resumes the action that asked for permission: fromAprilCamera saves directly, other
        // launches go through onSaveClick, which logs the click again and then saves.
        if (fromAprilCamera) {
            saveImage();
        } else {
            onSaveClick();
        }
    }

    @Override
    protected void onSaveClick() {
        trackSaveStatus();
        Analytics.logEventParam(getApplicationContext(), "camera_save_normal_click", "click", "save");
        // fromAprilCamera already saved during bindSubViews, so this button shares instead of
        // saving.
        if (fromAprilCamera) {
            startShare();
        } else {
            saveImage();
        }
    }

    private void trackSaveStatus() {
        HashMap<String, String> tracks = new HashMap<>(3);
        tracks.put("from", "photo");
        tracks.put("button", "save");

        // If saveMode matches none of the three modes, the event is logged without
        // camera_save_status.
        if (saveMode == MODE_PHOTO) {
            tracks.put("camera_save_status", "save&share");
        } else if (saveMode == MODE_VIDEO) {
            tracks.put("camera_save_status", "send");
        } else if (saveMode == MODE_COLLAGE) {
            tracks.put("camera_save_status", "upload");
        }

        Analytics.logEventParams(this, "camera_save_click", tracks);
    }

    private void trackSaveClick(String value) {
        HashMap<String, String> tracks = new HashMap<>(2);
        tracks.put("from", "photo");
        tracks.put("button", value);
        Analytics.logEventParams(this, "camera_save_click", tracks);
    }

    @Override
    protected void adjustPreviewLayout(int previewFlag) {
        // The edges come from screenWidth and bottomInset; the preview sizes below are derived
        // from them.
        int shortEdge = screenWidth;
        int LongEdge = bottomInset;

        //带前面板的手机
        boolean isNotchScreen = shortEdge / LongEdge >= 2 || LongEdge / shortEdge >= 2;

        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) photoView.getLayoutParams();

        if (previewFlag == 1639) {
            if (isNotchScreen) {
                // Width is the long edge and height is 4/3 of it, e.g. a long edge of 900 gives
                // 900 by 1200.
                params.height = (params.width = LongEdge) * 4 / 3;
            } else {
                params.width = LongEdge;
                params.height = shortEdge - bottomPanelHeight;
            }
            // Centres the view vertically in the short edge minus 160dp. For example, 2000 - 1200
            // - 480 (160dp at density 3) gives 320/2 = 160. The margin is applied only when it
            // exceeds 60dp; otherwise the layout's own margins stay.
            int distanceHeight =
                (shortEdge - params.height - DensityUtil.dp2px(this, 160.0F)) / 2; //估算到实际顶部的位移
            if (distanceHeight > DensityUtil.dp2px(this, 60.0F)) {
                params.setMargins(0, distanceHeight, 0, 0);
            }
            photoView.setLayoutParams(params);
        } else if (previewFlag == 1638) {//1比1界面
            // Square preview whose sides equal the long edge.
            params.width = params.height = LongEdge;

            int distanceHeight = (shortEdge - params.height - DensityUtil.dp2px(this, 160.0F)) / 2;
            if (distanceHeight > 0) {
                params.setMargins(0, distanceHeight, 0, 0);
            }
        } else if (previewFlag == 1640) {
            // Flag 1640 fills the parent and stretches the bitmap with FIT_XY.
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            photoView.setLayoutParams(params);
        }
    }

    private void readIntentExtras() {
        photoView = (ScaledImageView) findViewById(R.id.iv_show);
        photoView.setVisibility(View.VISIBLE);
        // Decodes the full file from filePath, which the base class supplies.
        Bitmap origin = BitmapFactory.decodeFile(filePath);
        if (previewRatioFlag != 1639) {
            // Rotates back by the capture orientation: 90 gives 270, and 0 gives 0 because the
            // modulo turns 360 into 0. Flag 1639 shows the bitmap unrotated.
            Bitmap rotated = BitmapUtil.rotate(origin, (360 - captureOrientation) % 360);
            photoView.setImageBitmap(rotated);
        } else {
            photoView.setImageBitmap(origin);
        }

        if (null != editController) {
            editController.setPath(filePath);
        }

        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the photo view still handle the touch itself.
                userTouched = true;
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // On an editor result, the save icon and success animation follow its saved flag;
            // setProgress(1f) shows the final frame without replaying it.
            if (Activity.RESULT_OK == resultCode && data != null && data.hasExtra("INTENT_PARAM_PHOTO_SAVED")) {
                boolean bSave = data.getBooleanExtra("INTENT_PARAM_PHOTO_SAVED", false);
                if (bSave) {
                    saveIcon.setVisibility(View.GONE);
                    saveSuccessAnimation.setVisibility(View.VISIBLE);
                    saveSuccessAnimation.setProgress(1f);
                } else {
                    saveIcon.setVisibility(View.VISIBLE);
                    saveSuccessAnimation.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 4) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                boolean backHome = data.getBooleanExtra("back_home", false);
                boolean hasJoined = data.getBooleanExtra("has_joined", false);

                // back_home just closes this screen. has_joined returns quit_activities as the
                // inverse of play_again. Any other result leaves the screen as it is.
                if (backHome) {
                    finish();
                } else if (hasJoined) {
                    boolean playAgain = data.getBooleanExtra("play_again", false);
                    Intent resultIntent = new Intent();

                    if (playAgain) {
                        resultIntent.putExtra("quit_activities", false);
                    } else {
                        resultIntent.putExtra("quit_activities", true);
                    }

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    data.getBooleanExtra("need_share", false);
                }
            }
        } else if (requestCode == 3) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                boolean playAgain = data.getBooleanExtra("play_again", false);
                boolean backHome = data.getBooleanExtra("back_home", false);

                // Same as request 4 but without has_joined: any result other than back_home
                // returns quit_activities as the inverse of play_again.
                if (backHome) {
                    finish();
                } else {
                    Intent resultIntent = new Intent();
                    if (playAgain) {
                        resultIntent.putExtra("quit_activities", false);
                    } else {
                        resultIntent.putExtra("quit_activities", true);
                    }

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

            }
        }
    }

    private void onSaveComplete() {
        // Counts and logs each completed save before deciding what comes next; the navigation is
        // skipped once the activity is finishing.
        ShareStatistics.getInstance().increaseCount(getApplicationContext(), "share_photo_num");
        StickerEventUtils.onSaveEvent(this);
        if (!isFinishing()) {
            if (returnFileResult) {
                finishWithResult();
            } else {
                startShare();
            }
        }
    }

    private void finishWithResult() {
        Intent result = new Intent();
        // Hands the saved path, which saveImage may have replaced with the edited output, back
        // under "file_path".
        result.putExtra("file_path", filePath);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        trackSaveClick("back");
        Analytics.logEventParam(getApplicationContext(), "camera_save_normal_click", "click", "back");
        // A visible share layout takes the back press and slides away; only otherwise is the state
        // reset and default back handling run.
        if (null != shareLayout && shareLayout.getVisibility() == View.VISIBLE) {
            hideShareLayout();
            return;
        }
        onStateNotSaved();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty name, "-1000" or "blank" leaves stickerResId at -1. Otherwise the current
        // sticker's resource id is used, or the name is parsed as a number when there is no
        // current sticker.
        if (!TextUtils.isEmpty(stickerName) && !"-1000".equals(stickerName) && !"blank".equals(stickerName)) {
            Sticker sticker = StickerManager.getInstance().getCurrentSticker();
            if (null != sticker) {
                int activityType = sticker.mActivityType;
                stickerResId = sticker.getRes_id();
            } else {
                stickerResId = Integer.parseInt(stickerName);
            }
        }

        // Registered here and unregistered in onDestroy; this is what lets onFinish receive posted
        // strings.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_editor_photo);
        loadingDialog = LoadingDialog.createDefault(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog is not left attached to a destroyed window.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String method) {
        // Any posted String equal to "finish_activity" closes this screen on the main thread;
        // other strings are ignored.
        if (TextUtils.equals(method, "finish_activity") && !isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume handler sees keys first, and a key it consumes never reaches the superclass.
        if (null != volumeKeyHandler && volumeKeyHandler.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != volumeKeyHandler && volumeKeyHandler.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Analytics logging runs on the task executor so onResume does not wait on it.
        TaskExecutor.getInstance().execute(() -> trackEditResume());

        // After returning from the editor or share screen, a saved photo keeps showing the success
        // animation.
        if (saved) {
            saveIcon.setVisibility(View.GONE);
            saveSuccessAnimation.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void trackEditResume() {
        Analytics.logEvent(getApplicationContext(), "edit_onresume");
        Analytics.logEvent(getApplicationContext(), "camera_save_normal_show");
        Analytics.logEventParam(this, "camera_save_show", "from", "photo");
    }

    private boolean isLoadingDialogShowing() {
        // False while finishing, so dismissLoadingDialog does not touch the dialog then.
        if (!isFinishing() && null != loadingDialog && loadingDialog.isShowing()) {

            return true;
        }

        return false;
    }

    private void dismissLoadingDialog() {
        if (isLoadingDialogShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_UP that children did not consume hides the share layout.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideShareLayout();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void hideShareLayout() {
        if (null != shareLayout && shareLayout.getVisibility() == View.VISIBLE) {
            // Ignores repeated hides while one is running; a 300px layout slides from -298 back to
            // 0 in 500 ms.
            if (null != shareHideAnimator && shareHideAnimator.isRunning()) {
                return;
            }
            int height = shareLayout.getHeight();
            shareHideAnimator = ObjectAnimator.ofFloat(shareLayout, "translationY", -(height - 2), 0);
            shareHideAnimator.setDuration(500);
            shareHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bottom bar and buttons come back only when the slide ends.
                    shareLayout.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    setButtonsEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            shareHideAnimator.start();
        }
    }

    private void animateShareLayoutIn() {
        if (null != shareShowAnimator && shareShowAnimator.isRunning()) {
            return;
        }
        // Posted to the layout's queue so the visibility change and height read happen on a later
        // UI pass, after setShareContent's updates. A height of 400 slides the layout up to -398.
        shareLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomBar.setVisibility(View.INVISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                int height = shareLayout.getHeight();
                shareShowAnimator = ObjectAnimator.ofFloat(shareLayout, "translationY", 0, -(height - 2));
                shareShowAnimator.setDuration(500);
                shareShowAnimator.start();
            }
        });
    }

    private void saveImage() {
        // Skips the editor and permission check and reruns onSaveComplete for the file saved
        // earlier.
        if (!showBottomBar) { // already saved
            setButtonsEnabled(true);
            onSaveComplete();
            return;
        }
        // Without write permission, a request is made and onStoragePermissionGranted re-enters the
        // save.
        if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (showBottomBar) {
                releaseOnFinish = false;
                editController.startEditing(this, new AudioEditor.ResultCallback() {
                    @Override
                    public void onResult(String path) {
                        setButtonsEnabled(true);
                        // An empty path means failure. showBottomBar goes back to true so the next
                        // tap retries, and the toast shows only while the activity is alive.
                        if (TextUtils.isEmpty(path)) {
                            showBottomBar = true;
                            if (!isFinishing()) {
                                ToastUtil.showToast(PhotoEditorActivity.this, R.string.file_save_failed);
                            }

                        } else {
                            // On success, filePath is replaced by the output path so the editor
                            // and share screens use the edited file; playAnimation then leads to
                            // onSaveComplete.
                            releaseOnFinish = true;
                            showBottomBar = false;
                            filePath = path;
                            saved = true;
                            saveIcon.setVisibility(View.GONE);
                            saveSuccessAnimation.setVisibility(View.VISIBLE);
                            saveSuccessAnimation.playAnimation();
                        }
                    }
                });
            }
        } else {
            requestStoragePermission();
        }
    }

    private void startShare() {
        if (fromAprilCamera && !networkChecked) {
            checkNetworkBeforeShare();
        } else {
            networkChecked = false;
            // Logs the capture settings with the share; the numeric levels are sent as text.
            HashMap<String, String> temp = new HashMap<>(1);
            temp.put("sticker_name", stickerName);
            temp.put("resolution", resolution);
            temp.put("final_filter_name", filterName);
            temp.put("skin_number", "" + skinLevel);
            temp.put("beauty_number", "" + beautyLevel);
            Analytics.logEventParams(getApplicationContext(), "edit_sharePhoto_click", temp);

            Intent sharing = new Intent();
            sharing.setClass(this, ShareActivity.class);
            // The file goes both as an extra and as a file URI in the intent data, under request
            // code 5.
            sharing.putExtra("share_file_path", filePath);
            sharing.putExtra("key_from_activity", "normal");
            sharing.setData(Uri.fromFile(new File(filePath)));
            startActivityForResult(sharing, 5);
            Analytics.logEvent(getApplicationContext(), "edit_share_click");
        }
    }

    private void checkNetworkBeforeShare() {
        // When offline, a toast shows and the buttons are re-enabled so the user can retry; the
        // share layout stays hidden.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.common_network_error);
            setButtonsEnabled(true);
        } else {
            setupShareLayout();
        }
    }

    private void setupShareLayout() {
        // shareLayout is null except for fromAprilCamera, so nothing happens otherwise.
        if (shareLayout != null) {
            shareLayout.setShareContent(this, filePath, String.valueOf(stickerResId));
            // Tapping the layout's button hides it, and its start and stop callbacks show and hide
            // the loading dialog around the share.
            shareLayout.setFBClickListener(new ShareLayout.ShareLayoutListener() {
                @Override
                public void onClick() {
                    hideShareLayout();
                }

                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onStop() {
                    dismissLoadingDialog();
                }
            });

            animateShareLayoutIn();
        }
    }

    private void showLoadingDialog() {
        // Guarded so a share callback arriving while the activity is finishing does not show the
        // dialog.
        if (!isFinishing() && null != loadingDialog) {
            loadingDialog.show();
        }
    }

    @Override
    public String getLogTag() {
        return "PhotoEditorActivity";
    }
}
