/*
 * Lets the user mark part of a photo to cut out, then passes the result on to EditorCutActivity.
 * onCreate picks a working size from the device level, decodes the image named by the launching
 * intent into bitmap, hands it to the SpliteView and starts segmentation on a background thread.
 * Button taps switch between cut and erase, step back and forward through history and show a
 * hold-to-preview. On confirm, the result is scaled to the screen width and stored in the shared
 * SnapConfig before the next screen starts. EventBus messages close the activity: an Integer of 0
 * or 31, or the string "finish_activity".
 */
package com.cydelor.justshot.editor.cut;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetor.selfie.route.Activity;
import com.cydelor.advanceditor.editbase.util.BitmapSaver;
import com.cydelor.advanceditor.editbase.util.DeviceLevel;
import com.cydelor.advanceditor.editbase.util.ThreadLauncher;
import com.cydelor.beautyedit.BeautyEditFactory;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.facesegment.FaceSegmentView;
import com.cydelor.facesegment.SpliteView;
import com.cydelor.justshot.BaseActivity;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.advanceedit.AdvancedEditDialogs;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Activity(path = "cut")
public class CutActivity extends BaseActivity implements View.OnClickListener, FaceSegmentView.ActionUpListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Static handle to the live activity. It is set in onCreate and cleared in onDestroy only
     * while it still points at this object, so a newer instance created before an older one is
     * destroyed keeps its reference.
     */
    public static CutActivity instance;

    private TextView cutButton;
    private TextView eraseButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView previewButton;
    private ImageView cancelButton;
    private ImageView sureButton;
    private SeekBar seekBar;

    private SpliteView spliteView = null;
    /**
     * Longest side, in pixels, used when decoding the image. onCreate sets it to 1600 on high-end
     * devices, 1200 on middle-level ones and 1024 below that.
     */
    private int maxSize = 1600;

    private Uri uri;
    private Bitmap bitmap = null;
    private Thread loadThread = null;
    /**
     * Read from the intent's "fromCut" extra. On confirm it decides which extras are sent to
     * EditorCutActivity.
     */
    private boolean fromCut = false;
    private SnapConfig sessionManager;
    private FrameLayout topPanel;
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        instance = this;
        //根据内存大小选择操作图片大小
        if (!DeviceLevel.isMiddleOrAbove()) {
            maxSize = 1024;
        } else if (!DeviceLevel.isHighEnd()) {
            maxSize = 1200;
        }

        BeautyEditFactory.init();

        spliteView = (SpliteView) findViewById(R.id.facesegmentview);
        spliteView.setBoundsCheckEnabled(false);
        spliteView.showPaintSize(true);
        spliteView.setPaintColor(Color.parseColor("#60FFFFFF"));
        //加载图片和优化
        if (loadImageFromIntent()) {
            // The image is shown first and segmentation then runs off the main thread. If nothing
            // could be decoded, the activity shows a toast and finishes.
            spliteView.setImage(bitmap);
            startLoadTask();
        } else {
            ToastUtil.showToast(this, R.string.edt_tst_load_failed);
            finish();
        }
        sessionManager = SnapConfig.getInstance();

        topPanel = (FrameLayout) findViewById(R.id.rl_top_panel);
        cancelButton = (ImageView) findViewById(R.id.cut_btn_cancel);
        ViewUtils.applyPressEffect(cancelButton);
        cancelButton.setOnClickListener(this);
        sureButton = (ImageView) findViewById(R.id.cut_btn_sure);
        ViewUtils.applyPressEffect(sureButton);
        sureButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.editor_paint_size_seek);
        seekBar.setProgress(50);
        // This is the width onProgressChanged gives for progress 50: (50 + 32) * 4.5 * 14 / 100 =
        // 51.66. The brush therefore matches the slider before the slider is moved.
        spliteView.setPaintWidth(51.66f);
        spliteView.setActionUpListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        cutButton = (TextView) findViewById(R.id.cut_btn_cut);
        cutButton.setSelected(true);
        cutButton.setOnClickListener(this);
        eraseButton = (TextView) findViewById(R.id.cut_btn_erase);
        eraseButton.setOnClickListener(this);
        previousButton = (ImageView) findViewById(R.id.cut_btn_previous);
        previousButton.setOnClickListener(this);
        previousButton.setEnabled(false);
        nextButton = (ImageView) findViewById(R.id.cut_btn_next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        View button = findViewById(R.id.cut_btn_help);
        button.setOnClickListener(this);

        //预览按钮
        previewButton = (ImageView) findViewById(R.id.cut_btn_preview);
        // Holding the preview button turns preview on and shrinks the button, and a release or
        // cancel restores both. Returning true consumes the down event, so the up and cancel
        // events reach this listener.
        previewButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        spliteView.setPreviewMode(true);
                        v.animate().scaleX(0.7f).scaleY(0.7f).alpha(0.6f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        spliteView.setPreviewMode(false);
                        v.animate().scaleX(1).scaleY(1).alpha(1f).setDuration(50).start();
                        break;
                }
                return true;
            }
        });
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onCutEvent(Integer cutCompleteEvent) {
        // Integer messages 0 and 31 close this screen. showQuitDialog posts 31 itself, which
        // reaches this handler as well as any other subscriber.
        if (cutCompleteEvent == 0 || cutCompleteEvent==31) {
            finish();
        }
    }

    private void adjustTopMargin(int topMargin) {
        // A missing panel or a zero margin leaves the layout unchanged. The cast expects the panel
        // to sit inside a LinearLayout.
        if(topPanel == null || topMargin ==0){
            return;
        }
        LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams) topPanel.getLayoutParams();
        lp.topMargin = topMargin;
        topPanel.setLayoutParams(lp);
    }

    @Override
    public void onCutoutResult(boolean success, Rect preCutSize, Rect cutSize) {
        super.onCutoutResult(success, preCutSize, cutSize);
        //调整顶部面板的上边距
        if(success && preCutSize != null) {
            // The height of the pre-cut area becomes the top panel's margin. This happens only for
            // a successful result that carries that size.
            adjustTopMargin(preCutSize.height());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        spliteView.release();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Takes the image URI from the intent. SEND reads EXTRA_STREAM, EDIT reads the data URI and
     * falls back to EXTRA_STREAM, and any other action uses the data URI. A missing extras bundle
     * throws NullPointerException, which is caught and reported as failure, as are an
     * out-of-memory error and an illegal argument.
     */
    private boolean loadImageFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        try {
            if (action != null && action.equals("android.intent.action.SEND")) {
                uri = (Uri) intent.getExtras().getParcelable("android.intent.extra.STREAM");
            } else if (action != null && action.equals("android.intent.action.EDIT")) {
                uri = intent.getData();
                if (uri == null) {
                    uri = (Uri) intent.getExtras().getParcelable("android.intent.extra.STREAM");
                }
            } else if (intent.getData() != null) {
                uri = intent.getData();
            }

            // The data URI is the last resort for every action, for example a SEND whose stream
            // extra is absent.
            if (uri == null) {
                uri = intent.getData();
            }
            fromCut = intent.getBooleanExtra("fromCut", false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }catch (IllegalArgumentException e){
            return false;
        }catch(NullPointerException e){
            e.printStackTrace();
            return false;
        }
        // A "file" URI is decoded straight from its path, with no fallback. Other URIs are first
        // resolved to a path; if that gives nothing or the decode fails, they are decoded through
        // the URI itself.
        if (uri != null) {
            String path = null;
            boolean success = false;
            //处理uri可能带来的path问题
            if("file".equalsIgnoreCase(uri.getScheme())){
                //支持文件打开
                success = loadBitmapFromPath(uri.getPath());
            }else {
                try {
                    path = resolveUriToPath(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(path)){
                    success = loadBitmapFromPath(path);
                }
                if(!success) {
                    success = loadBitmapFromUri(uri);
                }
            }
            return success;
        } else {
            LogUtils.logE("CutActivity", "No image iput, exit.");
            return false;
        }
    }

    public boolean loadBitmapFromUri(Uri uri) {
        // Decodes within maxSize by maxSize and stores the result in bitmap. Returns true only
        // when decoding produced a bitmap.
        bitmap = BitmapSaver.decodeFromUri(uri, this, maxSize, maxSize);
        return bitmap != null;
    }

    public boolean loadBitmapFromPath(String path){
        bitmap = BitmapSaver.decodeFromPath(path,maxSize,maxSize);
        return bitmap != null;
    }

    public String resolveUriToPath(Uri uri) throws Exception{
        // The three prefixes are content URIs of this app's own provider. The part after a prefix
        // is treated as a path relative to a folder chosen by that prefix.
        final String fp_images = "content://" + getPackageName() + ".provider" + "/images/";
        final String fp_root = "content://" + getPackageName() + ".provider" + "/root/";
        final String fp_files = "content://" + getPackageName() + ".provider" + "/files/";
        String path;
        // Decoding first lets percent-escaped names, such as %20 for a space, match real file
        // names.
        String uriString = URLDecoder.decode(uri.toString());
        if (uriString.startsWith(fp_images)) {
            String externalPath = uriString.substring(fp_images.length(), uriString.length());
            // On Android 10 and later with scoped storage, the images prefix maps into the app's
            // external Pictures folder. Otherwise it maps into the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                File rootPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                path = resolveInside(rootPath, externalPath);
            } else {
                path = resolveInside(Environment.getExternalStorageDirectory(), externalPath);
            }
        } else if (uriString.startsWith(fp_root)) {
            String externalPath = uriString.substring(fp_root.length(), uriString.length());
            // The root prefix takes the remainder as a path by itself, without joining it to any
            // base folder.
            path = new File(externalPath).getAbsolutePath();
        } else if (uriString.startsWith(fp_files)) {
            String externalPath = uriString.substring(fp_files.length(), uriString.length());
            path = resolveInside(new File(getFilesDir().getPath()), externalPath);
        } else { //以uriString传递时，走普通方式解析获取
            path = FileDeleteUtils.getPathFromUri(this, uri);
        }
        return path;
    }

    /**
     * Joins child onto base and returns the absolute path only if the canonical result stays
     * inside base; otherwise it returns null. For example, base /data/app/files with child "../x"
     * resolves to /data/app/x, which lies outside the base. The method then returns null, and the
     * caller falls back to decoding the URI.
     */
    private static String resolveInside(File base, String child) throws IOException {
        File file = new File(base, child);
        // A null base, for example when the external Pictures folder is unavailable, gives the
        // plain path with no containment check.
        if (base == null) {
            return file.getAbsolutePath();
        }
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator before the prefix test stops a sibling such as /base2/x from
        // counting as inside /base.
        if (filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    private void startLoadTask() {
        // A load that is still running is not started a second time, and segmentation runs on the
        // launched thread.
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        loadThread = ThreadLauncher.start(this, null, null, new ThreadLauncher.ThreadLauncherCallback() {
            @Override
            public void run() {
                spliteView.initSegment();

            }
        });
    }


    @Override
    public void onClick(View v) {
        String feature = "";
        switch (v.getId()) {
            case R.id.cut_btn_cancel://取消
                showQuitDialog();
                feature = "cancel";
                break;
            case R.id.cut_btn_sure://保存
                SceneFileUtils.runWithLoadingDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        // Runs inside the loading dialog. When the view has no result bitmap, a
                        // mutable copy of the original is used.
                        Bitmap modifyBitmap = spliteView.getResultBitmap();
                        if (modifyBitmap==null) {
                            modifyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        // The target width is the screen width minus 30 dp on each side, and the
                        // height keeps the image's aspect ratio. On a 1080 px screen at density 3,
                        // the width is 1080 - 90 * 2 = 900, and a 1200 x 1600 image (ratio 0.75)
                        // gets a height of 900 / 0.75 = 1200.
                        int width = DensityUtil.getScreenWidth(getApplicationContext()) - DensityUtil.dp2px(getApplicationContext(), 30.0f) * 2;
                        int h = (int) (width * 1.0f / (modifyBitmap.getWidth() * 1.0f / modifyBitmap.getHeight()));
                        sessionManager.cutoutBitmap = scaleBitmap(modifyBitmap, width, h);
                        // If scaling gives null, the unscaled original is stored instead.
                        if (sessionManager.cutoutBitmap==null) {
                            sessionManager.cutoutBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        // Both branches open EditorCutActivity. A "fromCut" launch sends only
                        // "fromshare"; any other launch sends the browse and mode extras instead.
                        if(fromCut) {
                            //设置 share模式为true
                            Intent shareIntent = new Intent(CutActivity.this, EditorCutActivity.class);
                            shareIntent.putExtra("fromshare", true);
                            startActivity(shareIntent);
                          }else {
                            Intent mainIntent = new Intent(CutActivity.this, EditorCutActivity.class);
                            mainIntent.putExtra("shareActivityCallFromBrowse", 4);
                            mainIntent.putExtra("extra_switch_mode", 1003);
                            startActivity(mainIntent);
                         }
                    }
                }, mHandler);
                feature = "ok";
                break;
            case R.id.cut_btn_help://help
                startActivity(new Intent(this, CutCourseActivity.class));
                feature = "help";
                break;
            case R.id.cut_btn_cut://切除
                cutButton.setSelected(true);
                eraseButton.setSelected(false);
                spliteView.setMode(true);
                feature = "cut";
                break;
            case R.id.cut_btn_erase://擦除
                cutButton.setSelected(false);
                eraseButton.setSelected(true);
                spliteView.setMode(false);
                feature = "erase";
                break;
            case R.id.cut_btn_previous://撤销
                // canStep(1) controls the previous button and canStep(2) the next button. After a
                // step, the paint mode is restored from the erase button's state, and both buttons
                // are enabled or disabled from the new history.
                if (spliteView.canStep(1)) {
                    spliteView.undo();
                    spliteView.setMode(!eraseButton.isSelected());
                    previousButton.setEnabled(spliteView.canStep(1));
                    nextButton.setEnabled(spliteView.canStep(2));
                }
                feature = "undo";
                break;
            case R.id.cut_btn_next://重做
                if (spliteView.canStep(2)) {
                    spliteView.redo();
                    spliteView.setMode(!eraseButton.isSelected());
                    previousButton.setEnabled(spliteView.canStep(1));
                    nextButton.setEnabled(spliteView.canStep(2));
                }
                feature = "redo";
                break;
            default:
                break;
        }
        // Every click is logged; ids not handled above are logged with an empty feature.
        Analytics.onEvent(this, "cut_preview_click", "feature", feature);
    }

    /**
     * Stretches bitmap to exactly width by height, using separate horizontal and vertical factors
     * with filtering. With the sizes from the confirm handler both factors are equal, for example
     * 900 / 1200 = 0.75 and 1200 / 1600 = 0.75.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        // 获得图片的宽高
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        float scaleW = ((float)width) / srcWidth;
        float scaleH = ((float)height) / srcHeight;
        matrix.postScale(scaleW, scaleH);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, (int) srcWidth, (int) srcHeight,
                matrix, true);
    }

    @Override
    public void onActionUp() {
        // Called after each stroke, so the history buttons update as soon as the history changes.
        previousButton.setEnabled(spliteView.canStep(1));
        nextButton.setEnabled(spliteView.canStep(2));
    }

    private void showQuitDialog() {
        final Dialog dlg = AdvancedEditDialogs.createDialog(this, getResources().getString(R.string.edt_lnl_quitmsg), null, null);
        dlg.findViewById(R.id.alter_dialog_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        // The 31 message reaches the other EventBus subscribers, and this
                        // activity's onCutEvent, before this screen closes.
                        EventBus.getDefault().post(31);
                        finish();
                    }
                });
        dlg.findViewById(R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }



    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        spliteView.showPaintSize(true);
        // The slider maps to brush width linearly at 0.63 per step, offset by 32. Progress 0 gives
        // 20.16 and progress 50 gives 51.66. Each change is also logged.
        float width = ((progress + 32) * 4.5f * 14f) / 100f;
        spliteView.setPaintWidth(width);
        Analytics.onEvent(this, "cut_preview_click", "size", String.valueOf(width));
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String finishtag) {
        // Delivered on the main thread. Only the exact tag "finish_activity" closes the screen,
        // and an activity that is already finishing is skipped.
        if (TextUtils.equals(finishtag, "finish_activity")) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onSimpleEvent(this, "cut_preview_show");
    }
}
