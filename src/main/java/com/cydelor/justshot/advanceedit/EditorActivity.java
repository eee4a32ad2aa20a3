/*
 * Hosts the photo editor. onCreate configures the editing libraries, creates an EditSession with a
 * face processor, shows the main view or a requested mode, and starts loading the image named by
 * the launching Intent on a loader thread. Views ask for mode changes through viewActionListener,
 * which runs switchEditMode on the UI thread; switchEditMode builds the next view in changeView
 * and swaps it in after the old one animates out. Modes that need a face send the user to
 * FacePointActivity when none is found. Saving writes a JPEG and opens ShareActivity, and finish
 * waits for the loader and view worker threads before releasing the shared session.
 */
package com.cydelor.justshot.advanceedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.melnetor.gles.ShaderUtil;
import com.cydelor.advanceditor.editbase.EditBaseManager;
import com.cydelor.advanceditor.editbase.EditModeValidator;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.base.ActionListener;
import com.cydelor.advanceditor.editbase.base.AnimationEndListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.base.ResourceStatus;
import com.cydelor.advanceditor.editbase.face.FaceDataManager;
import com.cydelor.advanceditor.editbase.factory.EditorViewFactory;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.advanceditor.editbase.util.PressGuard;
import com.cydelor.advanceditor.editbase.util.TaskRunner;
import com.cydelor.advanceditor.editbase.view.EditorViewBase;
import com.cydelor.advanceditor.photoedit.PhotoEditManager;
import com.cydelor.advanceditor.photoedit.view.EditorViewFilter;
import com.cydelor.advanceeditor.EditorConfig;
import com.cydelor.advanceeditor.FaceBitmapCache;
import com.cydelor.advanceeditor.face.FacePointActivity;
import com.cydelor.advanceeditor.view.EditorViewMain;
import com.cydelor.shop.common.resource.download.ShopResourceDownloader;
import com.cydelor.shop.core.data.helper.ShopResourceHelper;
import com.cydelor.beautyedit.BeautyEditFactory;
import com.cydelor.beautyedit.BeautyEditManager;
import com.cydelor.beautyedit.bean.FaceInfo;
import com.cydelor.facebeauty.BeautyUtil;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.filter.FilterManager;
import com.cydelor.justshot.advanceedit.util.FileNameGenerator;
import com.cydelor.justshot.advanceedit.util.ImageLoader;
import com.cydelor.common.storage.MediaStoreHelper;
import com.cydelor.justshot.advanceedit.view.EditorViewSticker;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.analytics.Analytics;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.render.RenderManager;
import com.cydelor.util.PermissionUtil;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditorActivity extends BaseActivity {
    /**
     * Shared by every view and the loader thread; finish and onDestroy release it and set it to
     * null, so several paths check for null before use.
     */
    private EditSession editSession = null;

    /**
     * Created once in onCreate and reused whenever mode 0 is chosen, rather than rebuilt like the
     * other mode views.
     */
    private EditorViewMain mainView;
    private FaceDataManager faceProcessor = null;

    /**
     * The view now on screen; changeView replaces it, and most lifecycle calls and result checks
     * go to it.
     */
    public EditorViewBase currentView = null;

    /**
     * Mirrors the mode last given to editSession.setMode, and is read by the loader callback and
     * refreshStickerView.
     */
    private int mode;
    /**
     * Set by saveImage and passed to ShareActivity; onBackPressed reports RESULT_OK only once it
     * is non-null.
     */
    private String savedFilePath;
    private Uri savedUri;

    private boolean firstResume = true;

    /**
     * The thread from ImageLoader.load, kept so a second load is skipped while it runs and so
     * finish can wait for it.
     */
    private Thread loadThread = null;

    /**
     * Starts from the launching Intent's INTENT_PARAM_PHOTO_SAVED extra, becomes true after a save
     * that leaves no pending changes, and is returned by finishWithResult.
     */
    private boolean photoSaved = false;

    private Uri inputUri;

    /**
     * Gives the sticker view the activity as its context.
     */
    private EditorViewSticker.ContextProvider stickerListener = new EditorViewSticker.ContextProvider() {
        @Override
        public Activity getContext() {
            return EditorActivity.this;
        }
    };

    /**
     * Set just before the no-face dialog is dismissed to open FacePointActivity, so the dismiss
     * listener does not also fall back to the main view; the listener then clears it.
     */
    private boolean returnedFromFacePoint = false;

    /**
     * Views may call back from any thread, so both callbacks run at once on the main thread and
     * otherwise post to it, because switching views and finishing touch the window.
     */
    private ActionListener viewActionListener = new ActionListener() {
        @Override
        public void onSwitchMode(final int mode) {
            if (PressGuard.isMainThread()) {
                switchEditMode(mode);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchEditMode(mode);
                    }
                });
            }
        }

        @Override
        public void onBack(int backKeyCode) {
            if (PressGuard.isMainThread()) {
                onBackPressed();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
            }
        }
    };

    /**
     * Passed to every non-main view; only loadResource does work, converting the editor's
     * ResourceInfo into a shop item and downloading it with the caller's callback.
     */
    private ResourceListener resourceListener = new ResourceListener() {
        @Override
        public void loadResource(ResourceInfo info, ResourceCallback callback) {
            new ShopResourceDownloader(EditorActivity.this).download(ShopResourceHelper.toShopItem(info), false, callback);
        }

        @Override
        public boolean checkResource(int editType, int resType) {
            // Returns false for every resType, 1 and 2 included.
            if (resType == 1) {
                return false;
            }
            if (resType == 2) {
                return false;
            }
            return false;
        }

        @Override
        public void clear() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onResourceLoaded(ResourceInfo info, ResourceStatus status) {

        }

        @Override
        public void onBusyChanged(boolean isBusy, ResourceStatus status) {

        }
    };

    /**
     * Asks whether to place face points by hand for a mode that needs a face. Confirming opens
     * FacePointActivity with request code 1, and onActivityResult resumes with target_mode; any
     * other way of closing falls back to mode 0.
     */
    private void showNoFaceDialog(final int targetMode) {
        final Dialog dialog = AdvancedEditDialogs.createAlertDialog(this,
                getResources().getString(R.string.edt_lbl_noface), null, null);
        dialog.findViewById(R.id.alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no inputUri the confirm button does nothing and the dialog stays open.
                if (inputUri != null) {
                    returnedFromFacePoint = true;
                    dialog.dismiss();
                    final Intent intent = new Intent();
                    intent.setClass(mConfig.appContext, FacePointActivity.class);
                    intent.setData(inputUri);
                    //保持一个唯一值
                    final int uniqKey = (int)(System.currentTimeMillis() / 1000L);
                    intent.putExtra("editoract_uniq_key", uniqKey);
                    try {
                        // The bitmap goes through FaceBitmapCache instead of the Intent, as a
                        // mutable ARGB_8888 copy; if copying throws, the activity still starts
                        // without it.
                        FaceBitmapCache.getInstance().putBitmap(uniqKey, editSession.getImageHolder().getBitmap().copy(
                                Bitmap.Config.ARGB_8888, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("target_mode", targetMode);
                    startActivityForResult(intent, 1);
                }
            }
        });

        dialog.findViewById(R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switchEditMode(0);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs for every dismissal, including the cancel button's; a second switch to mode
                // 0 stops early in changeView because that mode is already shown.
                if (returnedFromFacePoint == false) {
                    switchEditMode(0);
                }
                returnedFromFacePoint = false;
            }
        });
    }


    /**
     * Builds the view for mode and shows it. With no previous view it is shown at once; otherwise
     * the old view animates out first, and only after that is it stopped and released and the new
     * one attached and started.
     */
    private void switchEditMode(int mode) {
        if (this.editSession == null) {
            return;
        }
        EditorViewBase previousView = currentView;
        // changeView returns true when nothing changed: same mode, no face found (a dialog is now
        // shown), or no view built for the mode. Session and field modes then stay as they were.
        if (changeView(mode, false)) {
            return;     // Failed to change.
        }

        fixLayoutDirection();

        this.editSession.setMode(mode);
        this.mode = mode;
        if (previousView == null) {
            setContentView(this.currentView);
            this.currentView.attach();
            this.currentView.start();
        } else {
            previousView.animateOut(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted so that stopping and releasing the old view happens after its
                    // animation callback has returned, not inside it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            previousView.stop();
                            previousView.release();
                            setContentView(currentView);
                            currentView.attach();
                            currentView.start();
                        }
                    });
                }
            });
        }
    }

    /**
     * Reports whether the face processor has a face result. It first gives the processor the
     * session's bitmap if it has no image yet, then applies info when given. Null info only checks
     * the existing result, and a null processor gives false.
     */
    private boolean applyFaceInfo(FaceInfo info) {
        boolean success = false;
        if (this.faceProcessor != null) {
            if (!this.faceProcessor.hasImage()) {
                if (this.editSession == null
                        || this.editSession.getImageHolder() == null
                        || this.editSession.getImageHolder().getBitmap() == null) {
                } else {
                    this.faceProcessor.setImage(this.editSession.getImageHolder().getBitmap());
                }
            }
            if (info != null) {
                this.faceProcessor.updateFaceInfo(info);
            }
            if (this.faceProcessor.getFaceResult() != null) {
                success = true;
            }
        }
        return success;
    }

    private void refreshStickerView() {
        // Only mode 2 with a sticker view is attached and started here; onCreate calls this after
        // setContentView because it does not attach or start the first view itself.
        if (mode == 2 && currentView instanceof EditorViewSticker) {
            currentView.attach();
            currentView.start();
        }
    }

    /**
     * Must run before the EditSession is created in onCreate, since it sets up the shared managers
     * (context, debug flag, config, panel size) that the session and views read.
     */
    private void initEditorSdk() {
        BeautyUtil.init(getApplicationContext());
        final EditBaseManager editManager = EditBaseManager.getInstance();
        editManager.setContext(getApplicationContext());
        editManager.setPackageName("com.cydelor.justshot");
        editManager.setDebug(false);
        // Panel sizes are given in dp and turned into pixels for this screen: 144 dp at density
        // 3.0 is 432 px, and 56 dp is 168 px.
        editManager.setPanelWidth(DensityUtil.dpToPx(this, 144.0F));
        editManager.setPanelHeight(DensityUtil.dpToPx(this, 56.0F));
        editManager.setConfig(new EditorConfig());

        BeautyEditManager.getInstance().init(getApplicationContext());
        PhotoEditManager.getInstance().reset();
        PhotoEditManager.getInstance().setTemplateId(114);
        PhotoEditManager.getInstance().setLocale(Locale.ENGLISH);

        RenderManager.init(getApplicationContext());
    }

    /**
     * Finds the input Uri in the Intent and loads it into editSession, returning whether loading
     * worked. ACTION_SEND reads EXTRA_STREAM, ACTION_EDIT reads the data Uri and falls back to
     * EXTRA_STREAM, and any other action reads only the data Uri.
     */
    private boolean loadInputImage() {
        // Construct input parameters.
        String action;
        Intent intent = getIntent();
        action = intent.getAction();
        try {
            if (action != null && action.equals(Intent.ACTION_SEND)) {
                Bundle extras = intent.getExtras();
                inputUri = extras.getParcelable(Intent.EXTRA_STREAM);
            } else if (action != null && action.equals(Intent.ACTION_EDIT)) {
                inputUri = intent.getData();
                if (inputUri == null) {
                    Bundle extras = intent.getExtras();
                    inputUri = extras.getParcelable(Intent.EXTRA_STREAM);
                }
            } else {
                if (intent.getData() != null) {
                    inputUri = intent.getData();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

        if (inputUri == null || this.editSession == null) {
            LogUtils.print("EditorActivity", "No image iput, exit.");
            return false;
        }

        if (this.currentView instanceof EditorViewMain) {
            this.currentView.setUri(this.inputUri);
        }

        boolean loadResult = false;
        // file: Uris load by path. Other Uris are first mapped to a path for this app's own
        // provider, and loadFromUri is used when no path comes back or loading by path fails.
        if ("file".equalsIgnoreCase(inputUri.getScheme())) {
            loadResult = this.editSession.loadFromPath(inputUri.getPath());
        } else {
            String filePath = null;
            try {
                filePath = uriToFilePath(inputUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(filePath)) {
                loadResult = this.editSession.loadFromPath(filePath);
            }

            if (!loadResult) {
                loadResult = this.editSession.loadFromUri(inputUri);
            }
        }

        return loadResult;
    }

    /**
     * Loads the image on the ImageLoader thread and hands UI work to runOnUiThread. The return
     * value of loadInputImage is not used; success is judged by whether the session then has face
     * data and a history.
     */
    private void loadImageAsync() {
        if (loadThread != null && loadThread.isAlive()) {
            return;     // Still loading image.
        }
        loadThread = ImageLoader.load(this,
                null, null, new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoad() {

                        loadInputImage();
                        if (editSession != null && editSession.hasFaceData()
                                && editSession.getHistory() != null) {

                            // The loaded bitmap becomes the first history entry before face
                            // detection runs on it.
                            editSession.getHistory().push(
                                    editSession.getImageHolder().getBitmap());
                            final boolean hasFace = applyFaceInfo(null);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentView.onLoaded();
                                    // When the starting mode needs a face and none was found, the
                                    // user is asked to place one by hand.
                                    if (EditModeValidator.needsFace(mode) && !hasFace) {
                                        showNoFaceDialog(mode);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(getApplicationContext(), R.string.edt_tst_load_failed);
                                    // Without a usable image the editor cannot run, so the
                                    // activity closes after the toast.
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Writes the current edit as a JPEG under a name made from the current time, and sends a media
     * scan broadcast for the file. On Android 10 and below it also inserts the file into
     * MediaStore and keeps the Uri in savedUri; on newer versions savedUri keeps its earlier
     * value.
     */
    private void saveImage(boolean isShowSuccess) {
        // Get a filename.
        final long current = System.currentTimeMillis();
        this.savedFilePath = FileNameGenerator.generate(current);

        // Save what user has changed.
        MediaStoreHelper.prepare();
        // getResultBitmap takes the current view's engine so the result includes that view's edits
        // as well as the session image.
        ShaderUtil.compressBitmapToJpeg(editSession.getResultBitmap(currentView.getEngine()), this.savedFilePath);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            this.savedUri = MediaStoreHelper.save(savedFilePath, current, 0, 0L, null, getContentResolver());
        }

        currentView.onSaved();
        // photoSaved is set only when onSaved leaves the view with no pending changes.
        if (!currentView.hasChanges()) {
            photoSaved = true;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(this.savedFilePath));
        intent.setData(uri);
        sendBroadcast(intent);

        // The toast is posted to mHandler so it runs on that handler's thread, whichever thread
        // called saveImage.
        if (isShowSuccess && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getApplicationContext(), R.string.string_saved_success_toast);
                }
            });
        }
    }

    /**
     * Create sub view according to mode.
     *
     * @param mode           View mode created.
     * @param isStateRecover Whether to recover the state or not
     * @return true if the view was not changed.
     */
    private boolean changeView(int mode, boolean isStateRecover) {
        // Asking for the mode already shown is treated as no change, which is how repeated
        // switches to mode 0 end without effect.
        if (currentView.getEditMode() == mode) {
            return true;
        }
        // Mode 0 reuses mainView, clears and reloads its state, and returns before
        // EditBaseManager.setEditMode, so the manager keeps the previous mode's value.
        if (mode == 0) {
            mainView.clearState();
            mainView.loadState();
            mainView.setUri(inputUri);
            currentView = mainView;
            currentView.setOnActionListener(this.viewActionListener);
            return false;
        } else {
            // The face check runs only when the session has face data; with none, the mode opens
            // without it.
            if (EditModeValidator.needsFace(mode)
                    && editSession.hasFaceData()
                    && !applyFaceInfo(null)) {
                showNoFaceDialog(mode);
                return true;
            }
            // Mode 4 gets a filter view built from FilterManager's list with entries whose path
            // starts with filters/videomagic removed; removal goes through the iterator, which
            // avoids ConcurrentModificationException.
            if (mode == 4) {
                List<Filter> filters = FilterManager.getInstance(this).getFilters();
                if (filters != null) {
                    Iterator<Filter> iterator = filters.iterator();
                    while (iterator.hasNext()) {
                        Filter filter = iterator.next();
                        if (filter != null) {
                            String path = filter.getPath();
                            if (!TextUtils.isEmpty(path) && path.startsWith("filters/videomagic")) {
                                iterator.remove();
                            }
                        }
                    }
                }
                this.currentView = new EditorViewFilter(this, editSession, filters);
                ((EditorViewFilter) this.currentView).setOpenFavorFilter(false);
            } else if (mode == 2) {
                // Mode 2 gets a sticker view, told through isStateRecover whether to restore its
                // state; onCreate passes true only when it starts in mode 2.
                this.currentView = new EditorViewSticker(this, editSession, stickerListener, isStateRecover);
            } else {
                EditorViewBase newView = EditorViewFactory.create(this, editSession, mode);
                if (newView == null) {
                    return true;
                }
                currentView = newView;
            }
            this.currentView.setResourceListener(resourceListener);
            this.currentView.setOnActionListener(this.viewActionListener);
        }
        EditBaseManager.getInstance().setEditMode(mode);
        return false;
    }

    /**
     * Forces the current view to lay out left to right on API 17 and above. In trim seek bar modes
     * it also forces the first SeekBar in the bottom panel's nested container to LTR, because that
     * direction is not passed down from the parent.
     */
    private void fixLayoutDirection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        currentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        if (!EditModeValidator.hasTrimSeekBar(currentView.getEditMode())) {
            return;     // Not editor trim mode.
        }
        try {
            // The path is fixed: editor_panel_bottom, its first child, then that child's first
            // child, which holds the seek bar.
            ViewGroup panel = currentView.findViewById(R.id.editor_panel_bottom);
            ViewGroup horizontalPanel = (ViewGroup) panel.getChildAt(0);
            ViewGroup container = (ViewGroup) horizontalPanel.getChildAt(0);
            // Works as a presence check: if editor_trim_seek is missing, the call on null throws
            // and the catch below leaves the layout as it is.
            container.findViewById(R.id.editor_trim_seek).getLayoutDirection();

            final int childCount = container.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = container.getChildAt(i);
                if (child instanceof SeekBar) {
                    child.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    break;
                }
            }
        } catch (Exception e) {
            return;     // Ignore a panel without the expected views.
        }
    }

    /**
     * Finish the activity. Pass edit result back.
     */
    private void finishWithResult() {
        // If finishing has already started, this returns so the result is not set a second time.
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("INTENT_PARAM_PHOTO_SAVED", photoSaved);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Maps a content Uri from this app's own provider back to a file path. images/ resolves under
     * external storage (under the app's external Pictures directory on Android 10+ without legacy
     * storage), root/ turns the rest directly into an absolute path, files/ resolves under the
     * internal files directory, and any other Uri gives null.
     */
    public String uriToFilePath(Uri uri) throws Exception{
        String imagePrefix = "content://" + getPackageName() + ".provider/images/";
        String rootPrefix = "content://" + getPackageName() + ".provider/root/";
        String filePrefix = "content://" + getPackageName() + ".provider/files/";

        // Decoded first so escaped characters such as %20 match real file names before the prefix
        // test.
        String uriString = URLDecoder.decode(uri.toString());
        String filePath;
        if (uriString.startsWith(imagePrefix)) {
            String imagePath = uriString.substring(imagePrefix.length(), uriString.length());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    filePath = resolveChildPath(Environment.getExternalStorageDirectory(), imagePath);
                } else {
                    File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    filePath = resolveChildPath(picturesDir, imagePath);
                }
            } else {
                filePath = resolveChildPath(Environment.getExternalStorageDirectory(), imagePath);
            }
            return filePath;
        }
        else if (uriString.startsWith(rootPrefix)) {
            String rootPath = uriString.substring(rootPrefix.length(), uriString.length());
            return new File(rootPath).getAbsolutePath();
        }
        else if (uriString.startsWith(filePrefix)) {
            String filesPath = uriString.substring(filePrefix.length(), uriString.length());
            return resolveChildPath(new File(getFilesDir().getPath()), filesPath);
        } else {
            return null;
        }
    }

    /**
     * Resolves child under base and returns its absolute path, or null when the canonical path
     * leaves base. With base /sdcard, child ../data/x is /data/x and gives null; ../sdcard2/x is
     * /sdcard2/x, which also gives null because the prefix checked is /sdcard/ with the separator
     * added.
     */
    private static String resolveChildPath(File base, String child) throws IOException {
        File file = new File(base, child);
        // A null base stands for the process working directory, which is what new File(null,
        // child) resolves against.
        File root = base != null ? base : new File("").getAbsoluteFile();
        String basePath = root.getCanonicalPath();
        String canonicalPath = file.getCanonicalPath();
        if (!canonicalPath.equals(basePath)
                && !canonicalPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Blocks the calling thread until the image loader and the current view's work thread end, so
     * the session is released only after nothing is using it. Release happens here as well as in
     * onDestroy, and the null check stops it running twice.
     */
    @Override
    public void finish() {
        if (loadThread != null && loadThread.isAlive()) {
            LogUtils.print("EditorActivity", "wait...等待图片加载完成");
            TaskRunner.waitFor(loadThread);
            loadThread = null;
            LogUtils.print("EditorActivity", "finish...图片加载完成");
        }

        Thread processThread = currentView.getWorkThread();
        if (processThread != null && processThread.isAlive()) {
            LogUtils.print("EditorActivity", "wait...等待图片处理完成");
            TaskRunner.waitFor(processThread);
            LogUtils.print("EditorActivity", "finish...图片处理完成");
        }
        if (editSession != null) {
            editSession.release();
            editSession = null;
        }
        super.finish();
    }

    /**
     * Time of the last accepted save and share tap, used to ignore a second tap within the
     * double-tap timeout.
     */
    public long lastClickTime = 0L;
    @Override
    @SuppressLint("NewApi")
    public void handleMessage(Message msg) {
        // Message 12290 saves the image and opens ShareActivity; every other message goes to
        // BaseActivity.
        switch (msg.what) {
            case 12290:
                // 如果没有变更，且图片已保存的不提示是否保存
                if (photoSaved && !currentView.hasChanges()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.string_saved_success_toast);
                    finish();
                    return;
                }

                // Navigate to the share view.
                if (System.currentTimeMillis() - lastClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    lastClickTime = System.currentTimeMillis();
                    // Saving and starting ShareActivity run inside runWithLoading; failures are
                    // caught and reported through a toast posted to mHandler.
                    SceneFileUtils.runWithLoading(EditorActivity.this, "", "", new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        saveImage(true);
                                        Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                                        intent.putExtra("key_from_activity", "edit");
                                        intent.setData(savedUri);
                                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri localUri = Uri.fromFile(new File(savedFilePath));
                                        localIntent.setData(localUri);
                                        sendBroadcast(localIntent);
                                        intent.putExtra("share_file_path", savedFilePath);
                                        intent.putExtra("extra_from_photo_editor", true);
                                        // This setData replaces the earlier savedUri, so
                                        // ShareActivity receives the file Uri, and share_file_path
                                        // carries the same path. Request code 2 returns through
                                        // onActivityResult.
                                        intent.setData(Uri.fromFile(new File(savedFilePath)));
                                        EditorActivity.this.startActivityForResult(intent, 2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(getApplicationContext(), R.string.file_save_failed);
                                            }
                                        });
                                    }
                                }
                            }
                        , mHandler);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Request 1 (face points): with face data present the returned FaceInfo is applied, otherwise
     * the image is loaded again, then the view moves to target_mode. Requests 2 and 12289 finish
     * with the saved flag. A cancelled request 1 falls back to mode 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    FaceInfo faceInfo = data.getParcelableExtra("face_info");
                    if (editSession != null && editSession.hasFaceData()) {
                        applyFaceInfo(faceInfo);
                    } else {
                        loadImageAsync();
                    }
                    final int switchMode = data.getIntExtra("target_mode", 0);
                    // onLoaded is called before switching, while the view shown is still the one
                    // that was active when FacePointActivity opened.
                    currentView.onLoaded();
                    switchEditMode(switchMode);
                    break;

                case 2:
                    finishWithResult();
                    break;
                case 12289:
                    finishWithResult();
                    break;
                default:
                    break;
            }
        } else {
            if (requestCode == 1) {
                switchEditMode(0);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Ignored while the current view is processing. With unsaved changes and a non-empty history
     * it asks for confirmation before finishing; otherwise it finishes at once with RESULT_OK only
     * if a file was saved.
     */
    @Override
    public void onBackPressed() {
        if (currentView.isProcessing()) {
            return;     // Block back key.
        }

        // Show warning and button if we have made changes.
        if (currentView.hasChanges() && editSession.getHistory().getCount() != 0) {
            final Dialog dialog = AdvancedEditDialogs.createAlertDialog(this,
                    this.getResources().getString(R.string.edt_lnl_quitmsg), null, null);
            dialog.findViewById(R.id.alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because processing may have started while the dialog was open.
                    if (currentView.isProcessing()) {
                        return;     // Block dialog confirm button.
                    }

                    dialog.dismiss();

                    finish();
                    releaseResources();
                }
            });
            dialog.findViewById(R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return;
        }

        setResult(this.savedFilePath != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Setup order matters: libraries first, then the session and face processor, then the main
     * view as fallback, then the requested view, and only then the image load that reports to
     * these views. EventBus registration is last and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        initEditorSdk();
        jsWorkDir_Init();

        // First init, we need to set default edit mode first.
        EditBaseManager.getInstance().setEditMode(9);


        // Create session and face detector.
        editSession = new EditSession(getApplicationContext());
        editSession.setCallback(this);
        faceProcessor = BeautyEditFactory.create();
        editSession.setFaceProcessor(faceProcessor);

        // Create the main view and register its listeners.
        this.mainView = new EditorViewMain(this, editSession);
        this.mainView.initViews();
        this.mainView.setHandler(mHandler);
        this.mainView.setOnActionListener(this.viewActionListener);
        this.currentView = mainView;  // Main view is always available.



        // Get parameters.
        Intent intent = getIntent();
        mode = intent.getIntExtra("extra_switch_mode", 0);
        photoSaved = getIntent().getBooleanExtra("INTENT_PARAM_PHOTO_SAVED", false);
        // Unknown mode extras fall back to the main view.
        if (!EditModeValidator.isValidMode(mode)) {
            mode = 0;
        }
        int editMode = mode;
        // The returned flag is not checked: if the view does not change, mainView stays current,
        // while editSession and mode still record the requested value.
        changeView(editMode, editMode == 2);
        editSession.setMode(mode);

       if (this.currentView instanceof EditorViewMain) {
            Analytics.logEvent(mConfig.appContext, "editpage_item_action_click"
                    , "type", "beauty");
        }

       fixLayoutDirection();

        setContentView(this.currentView);
        refreshStickerView();

        // Load the input image.
        loadImageAsync();

        EventBus.getDefault().register(this);
    }

    private void releaseResources() {
    }

    /**
     * Releases the view and, if finish has not already done so, the session, then unregisters from
     * EventBus after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        currentView.release();
        if (editSession != null) {
            editSession.release();
            editSession = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for String events sent through EventBus; the two finish messages
     * close the editor with the saved flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String msg) {
        if (TextUtils.equals(msg, "finish_activity")
                || TextUtils.equals(msg, "finish_editactivity")) {
            finishWithResult();
        }
    }

    @Override
    protected void onPause() {
        currentView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 603:
                if (grantResults.length > 0) {
                    int storage = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the configured country code to the edit manager on every resume. The storage
     * permission request (code 100) is made only on the first resume, and the current view is
     * shown again each time.
     */
    @Override
    protected void onResume() {
        EditBaseManager.getInstance().setCountryCode(SnapConfig.getInstance().countryCode);

        if (firstResume) {
            PermissionUtil.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
            firstResume = false;
        }
        currentView.show();
        super.onResume();
    }

}
