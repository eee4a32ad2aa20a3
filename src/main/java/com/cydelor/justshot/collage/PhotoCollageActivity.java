/*
 * Shows a collage built from image files passed in the launching Intent, and lets the user save,
 * share or edit it. onCreate builds the views, and loadCollage then reads the paths and layout and
 * starts a background thread. That thread, run, decodes and crops the bitmaps and posts back
 * through handler to give them to the CollageView and attach the save and edit listeners. Save and
 * edit both go through saveCollageImage, which writes the collage to a file and then either hands
 * the file on (return it to the caller or share it) or opens the editor. Child activities report
 * back through onActivityResult, keyed by request code, and isSaving and outputPath decide whether
 * a click renders the collage again or reuses the last saved file.
 */
package com.cydelor.justshot.collage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetor.collage.CollageView;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.bitmap.BitmapUtil;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.advanceedit.EditorActivity;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.sticker.StickerManager;
import com.cydelor.justshot.ui.BaseEditorActivity;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own loading job (run), its cell-replace listener and the click listener for the
 * bottom buttons.
 */
public class PhotoCollageActivity extends BaseActivity implements Runnable, CollageView.OnCollageClickListener, View.OnClickListener {
    private String[] collagePaths = null;
    private Collage collage = null;
    /**
     * Layout names that loadCollage checks for membership when choosing between its two layout
     * branches.
     */
    private List<String> layoutNames = Arrays.asList(
            "collage/4_3_3_3",    // 0
            "collage/4_3_2_2",    // 1
            "collage/4_3_1_2",    // 2
            "collage/1_1_1_2");   // 3

    /**
     * Created in onCreate before loadCollage starts the thread, because run posts its main-thread
     * work here.
     */
    public ActivityHandler handler = null;

    private CollageView collageView;
    private RelativeLayout backLayout;
    private RelativeLayout effectLayout;
    private RelativeLayout saveLayout;
    protected ImageView backIcon;
    protected ImageView effectIcon;
    protected FrameLayout saveButton;
    protected ImageView saveIcon;
    protected TextView saveText;

    /**
     * When true, a finished save returns the file path to the caller instead of opening the share
     * screen, and editor results are passed straight through.
     */
    private boolean returnResult;
    /**
     * Set true in onCreate and cleared only after a completed 4097 save; while it is true, every
     * save or edit click renders the collage again.
     */
    private boolean isSaving = false;
    /**
     * Read from the launching Intent and reported to analytics on every save.
     */
    private int retakeCount = 0;
    /**
     * Chooses the camera_save_status label sent by reportSaveStatus.
     */
    private int saveStatus = BaseEditorActivity.MODE_PHOTO;

    /**
     * One bitmap per collage path, in the same order; loadBitmaps fills it and cropBitmaps
     * replaces entries with their cropped copies.
     */
    private Bitmap[] bitmaps = null;
    /**
     * Set only by a 4097 save; while it is empty, save and edit clicks render a new file.
     */
    private String outputPath = null;

    /**
     * Runs on the loading thread and crops each bitmap in place so its width/height ratio matches
     * its cell's ratio from collage.getAspectRatio(i), recycling the uncropped source.
     */
    private void cropBitmaps() {
        for (int i=0; i<bitmaps.length; i++) {
            float aspectRatio = (float) collage.getAspectRatio(i);
            Bitmap bmp = bitmaps[i];
            float bmpRatio = bmp.getWidth() / (float)bmp.getHeight();

            // NO need to cut
            float dist = bmpRatio - aspectRatio;
            // A difference under 0.01 counts as a match, e.g. a 1280x960 bitmap (1.333) in a 4:3
            // cell is left as it is.
            if (dist > -0.01f && dist < 0.01f) continue;

            // Top offset of the preview, scaled from screen to bitmap coordinates
            int offset = (int)((DensityUtil.dp2px(this, 65) + SnapConfig.getInstance().getLevel())
                    / (SnapConfig.getInstance().screenWidth * 1 / 3f * 4) * bmp.getHeight());

            // 1:1比例
            if (aspectRatio == 1 && offset >= 0 && offset + bmp.getWidth() <= bmp.getHeight()) {
                // For square cells, takes a width-by-width square that starts offset rows down,
                // but only when it fits. For a 960x1280 bitmap with offset 100, 100+960=1060 fits
                // in 1280, so rows 100 to 1059 are kept; otherwise the centred crop below is used.
                Bitmap result = Bitmap.createBitmap(bmp, 0, offset, bmp.getWidth(), bmp.getWidth());
                bitmaps[i] = result;
                bmp.recycle();
                continue;
            }

            // Get the clip rectangle in the picture
            Matrix matrix = new Matrix();
            // A unit rect of size aspectRatio by 1 is fitted CENTER into the bitmap bounds, which
            // gives the largest centred rect of that ratio. For a 1280x960 bitmap and ratio 1 it
            // maps to (160,0,1120,960).
            RectF rcCrop = new RectF(0, 0, aspectRatio, 1);
            matrix.setRectToRect(rcCrop, new RectF(0,0,bmp.getWidth(),bmp.getHeight()), Matrix.ScaleToFit.CENTER);
            matrix.mapRect(rcCrop);

            // Do the cropping
            Bitmap result = Bitmap.createBitmap(bmp, (int)rcCrop.left, (int)rcCrop.top, (int)rcCrop.width(), (int)rcCrop.height());
            // The cropped copy replaces the entry before the source is recycled, so the array
            // never holds a recycled bitmap.
            bitmaps[i] = result;
            bmp.recycle();
        }
    }

    /**
     * Returns the tapped cell index to the caller in the "replace" extra and closes; this is only
     * wired up for layouts without "c_1_1".
     */
    @Override
    public void onImageReplace(CollageView view, int index) {
        if (null != collage) {
            Analytics.onEvent(getApplicationContext(), "collage_photo_retake_click");
        }
        Intent dataIntent = new Intent();
        dataIntent.putExtra("replace", index);
        setResult(RESULT_OK, dataIntent);
        finish();
    }

    @Override
    public void onCollageReady() {
    }

    /**
     * Body of the thread started by loadCollage. If decoding fails it returns early, so the save
     * and edit buttons never get listeners.
     */
    @Override
    public void run() {
        // Load collage bitmaps
        if (!loadBitmaps()) {
            // This runs on the loading thread; a toast is shown from the main thread.
            handler.post(() -> ToastUtil.showToast(this, R.string.invalid_file));
            return;
        }

        // Cropping happens here, off the main thread, before the bitmaps reach the view.
        cropBitmaps();

        // Display and finish loading
        handler.post(new Runnable() {
            @Override
            public void run() {
                collageView.setImages(bitmaps);
                // Layouts containing "c_1_1" start with no selected cell (-1); all others select
                // the first cell.
                if (collage.getPath().contains("c_1_1")) {
                    collageView.setSelectedCell(-1);
                } else {
                    collageView.setSelectedCell(0);
                }
                // Listeners are attached only after setImages, so save and edit cannot run before
                // the collage has its images.
                saveLayout.setOnClickListener(PhotoCollageActivity.this);
                effectLayout.setOnClickListener(PhotoCollageActivity.this);
            }
        });
    }

    /**
     * Deletes the source photo files; it runs on back press and when an editor result with a
     * foreign "toback" closes this screen.
     */
    private void deleteCollageFiles() {
        if (collagePaths != null && collagePaths.length > 0) {
            for (String path : collagePaths) {
                FileDeleteUtils.deleteFile(path);
            }
        }
    }

    private void reportSaveClick(String button) {
        HashMap<String, String> param = new HashMap<>(2);
        param.put("from", "photo");
        param.put("button", button);
        Analytics.onEventWithMap(this, "camera_save_click", param);
    }

    /**
     * Sends the save-click event with a status label for MODE_PHOTO, MODE_VIDEO or MODE_COLLAGE;
     * any other value sends no status key.
     */
    private void reportSaveStatus() {
        HashMap<String, String> values = new HashMap<>(3);
        values.put("from", "photo");
        values.put("button", "save");

        if (saveStatus == BaseEditorActivity.MODE_PHOTO) {
            values.put("camera_save_status", "save&share");
        } else if (saveStatus == BaseEditorActivity.MODE_VIDEO) {
            values.put("camera_save_status", "send");
        } else if (saveStatus == BaseEditorActivity.MODE_COLLAGE) {
            values.put("camera_save_status", "upload");
        }

        Analytics.onEventWithMap(this, "camera_save_click", values);
    }

    /**
     * Binds the bottom bar. Only back gets its click listener here; save and effect get theirs in
     * run once loading succeeds.
     */
    private void initViews() {
        this.backLayout = findViewById(R.id.base_rl_editor_back);
        this.setTouchListenerWithAnim(this.backLayout);
        this.backLayout.setOnClickListener(this);
        TextView backText = findViewById(R.id.tv_back);
        this.backIcon = findViewById(R.id.base_editor_back);

        this.effectLayout = findViewById(R.id.base_rl_editor_effect);
        this.setTouchListenerWithAnim(this.effectLayout);
        this.effectIcon = findViewById(R.id.base_editor_effect);
        TextView effectText = findViewById(R.id.tv_effect);

        this.saveLayout = findViewById(R.id.base_rl_editor_save);
        this.setTouchListenerWithAnim(this.saveLayout);
        this.saveButton = findViewById(R.id.base_editor_save);
        this.saveIcon = findViewById(R.id.iv_save_icon);
        this.saveText = findViewById(R.id.tv_save);

        collageView = findViewById(R.id.collage_view);
        // The watermark is set on the view before any save, so saved files include it when the
        // setting is on.
        if (AppSettings.isWatermarkEnabled()) {
            collageView.setWatermark(new Watermark.Builder(R.drawable.ic_water_mark, R.drawable.ic_water_mark).build());
        }

        ConstraintLayout bottomLayout = this.findViewById(R.id.base_editor_bottom);
        ConstraintLayout topContainerLayout = this.findViewById(R.id.ll_container);
        // Tapping the container around the collage clears the cell selection (see onClick).
        topContainerLayout.setOnClickListener(this);

        this.findViewById(R.id.iv_share_tips).setVisibility(View.VISIBLE);
        this.saveIcon.setImageResource(R.drawable.snap_selector_icon_save_gray);
        this.saveText.setText(R.string.profile_edit_save);

    }

    /**
     * Reads the paths, layout and retake count from the Intent, sets up the collage view, then
     * starts the loading thread; collageView must already exist, so initViews has to run first.
     */
    private void loadCollage() {
        Intent intent = getIntent();
        this.collagePaths = intent.getStringArrayExtra("key_collage_paths");
        String layout = intent.getStringExtra("key_collage");
        retakeCount = getIntent().getIntExtra("key_retake_count", 0);

        // With no paths or no layout, no collage is set and no loading thread starts, so the save
        // and edit buttons never get their listeners.
        if (collagePaths == null || collagePaths.length <= 0 || TextUtils.isEmpty(layout)) {
            return;
        }

        collage = new Collage(this.getApplicationContext(), layout);
        collageView.setCollage(collage);
        // "c_1_1" layouts get no cell click listener, so their cells cannot be tapped to replace a
        // photo.
        if (!layout.contains("c_1_1")) {
            collageView.setOnCollageClickListener(this);
        }

        // Integer division: 1080x2340 gives 2340/1080 = 2, so the screen counts as long; 1080x2000
        // gives 1 both ways, so it does not.
        boolean isLongScreen = (mConfig.screenHeight / mConfig.screenWidth >= 2 || mConfig.screenWidth / mConfig.screenHeight >= 2);
        if (layoutNames.contains(layout)) {
            if (isLongScreen) {
                int y = mConfig.previewTop;
                DensityUtil.dp2px(getApplicationContext(), 188);
                int h = mConfig.screenWidth * 4 / 3;
                mConfig.getLevel();
            }

            int y = SnapConfig.getInstance().screenWidth;
        } else {
            if (!isLongScreen) {
                DensityUtil.dp2px(getApplicationContext(), 65);
            } else {
                int y = mConfig.previewTop;
                DensityUtil.dp2px(getApplicationContext(), 230);
                int h = mConfig.screenWidth;
                mConfig.getLevel();
            }

            int y = SnapConfig.getInstance().screenWidth;
        }

        // Decoding happens on a plain thread; results return to the UI only through handler.
        new Thread(this).start();
    }

    /**
     * Decodes every path with a size cap: 1280 (1024 on screens up to 480 px wide), reduced to
     * 1024 (or 800) when there are more than two images. Three photos on a 720 px screen use a
     * 1024 cap.
     */
    private boolean loadBitmaps() {
        boolean smallScreen = SnapConfig.getInstance().screenWidth <= 480;
        bitmaps = new Bitmap[collagePaths.length];
        int maxWidth = smallScreen? 1024 : 1280;
        if (bitmaps.length > 2) {
            maxWidth = smallScreen? 800 : 1024;
        }

        Bitmap bmp;
        for (int i=0; i<bitmaps.length; i++) {
            bmp = BitmapUtil.decodeBitmap(collagePaths[i], maxWidth, maxWidth);
            // One failed decode aborts the whole load and leaves any earlier bitmaps in the array.
            if (bmp == null) return false;
            bitmaps[i] = bmp;
        }
        return true;
    }

    private void dispatchOutput() {
        // Skips the hand-off once the activity is closing, so no result is set and no share screen
        // starts after finish.
        if (isFinishing()) {
            return;
        }

        if (returnResult) {
            returnResult(outputPath);
        } else {
            shareFile(outputPath);
        }
    }

    /**
     * Null checks let this run before the views are bound; onResume turns the buttons back on.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (null != backIcon) {
            backIcon.setEnabled(enabled);
        }
        if (null != saveButton) {
            saveButton.setEnabled(enabled);
        }
        if (null != effectIcon) {
            effectIcon.setEnabled(enabled);
        }
    }

    /**
     * Status 4098 writes to a temp file and opens the editor, without setting outputPath. Any
     * other status writes to the gallery path, registers the file (MediaStore insert on API 29 and
     * below, plus a scanner broadcast), and for 4097 stores outputPath and hands it on.
     */
    private void saveCollageImage(int status) {
        String filename;
        if (collageView != null) {
            long timeMillis = System.currentTimeMillis();

            if (status == 4098) {
                filename = AppSettings.getTempFilePath(getApplicationContext(), timeMillis);
                collageView.saveToFile(filename);
            } else {
                filename = AppSettings.getEffectJpgPath(timeMillis);
                collageView.saveToFile(filename);
                // On API 29 and below the file is also inserted through MediaStoreHelper.
                if (Build.VERSION.SDK_INT <= 29) {
                    com.cydelor.common.storage.MediaStoreHelper.insertImage(filename, timeMillis, 0, 0L, null, getContentResolver());
                }

                // Notify the media scanner
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(filename)));
                sendBroadcast(intent);
            }

            Analytics.onEventWithValue(getApplicationContext(), "collage_photo_retake_count", "retake_count", ""+retakeCount);
            if (status == 4097) {
                // Finish saving
                outputPath = filename;
                isSaving = false;
                dispatchOutput();
            } else if (status == 4098) {
                // Jump to effect editor
                openEditor(filename);
            }
        } else {
            // With no collage view nothing is written, so the buttons disabled by onClick are
            // turned back on here.
            this.setButtonsEnabled(true);
            LogUtils.error("PhotoCollageActivity", "save error!");
        }
    }

    private void openEditor(String filename) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.setData(Uri.fromFile(new File(filename)));
        // Request code 1 is handled in onActivityResult together with 4098.
        startActivityForResult(intent, 1);
    }

    private void returnResult(String filename) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("file_path", filename);
        setResult(RESULT_OK, dataIntent);
        finish();
    }

    /**
     * Opens the share screen with request code 6; an empty filename sends no file extras.
     */
    private void shareFile(String filename) {
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("key_from_activity", "collage");
        if (!TextUtils.isEmpty(filename)) {
            intent.putExtra("share_file_path", filename);
            intent.setData(Uri.fromFile(new File(filename)));
        }
        startActivityForResult(intent, 6);
        if (null != collage) {
            Analytics.onEventWithValue(getApplicationContext(), "collage_photo_save_click", "collage_name", collage.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child screens ask this one to close through their result data.
        super.onActivityResult(requestCode, resultCode, data);
        // 当子Layer发送结束时，需要关闭所有的层级
        switch (requestCode) {
            case 4098:
            case 1: {
                // Editor results close this screen only on RESULT_OK, and only when returnResult
                // is set or the data carries "toback".
                if (resultCode == RESULT_OK && (
                        data != null && data.hasExtra("toback") ||
                        returnResult)) {
                    // In return-result mode the editor's data is passed on unchanged to the
                    // caller.
                    if (returnResult) {
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    }
                    String name = this.getClass().getCanonicalName();
                    // A "toback" naming this class stops the chain here; any other value passes
                    // the result up and deletes the source files.
                    if (!name.equals(data.getStringExtra("toback"))) {
                        setResult(RESULT_OK, data);
                        finish();

                        deleteCollageFiles();
                    }
                }

                break;
            }
            case 4: {
                if (resultCode == RESULT_OK) {
                    if (null == data) {
                        return;
                    }

                    // Only a "has_joined" result closes with "quit_activities"; it is false when
                    // "play_again" is set and true otherwise.
                    boolean isJoin = data.getBooleanExtra("has_joined", false);

                    // "back_home" takes precedence and just closes this screen.
                    if (data.getBooleanExtra("back_home", false)) {
                        finish();
                    } else if (isJoin) {
                        final boolean isAgain = data.getBooleanExtra("play_again", false);
                        Intent dataIntent = new Intent();
                        if (isAgain) {
                            dataIntent.putExtra("quit_activities", false);
                        } else {
                            dataIntent.putExtra("quit_activities", true);
                        }
                        setResult(RESULT_OK, dataIntent);
                        finish();
                    } else {
                        data.getBooleanExtra("need_share", false);
                    }
                }
                break;
            }
            case 5: {
                if (resultCode == RESULT_OK && data != null) {
                    final boolean isAgain = data.getBooleanExtra("play_again", false);

                    // Same rule as case 4, without the "has_joined" check.
                    if (data.getBooleanExtra("back_home", false)) {
                        finish();
                    } else {
                        Intent dataIntent = new Intent();
                        if (isAgain) {
                            dataIntent.putExtra("quit_activities", false);
                        } else {
                            dataIntent.putExtra("quit_activities", true);
                        }
                        setResult(RESULT_OK, dataIntent);
                        finish();
                    }
                }
                break;
            }
            case 6: {
                // When sharing returns for the first time, the save icon is swapped for the
                // success animation; the visibility check keeps this from repeating, and tapping
                // the animation shares outputPath again.
                if (saveIcon.getVisibility() == View.VISIBLE) {
                    saveIcon.setVisibility(View.GONE);

                    LottieAnimationView animationView = (LottieAnimationView) this.findViewById(R.id.lav_save_success_animation);
                    animationView.setVisibility(View.VISIBLE);
                    animationView.playAnimation();

                    animationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareFile(outputPath);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; any screen can close this one by posting "finish_activity".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String msg) {
        if (TextUtils.equals(msg, "finish_activity")) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showToastMessage(this, msg);
        finish();
    }

    /**
     * The back action is handled by super before analytics and the deletion of the source photo
     * files.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportSaveClick("back");
        Analytics.onEventWithValue(this.getApplicationContext(), "camera_save_normal_click", "click", "back");
        deleteCollageFiles();
    }

    @Override
    protected void onResume() {
        Analytics.onEvent(getApplicationContext(), "camera_save_normal_show");

        if (collage != null) {
            Analytics.onEventWithValue(getApplicationContext(), "collage_act_photo_resume", "collage_name", collage.getPath());
        }

        super.onResume();
        // Turns back on the buttons that onClick disables, so they work again after returning from
        // the editor or share screens.
        this.setButtonsEnabled(true);

        Analytics.onEventWithValue(this, "camera_save_show", "from", "photo");
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are dropped before the buttons are disabled.
        if (AppStateUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.base_rl_editor_back:
                setButtonsEnabled(false);
                onBackPressed();
                break;
            case R.id.base_rl_editor_save:
                reportSaveStatus();
                Analytics.onEventWithValue(this.getApplicationContext(), "camera_save_normal_click", "click", "save");
                setButtonsEnabled(false);
                // The collage is rendered again while isSaving is set or nothing has been saved
                // yet; after that the saved outputPath is reused.
                if (isSaving || TextUtils.isEmpty(outputPath)) {
                    saveCollageImage(4097);
                } else {
                    dispatchOutput();
                }

                break;
            case R.id.base_rl_editor_effect:
                this.reportSaveClick("edit");
                Analytics.onEventWithValue(this.getApplicationContext(), "camera_save_normal_click", "click", "edit");
                setButtonsEnabled(false);
                // Edit follows the same rule and only renders when no saved file exists yet.
                if (isSaving || TextUtils.isEmpty(outputPath)) {
                    saveCollageImage(4098);
                } else {
                    openEditor(outputPath);
                }

                break;

            // Falls through to default after clearing the selection.
            case R.id.ll_container:
                if (null != collageView) {
                    collageView.setSelectedCell(-1);
                }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here is balanced by the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_photo_collage);
        handler = new ActivityHandler(this);

        // Starts true so that the first save click always renders the collage.
        isSaving = true;

        Sticker sticker = StickerManager.getInstance().getCurrentSticker();
        if (sticker != null) {
            int activityType = sticker.mActivityType;
            sticker.getRes_id();
        }

        // initViews must come before loadCollage, which uses collageView and starts the thread
        // that posts to handler.
        initViews();
        loadCollage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
