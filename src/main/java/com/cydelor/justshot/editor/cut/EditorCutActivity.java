/*
 * Hosts the cut-out editor: onCreate initializes the SDKs, builds an EditSession with a face data
 * manager, wraps it in an EditorViewCut, wires the view's buttons and listeners, then loads the
 * image on a worker thread. Background changes go through setBackgroundBitmap, which updates the
 * session and posts message 12297 so the handler shows or hides the background close button and
 * border. Saving renders the session into a timestamped JPEG, registers it with the media store
 * and a scan broadcast, and opens ShareActivity with request code 2, whose return type
 * onActivityResult passes back to the caller. The editor, editorView, sharedFilePath, resultUri
 * and the scale factors are shared across these paths, and finish waits for the load and work
 * threads before it releases the session.
 */
package com.cydelor.justshot.editor.cut;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gles.ShaderUtil;
import com.melnetor.selfie.route.Router;
import com.lanrovo.camerabase.permission.PermissionHelper;
import com.cydelor.advanceditor.editbase.EditBaseManager;
import com.cydelor.advanceditor.editbase.EditModeValidator;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.base.ActionListener;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.editbase.base.ResourceResult;
import com.cydelor.advanceditor.editbase.face.FaceDataManager;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.advanceditor.editbase.util.PressGuard;
import com.cydelor.advanceditor.editbase.util.TaskRunner;
import com.cydelor.advanceditor.editbase.util.ThreadLauncher;
import com.cydelor.advanceditor.photoedit.PhotoEditManager;
import com.cydelor.advanceeditor.EditorConfig;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.analytics.Analytics;
import com.cydelor.beautyedit.BeautyEditFactory;
import com.cydelor.beautyedit.BeautyEditManager;
import com.cydelor.beautyedit.bean.FaceInfo;
import com.cydelor.facebeauty.BeautyUtil;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.advanceedit.AdvancedEditDialogs;
import com.cydelor.common.storage.MediaStoreHelper;
import com.cydelor.justshot.editor.cut.model.CutItem;
import com.cydelor.justshot.share.ShareActivity;
import com.cydelor.justshot.shop.resource.ShopResourceBridge;
import com.cydelor.mediabridgelib.MediaBridgeSDK;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.shop.common.resource.download.ShopResourceDownloader;
import com.cydelor.shop.core.data.helper.ShopResourceHelper;
import com.cydelor.util.FileNameUtil;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditorCutActivity extends BaseActivity {
    protected EditorViewCut editorView;
    protected EditSession editor = null;
    private FaceDataManager faceEditor = null;

    /**
     * Raw "extra_switch_mode" value; EditBaseManager gets it before validation, while the session
     * gets it after invalid values are replaced with 0.
     */
    private int switchMode;
    /**
     * Set by resolveFromSource to "activity", "edit" or "selfie".
     */
    public String fromSource = "";
    /**
     * Time of the last accepted tap for message 12295, used to drop taps that come within the
     * double-tap timeout.
     */
    public long lastClickTime = 0;
    /**
     * Read from the "shareActivityCallFromGallery" extra, default 1; only the value 2 makes
     * resolveFromSource choose "edit".
     */
    public int callFromGallery;
    private String stickerType;
    /**
     * Path of the most recently rendered JPEG; once any save has set it, onBackPressed returns
     * RESULT_OK instead of RESULT_CANCELED.
     */
    public String sharedFilePath;
    /**
     * Media store URI from the last insertImage call; the 12295 path passes it as the data of the
     * ShareActivity intent.
     */
    private Uri resultUri;

    /**
     * Starts true so the first onResume requests storage permission, and is set true again after
     * the user is sent to app settings so the request repeats on return.
     */
    private boolean needStoragePrompt = true;
    /**
     * Set for ACTION_SEND or ACTION_EDIT launches; such sessions finish in onPause unless the shop
     * is open, cannot recover from a failed load, and show a toast after saving.
     */
    private boolean fromExternalIntent = false;

    /**
     * Worker thread running the image load; a live thread blocks a second load and is handed to
     * TaskRunner.waitFor in finish.
     */
    private Thread loadThread = null;
    protected boolean useDefaultBackground = true;
    /**
     * Aspect factors last applied to cutState; they start at 1 so the first inversion in the
     * background listener changes nothing.
     */
    private float scaleWidth = 1.0f;
    private float scaleHeight = 1.0f;
    /**
     * Assigned at the end of onCreate; nothing in this class resets it.
     */
    public static EditorCutActivity instance;
    /**
     * The editor works on a finished picture: the background takes no filter, and removing the
     * last layer leaves the editor on the texts instead of the background.
     */
    public boolean isFinalMode;

    /**
     * Code 1 shows a message with only the confirm button, which requests storage permission
     * again; code 2 points to app settings and adds a cancel button that closes the editor. Any
     * other code keeps the dialog's default texts and confirm only dismisses.
     */
    private void showPermissionDialog(int requestCode) {
        final int request = requestCode;
        final Dialog dialog = AdvancedEditDialogs.createDialog(this,null,null,null) ;
        dialog.setCancelable(false);

        TextView dialogText = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);
        TextView dialogBtnConfirm = (TextView) dialog.findViewById(R.id.alter_dialog_confirm);
        TextView dialogBtnCancel = (TextView) dialog.findViewById(R.id.alter_dialog_cancel);
        if (requestCode == 1) {
            dialogText.setText(R.string.request_storage_show_tips);
            dialogBtnCancel.setVisibility(View.GONE);
        } else if (requestCode == 2) {
            dialogText.setText(R.string.request_setting_storage_permission);
            dialogBtnConfirm.setText(getString(R.string.setting));
            dialogBtnCancel.setVisibility(View.VISIBLE);
        }

        dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request == 1) {
                    PermissionHelper.requestStoragePermission(EditorCutActivity.this);
                } else if (request == 2) {
                    openAppSettings(EditorCutActivity.this);
                    // Returning from settings resumes the activity, and this flag makes onResume
                    // ask for the permission once more.
                    needStoragePrompt = true;
                }
                dialog.dismiss();
            }
        });

        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel closes the editor, since the user declined to grant storage access.
                finish();
            }
        });
        dialog.show();
    }

    private void showQuitDialog() {
        String dialogContent = getResources().getString(R.string.edt_lnl_quitmsg);
        final Dialog dialog = AdvancedEditDialogs.createDialog(this, dialogContent,null, null);
        dialog.findViewById(R.id.alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The Integer 31 posted here also reaches this activity's own onCutEvent
                // subscriber, which finishes only when no cutout exists.
                if (editorView.shouldNotifyQuit()) {
                    EventBus.getDefault().post(31);
                }
                finish();
            }
        });
        dialog.findViewById(R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called from onCutoutResult with the cut rectangle's height; for a height of 80 the view gets
     * a top padding of 80, while a zero height or a missing title bar leaves the padding
     * unchanged.
     */
    private void applyTopPadding(int topPadding) {
        if (editorView != null && editorView.getRlTopTitleBar() != null && topPadding != 0) {
            editorView.setPadding(0, topPadding, 0, 0);
        }
    }

    private boolean applyFaceInfo(FaceInfo face) {
        boolean isFacesFound;
        // The face manager is set up lazily from the session's current bitmap on first use, so the
        // image must already be loaded before this runs.
        if (faceEditor.isInitialized() == false) {
            faceEditor.init(editor.getImage().getBitmap());
        }
        // A non-null face is handed to the manager first; in both branches the result only reports
        // whether the manager now holds any faces.
        if (face != null) {
            faceEditor.setFaceInfo(face);
            isFacesFound = (faceEditor.getFaces() != null);
        } else {
            isFacesFound = (faceEditor.getFaces() != null);
        }
        return isFacesFound;
    }

    private void readIntentAction() {
        String action = getIntent().getAction();
        // Launches without an action keep fromExternalIntent false.
        if (action == null) {
            return;
        }
        boolean send = action.equals(Intent.ACTION_SEND);
        boolean edit = action.equals(Intent.ACTION_EDIT);
        if (send || edit) {
            fromExternalIntent = true;
        }
    }

    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // SDK_INT is always either at least 9 or at most 8, so exactly one branch builds the
        // intent: the application-details settings action with a package URI, or the
        // installed-app-details screen addressed by class name.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Runs first in onCreate, before the EditSession and the view are built from these managers.
     */
    private void initSdks() {
        MediaBridgeSDK.init(getApplicationContext(), false);

        //init beauty sdk
        BeautyUtil.init(getApplicationContext());

        // init advancedEditor sdk
        EditBaseManager manager = EditBaseManager.getInstance();
        manager.init(getApplicationContext());
        manager.setPackageName("com.cydelor.justshot");
        manager.setDebug(false);
        manager.setConfig(new EditorConfig());

        // init photo edit sdk
        PhotoEditManager photoEditManager = PhotoEditManager.getInstance();
        photoEditManager.init();
        photoEditManager.setImageSize(115);

        // beauty effect manager init
        BeautyEditManager.getInstance().init(getApplicationContext());
    }

    /**
     * A "sticker_type" extra wins; without it the gallery flag decides, for example
     * callFromGallery 2 gives "edit" and the default 1 gives "selfie". It must run after
     * callFromGallery is read from the intent, which onCreate ensures.
     */
    private void resolveFromSource() {
        stickerType = getIntent().getStringExtra("sticker_type");
        if (stickerType != null) {
            fromSource = "activity";
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1500);

            Log.d("tp_onevent", "onBtnStamp activity");
        } else {
            if (callFromGallery == 2) {
                fromSource = "edit";
            } else {
                fromSource = "selfie";
            }
        }
        Log.d("tp_from", "from_activity" + fromSource);
    }

    private void loadEditorImage() {
        // onCreate and the request-code-1 result can both ask for a load; while a load thread is
        // alive, further calls return without starting another.
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        loadThread = ThreadLauncher.start(this, null, null,
                new ThreadLauncher.ThreadLauncherCallback() {

                    @Override
                    public void onRun() {
                        boolean success = true;
                        // The shared preview bitmap is used once and then cleared, so a later
                        // reload falls back to the default black background.
                        if (SnapConfig.getInstance().previewBitmap != null) {
                            success = setBackgroundBitmap(SnapConfig.getInstance().previewBitmap);
                            SnapConfig.getInstance().previewBitmap = null;
                        } else {
                            success = setBackgroundBitmap(null);
                        }
                        // A failed setBackground is tolerated only when the session already holds
                        // a loaded image and the launch was not external; for example, a SEND
                        // launch whose background fails always toasts and finishes.
                        final boolean needPrompt = !success && editor != null && editor.isLoaded() && !fromExternalIntent;
                        if (success || needPrompt) {
                            // The background holder is filled from the session image and faces are
                            // detected on the worker thread; only the view updates are sent to the
                            // UI thread.
                            editor.getBackgroundHolder().set(editor.getImage().getBitmap());
                            applyFaceInfo(null);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editorView.refresh();
                                    editorView.addCutImage();
                                    editorView.onImageLoaded();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(EditorCutActivity.this, R.string.edt_tst_load_failed);
                                    finish();
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Any exception during saving or launching the share screen shows a save-failed toast.
     * Request code 2 routes the share result to onActivityResult.
     */
    private void shareResult() {
        // Save and launch run inside TaskRunner.runWithProgress with mHandler, so the failure
        // toast is posted back through mHandler rather than shown directly.
        TaskRunner.runWithProgress(this, "", "", new Runnable() {
            public void run() {
                try {
                    Uri uri = saveShareImage();
                    Intent intent = new Intent();
                    intent.setClass(EditorCutActivity.this, ShareActivity.class);
                    intent.putExtra("key_from_activity", "cut");
                    // The activity's intent carries both the path extra and the file URI from
                    // saveShareImage, and its result comes back as request code 2.
                    intent.putExtra("share_file_path", sharedFilePath);
                    intent.setData(uri);
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(getApplicationContext(), R.string.file_save_failed);
                        }
                    });
                }
            }
        }, mHandler);
    }

    private Uri saveShareImage() {
        // One timestamp names the file and dates the media store entry.
        long timeStamp = System.currentTimeMillis();
        sharedFilePath = FileNameUtil.createImagePath(timeStamp);

        MediaStoreHelper.prepare();
        Bitmap result = editor.render(editorView.getEngine());
        ShaderUtil.compressBitmapToJpeg(result, sharedFilePath);

        // Only SDK 29 and lower add a media store entry here and update resultUri; every SDK level
        // gets the scan broadcast and the file URI built from the path.
        if (Build.VERSION.SDK_INT <= 29) {
            resultUri = MediaStoreHelper.insertImage(sharedFilePath, timeStamp, 0, 0l,
                    null, getContentResolver());
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(sharedFilePath));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        return contentUri;
    }

    private void shareEdited() {
        editorView.getFilterType();
        editorView.getStampType();
        shareResult();
    }

    /**
     * Returns silently when the view reports it is not ready. Unlike saveShareImage, this path
     * always inserts into the media store and tells the view the image was saved before
     * broadcasting the scan.
     */
    private void saveImage(boolean isResult) {
        boolean isReady = editorView.isReadyToSave();
        if (!isReady) {
            return;
        }
        long timeStamp = System.currentTimeMillis();
        sharedFilePath = FileNameUtil.createImagePath(timeStamp);

        MediaStoreHelper.prepare();
        Bitmap result = editor.render(editorView.getEngine());
        ShaderUtil.compressBitmapToJpeg(result, sharedFilePath);

        resultUri = MediaStoreHelper.insertImage(sharedFilePath, timeStamp, 0, 0l,
                null, getContentResolver());

        editorView.onImageSaved();

        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contenturi = Uri.fromFile(new File(sharedFilePath));
        mediaScanIntent.setData(contenturi);
        sendBroadcast(mediaScanIntent);
        // Callers run this inside a TaskRunner runnable, so the success toast for external
        // launches is posted to mHandler.
        if (fromExternalIntent) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getApplicationContext(), R.string.edit_save_succeed);
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        // The load callback uses editor and editorView, and the session is released and nulled
        // below, so both worker threads are passed to TaskRunner.waitFor first.
        if (loadThread != null && loadThread.isAlive()) {
            LogUtils.log("EditorActivity", "wait...等待图片加载完成");
            TaskRunner.waitFor(loadThread);
            loadThread = null;
            LogUtils.log("EditorActivity", "finish...图片加载完成");
        }

        Thread workThread = editorView.getWorkThread();
        if (workThread != null && workThread.isAlive()) {
            LogUtils.log("EditorActivity", "wait...等待图片处理完成");
            TaskRunner.waitFor(workThread);
            LogUtils.log("EditorActivity", "finish...图片处理完成");
        }
        if (editor != null) {
            editor.release();
            // Nulling the session makes the release in onDestroy and the null checks in the
            // listeners skip it.
            editor = null;
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with data are handled; anything else goes straight to the
        // superclass.
        if (resultCode == RESULT_OK && data!=null) {
            // Request code 1 carries face info: a loaded session gets it at once, otherwise the
            // image load starts.
            if (requestCode == 1) {
                FaceInfo faceInfo = data.getParcelableExtra("face_info");
                if (editor != null && editor.isLoaded()) {
                    applyFaceInfo(faceInfo);
                } else {
                    loadEditorImage();
                }
                data.getIntExtra("target_mode", 0);
                editorView.refresh();
            } else if (requestCode == 2) {
                Intent intent = data;
                // Request code 2 closes this editor when the share screen asks to go back to the
                // main activity, and also posts "openCut" when SnapConfig's from type is 21.
                if (intent != null && intent.hasExtra("toback") && ("com.melnetor.selfie.MainActivity").equals(intent.getStringExtra("toback"))) {
                    if (SnapConfig.getInstance().getFromType() == 21){
                        EventBus.getDefault().post("openCut");
                    }
                    finish();
                }
            }

            // Whatever the request code, the share return type is checked next: types 1, 2, 4 and
            // 5 are copied into this activity's own result and close it, type 3 only logs, and the
            // default 0 does nothing. For example, a returned 4 makes the caller see RESULT_OK
            // with return type 4.
            int returnType = data.getIntExtra("shareActivityReturnType", 0);
            Log.v("requestCode", "returnType：" + returnType);
            Intent intent;
            switch (returnType) {
                case 1:
                    intent = new Intent();
                    intent.putExtra("shareActivityReturnType", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                    intent = new Intent();
                    intent.putExtra("shareActivityReturnType", 2);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 3:
                    Log.v("EditorActivity", "RETURN_TYPE_OPEN_STICKER");
                    break;
                case 4:
                    intent = new Intent();
                    intent.putExtra("shareActivityReturnType", 4);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 5:
                    intent = new Intent();
                    intent.putExtra("shareActivityReturnType", 5);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when nothing was modified and the close button is hidden, which
        // happens when the default background is in use; any other state asks through the quit
        // dialog.
        if (!editorView.isModified() && editorView.getBgCloseButton().getVisibility() != View.VISIBLE) {
            int resultCode = sharedFilePath != null ? RESULT_OK : RESULT_CANCELED;
            setResult(resultCode);
            finish();
        } else {
            showQuitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup order matters: SDKs, then intent action, then the session with its face manager,
        // then the view built on that session.
        initSdks();
        readIntentAction();
        // editor init
        editor = new EditSession(getApplicationContext());
        editor.attach(this);
        faceEditor = BeautyEditFactory.createFaceDataManager();
        editor.setFaceDataManager(faceEditor);

        // editorView init
        editorView = new EditorViewCut(this, editor);
        editorView.setOnActionListener(actionListener);
        editorView.setResourceListener(resourceListener);

        editorView.getBgAdapter().setOnBackgroundSelectListener(new BackgroundAdapter.BackgroundSelectListener() {
            @Override
            public void onBackgroundSelected(final Bitmap bitmap, final int position) {
                // Ignored when the activity is closing, the session was released, or no bitmap
                // arrived.
                if (isFinishing() || (editor == null || editor.getBackgroundHolder() == null || bitmap == null)) {
                    return;
                }

                editor.getBackgroundHolder().clear();
                editor.getBackgroundHolder().set(bitmap);
                editor.resetBackground();

                // Puts the bitmap on the session, switches cutState to mode 0, and posts 12297
                // with arg1 1 so the close button and border appear.
                setBackgroundBitmap(bitmap);

                editorView.updateCutoutMode(false, false);
                editorView.updateEraseMode(false, false);

                // undo the previous background's aspect scale before applying the new one
                scaleWidth = 1.0f / scaleWidth;
                scaleHeight = 1.0f / scaleHeight;
                editorView.cutState.scale(scaleWidth, scaleHeight);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A 1200x800 landscape bitmap gives scaleWidth 800/1200, about 0.667, and
                // scaleHeight 1; a portrait bitmap shrinks the height the same way; a square one
                // stores 1 and 1 with no extra scale call.
                if (width > height) {
                    scaleWidth = (float) height / width;
                    scaleHeight = 1.0f;
                    editorView.cutState.scale(scaleWidth, scaleHeight);
                } else if (width < height) {
                    scaleWidth = 1.0f;
                    scaleHeight = (float) width / height;
                    editorView.cutState.scale(scaleWidth, scaleHeight);
                } else {
                    scaleWidth = 1.0f;
                    scaleHeight = 1.0f;
                }

                editorView.refresh();

                editorView.onBackgroundChanged();

                RecyclerView rv = editorView.bgRecyclerView;
                // A negative position skips scrolling the background list.
                if (null != rv && position >= 0) {
                    rv.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onItemsLoaded(List<CutItem> itemList) {
            }
        });

        editorView.getBgCloseButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editor == null) {
                    return;
                }

                // Goes back to the default black background; setBackgroundBitmap(null) also hides
                // the close button and border through message 12297.
                editor.resetBackground();
                setBackgroundBitmap(null);

                // Chooses the mode by what already exists: cutouts give mode 1 with the cutout
                // layer reset, erase strokes give mode 2 with erasing switched on, and neither
                // gives mode 2 with erasing reset. The last two also clear the selection.
                if (editorView.cutState.getCutoutCount() > 0) {
                    editorView.cutState.mode = 1;
                    editorView.cutState.getRenderer().getCutoutLayer().reset();
                    editorView.updateCutoutMode(true, true);
                } else if (editorView.cutState.getEraseCount() > 0) {
                    editorView.cutState.mode = 2;
                    editorView.updateEraseMode(true, true);
                    editorView.setSelection(null, null);
                } else {
                    editorView.cutState.mode = 2;
                    editorView.resetEraseMode();
                    editorView.setSelection(null, null);
                }

                editorView.refresh();
            }
        });

        editorView.getBgBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(EditorCutActivity.this, "cut_edit_click", "feature", "back");
                onBackPressed();
            }
        });
        editorView.getBgSaveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editorView.onSaveClicked();
                shareEdited();
            }
        });

        switchMode = getIntent().getIntExtra("extra_switch_mode", 0);
        EditBaseManager.getInstance().setSwitchMode(switchMode);
        // Only the session sees the corrected value; EditBaseManager keeps the raw one set just
        // above.
        if (!EditModeValidator.isValid(switchMode)) {
            switchMode = 0;
        }
        editor.setSwitchMode(switchMode);
        setContentView(editorView);

        // Starts the load before the intent extras below are read; the load does not use
        // callFromGallery or fromSource.
        loadEditorImage();

        getIntent().getIntExtra("shareActivityCallFromBrowse", 1);
        callFromGallery = getIntent().getIntExtra("shareActivityCallFromGallery", 1);

        resolveFromSource();

        getIntent().getBooleanExtra("down_to_editor", false);
        // Registers for both the Integer and String events handled below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        instance = this;
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. Codes 0 and 31 close
     * the editor only when no cutout exists, and other codes are ignored.
     */
    @Subscribe
    public void onCutEvent(Integer event) {
        switch (event.intValue()) {
            case 0:
            case 31:
                if(editorView.cutState!=null && editorView.cutState.getCutoutCount() < 1 ) {
                    finish();
                }
                break;
        }
    }

    /**
     * Once a cut finishes with a rectangle, the view is pushed down by that rectangle's height.
     */
    @Override
    public void onCutoutResult(boolean done, Rect cutRect, Rect screenRect) {
        super.onCutoutResult(done,cutRect,screenRect);
        if (done && cutRect != null) {
            applyTopPadding(cutRect.height());
        }
    }

    @Override
    public void onDestroy() {
        // The session is released here only if finish has not already done so and nulled it.
        editorView.release();
        if (editor != null) {
            editor.resetBackground();
            editor.release();
            editor = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private ActionListener actionListener = new ActionListener() {
        @Override
        public void onAction(int backType) {

        }

        @Override
        public void onBack(int backType) {
            // onBackPressed touches views and may show a dialog, so calls from other threads are
            // sent to the UI thread.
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
     * Set from the "fromshare" extra in onNewIntent; the next onResume re-adds the cut image once
     * and clears it.
     */
    boolean fromShare = false;
    /**
     * Set by openShop for external launches so onPause does not close the editor while the shop is
     * shown; onResume clears it.
     */
    boolean shopOpened = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromShare = intent.getBooleanExtra("fromshare", false);
    }

    @Override
    protected void onPause() {
        // External SEND or EDIT sessions end as soon as the activity leaves the foreground, unless
        // the shop was opened from it.
        if (fromExternalIntent && !shopOpened) {
            finish();
        }
        editorView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Only request code 10 is handled. An empty result or a first result other than 0
                // (PackageManager.PERMISSION_GRANTED) counts as denied; if Android still allows a
                // rationale, dialog 1 asks again, otherwise dialog 2 sends the user to settings.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        showPermissionDialog(1);
                    } else {
                        showPermissionDialog(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        Analytics.logShowEvent(this, "cut_edit_show");
        EditBaseManager.getInstance().setCountryCode(SnapConfig.getInstance().countryCode);
        shopOpened = false;
        // The flag is cleared right away, so the request is made once per prompt cycle rather than
        // on every resume.
        if (needStoragePrompt) {
            PermissionHelper.requestStoragePermission(this);
            needStoragePrompt = false;
        }
        editorView.resume();
        super.onResume();
        // Runs after super.onResume so the view is already resumed when the cut image is added
        // back.
        if (fromShare) {
            editorView.addCutImage();
            editorView.onImageLoaded();
            fromShare = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Saves without opening the share screen, on a progress runner, with a toast if any
            // exception is thrown.
            case 12290:
                TaskRunner.runWithProgress(this, "", "", new Runnable() {
                    public void run() {
                        try {
                            saveImage(false);
                        } catch (Exception e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(getApplicationContext(), R.string.file_save_failed);
                                }
                            });
                        }
                    }
                }, mHandler);
                break;

            case 12295:
                long nowTime = System.currentTimeMillis();
                // ignore repeated taps within the double-tap timeout
                if (nowTime - lastClickTime > ViewConfiguration.getDoubleTapTimeout()) {
                    lastClickTime = System.currentTimeMillis();
                    TaskRunner.runWithProgress(EditorCutActivity.this, "", "", new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Checks readiness before saveImage, because that method returns
                                // silently and resultUri would then hold an earlier value.
                                if (!editorView.isReadyToSave()) {
                                    return;
                                }
                                saveImage(true);

                                Intent intent = new Intent(EditorCutActivity.this, ShareActivity.class);
                                intent.putExtra("key_from_activity", "cut");
                                intent.setData(resultUri);
                                if (getIntent().getStringExtra("sticker_type") != null) {
                                    intent.putExtra("sticker_type", true);
                                }
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(sharedFilePath));
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                                intent.putExtra("shareImagePath", sharedFilePath);
                                intent.putExtra("shareActivityCallFromGallery", 2);
                                intent.putExtra("share_from_activity", 0);
                                // Request code 2 sends the share result to the same
                                // onActivityResult branch as shareResult.
                                startActivityForResult(intent, 2);
                            } catch (Exception e) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(getApplicationContext(), R.string.file_save_failed);
                                    }
                                });
                            }
                        }
                    }, mHandler);

                }
                break;
            case 12297:
                // Posted by setBackgroundBitmap: arg1 1 means a custom background is set, so its
                // close button and border appear; arg1 0 hides both.
                if (msg.arg1 == 1) {
                    editorView.getBgCloseButton().setVisibility(View.VISIBLE);
                    editorView.getBgBorderView().setVisibility(View.VISIBLE);
                } else {
                    editorView.getBgCloseButton().setVisibility(View.GONE);
                    editorView.getBgBorderView().setVisibility(View.GONE);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String message) {
        // Runs on the main thread; other strings, such as the "openCut" posted in
        // onActivityResult, are ignored, and the isFinishing check prevents a second finish.
        if (TextUtils.equals(message, "finish_activity")) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Called from the load worker thread as well as the UI thread, so the view visibility change
     * is sent as a handler message. A null argument decodes the bundled black default and leaves
     * cutState's mode unchanged; a real bitmap sets mode 0. Returns the session's setBackground
     * result.
     */
    protected boolean setBackgroundBitmap(Bitmap background) {
        Message msg = Message.obtain();
        msg.what = 12297;

        boolean isSetBgSuccess = true;
        if (background != null) {
            isSetBgSuccess = editor.setBackground(background);
            msg.arg1 = 1;
            useDefaultBackground = false;
            editorView.cutState.mode = 0;
        } else {
            background = BitmapFactory.decodeResource(getResources(), R.drawable.cut_default_bg_black);
            isSetBgSuccess = editor.setBackground(background);
            msg.arg1 = 0;
            useDefaultBackground = true;
        }
        mHandler.sendMessage(msg);

        return isSetBgSuccess;
    }

    private ResourceListener resourceListener = new ResourceListener() {
        @Override
        public void downloadResource(ResourceInfo res, ResourceCallback callback) {
            // res2 is the same object as res, so the resolved package URL is also written into the
            // caller's ResourceInfo.
            ResourceInfo res2 = res;
            res2.setPackageurl(PackageUrlResolver.resolve(EditorCutActivity.this, res.getPackageurl()));
            ShopResourcePackageV2 pkg2 = ShopResourceHelper.toPackage(ShopResourceBridge.toResourceData(res2));
            ResourceCallback wrapCallback = ShopResourceBridge.wrapCallback(EditorCutActivity.this, pkg2, callback);
            new ShopResourceDownloader(EditorCutActivity.this).download(pkg2, false, wrapCallback);
        }

        @Override
        public boolean isLocked(int resourceId, int categoryId) {
            // Category 1 is locked for unpaid users; category 2 is locked for unpaid users except
            // resource 9; paid users and any other category are never locked. For example, an
            // unpaid user in category 2 gets resource 9 unlocked and resource 4 locked.
            boolean locked = false;
            if (categoryId == 1) {
                locked = !SnapConfig.getInstance().isPaidUser();

            } else if (categoryId == 2) {
                if (SnapConfig.getInstance().isPaidUser()) {
                    locked = false;
                } else {
                    locked = resourceId != 9;
                }
            }
            return locked;
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onResourceSelected(ResourceInfo res, ResourceResult resourceResult) {
            //do nothing
        }

        @Override
        public void onResourceLoaded(boolean success, ResourceResult resourceResult) {
            //do nothing
        }

        @Override
        public void openShop(int tabId) {
            // Marks the shop as open only for external launches, the only case in which onPause
            // would otherwise close the editor.
            if (fromExternalIntent) {
                shopOpened = true;
            }
            Router.getInstance().build("shop")
                    .putExtra("packageCategoryId", tabId)
                    .exec(EditorCutActivity.this);

        }
    };
}
