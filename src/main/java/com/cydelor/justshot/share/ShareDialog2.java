/*
 * Shows a share sheet anchored to the bottom of the screen for one file path. It has a row of
 * fixed app targets (ShareView) and a hidden list of other apps (ShareBottomLayout) that the MORE
 * item opens. Picking a target hands the work to ShareHelper, then reports the path and a target
 * label to the ShareResultListener if one was given. Back first closes the open list before it
 * closes the dialog. A touch outside the window or on the empty area closes the dialog.
 */
package com.cydelor.justshot.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydelor.util.ShareHelper;

import fx.camera.effects.R;

public class ShareDialog2 extends Dialog {

    private Activity activity;
    /**
     * Optional; each call below checks it for null, so a dialog built without a listener still
     * shares.
     */
    ShareResultListener resultListener;
    /**
     * Holds the file path passed to the constructor; it is only echoed back to the listener,
     * because the share calls themselves take just the activity.
     */
    private String shareContent;
    public interface ShareResultListener {
        void onShareResult(String filePath, String resolveInfo);
    }

    public ShareDialog2(Activity context, String filePath, ShareResultListener listener) {
        // This runs initViews before the three fields below are set. That works because the click
        // handlers read activity, shareContent and resultListener only when clicked, after
        // construction has finished.
        this(context, 0);
        activity = context;
        shareContent = filePath;
        resultListener = listener;
    }


    private void initViews() {
        // The layout must contain share_view, layout_bottom and empty_layout, since the lookups
        // below use the results without null checks.
        setContentView(R.layout.dialog_share_bottom);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_animator);
        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the sheet span the screen
        // width and sit on the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back closes the bottom layout first when it is shown
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.hide();
                        // Consuming the key keeps the dialog open; returning false lets Dialog
                        // treat back as a cancel, as setCancelable(true) allows.
                        return true;
                    }
                }
                return false;
            }
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        shareView = findViewById(R.id.share_view);
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomLayout.setOnItemClick(new ShareBottomLayout.ItemClickListener() {
            @Override
            public void onItemClick(ResolveInfo info) {
                // A null info is the list's "more" entry, so shareToMore gets a null package name
                // instead of a target app.
                ShareHelper.shareToMore(activity, info != null ? info.activityInfo.packageName : null);
                if (resultListener != null) {
                    String whose_name;
                    if (info != null) {
                        // The listener gets the app's display label, not its package name.
                        CharSequence label = info.loadLabel(getContext().getPackageManager());
                        whose_name = label != null ? label.toString() : null;
                    } else {
                        whose_name = "more";
                    }
                    resultListener.onShareResult(shareContent, whose_name);
                }
                // The list is hidden after every pick, whether or not a listener is set.
                bottomLayout.hide();
            }
        });
        findViewById(R.id.empty_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareView.setItemListener(new ShareView.ShareItemListener() {
            @Override
            public void onItemSelected(ShareItemAdapter.ShareItem shareItem) {
                switch (shareItem) {
                    case MORE:
                        // MORE only opens the app list; the share and the listener call happen
                        // later in onItemClick.
                        bottomLayout.show();
                        break;
                    case WHATSAPP:
                        // The listener is called only when shareToApp returns true. The label strings
                        // below are not the enum names in every case, for example MESSENGER
                        // reports "FBMESSENGER".
                        if (ShareHelper.shareToApp(activity, ShareItemAdapter.ShareItem.WHATSAPP) && resultListener != null) {
                            resultListener.onShareResult(shareContent, "WHATSAPPNEW");
                        }
                        break;
                    case INSTAGRAM:
                        if (ShareHelper.shareToApp(activity, ShareItemAdapter.ShareItem.INSTAGRAM) && resultListener != null) {
                            resultListener.onShareResult(shareContent, "INSTAGRAM");
                        }
                        break;
                    case FACEBOOK:
                        if (ShareHelper.shareToApp(activity, ShareItemAdapter.ShareItem.FACEBOOK) && resultListener != null) {
                            resultListener.onShareResult(shareContent, "FACEBOOK");
                        }
                        break;
                    case MESSENGER:
                        if (ShareHelper.shareToApp(activity, ShareItemAdapter.ShareItem.MESSENGER) && resultListener != null) {
                            resultListener.onShareResult(shareContent, "FBMESSENGER");
                        }
                        break;
                    case TWITTER:
                        if (ShareHelper.shareToApp(activity, ShareItemAdapter.ShareItem.TWITTER) && resultListener != null) {
                            resultListener.onShareResult(shareContent, "TWITTER");
                        }
                        break;
                    // Any other item does nothing.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the window cancels. It calls cancel() rather than dismiss(),
        // so any cancel listener also runs.
        if (canceledOnTouchOutside && isTouchOutsideWindow(getContext(), event) && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return false;
    }

    /**
     * Mirrors the value given to setCanceledOnTouchOutside, which initViews sets to true, so that
     * onTouchEvent can test it.
     */
    private boolean canceledOnTouchOutside;
    private ShareView shareView;
    private ShareBottomLayout bottomLayout;

    private boolean isTouchOutsideWindow(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Event coordinates are relative to the window, so negative values or values past the
        // decor size lie outside, and the slop widens that border. With slop 16 and width 1080, x
        // = -10 is still inside and x = 1097 is outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    public ShareDialog2(Context context, int themeResId) {
        // The superclass always gets R.style.custom_dialog, whatever themeResId holds.
        super(context, R.style.custom_dialog);
        initViews();
    }
}
