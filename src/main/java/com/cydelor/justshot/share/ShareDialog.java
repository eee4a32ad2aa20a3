package com.cydelor.justshot.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydelor.util.ShareHelper;

import fx.camera.effects.R;

/**
 * Share sheet that unlocks a sticker: the app's share text goes to the chosen app, and the
 * listener is told the sticker id and the app's name.
 */
public class ShareDialog extends Dialog {

    private final String stickerId;
    private final ShareListener listener;
    private ShareBottomLayout bottomLayout;

    public ShareDialog(Context context, String stickerId, ShareListener listener) {
        super(context, R.style.custom_dialog);
        this.stickerId = stickerId;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_share_bottom);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_animator);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            // back closes the sheet of other apps first
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.hide();
                return true;
            }
            return false;
        });
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomLayout.setOnItemClick((ResolveInfo info) -> {
            Activity activity = activity();
            if (activity != null) {
                ShareHelper.shareText(activity, activity.getString(R.string.setting_share_app_text),
                        info.activityInfo.packageName);
            }
            String name = String.valueOf(info.loadLabel(getContext().getPackageManager()));
            shared(name);
            bottomLayout.hide();
        });
        findViewById(R.id.empty_layout).setOnClickListener(v -> dismiss());
        ShareView shareView = findViewById(R.id.share_view);
        shareView.setItemListener(shareItem -> {
            if (shareItem == ShareItemAdapter.ShareItem.MORE) {
                bottomLayout.show();
                return;
            }
            Activity activity = activity();
            if (activity != null && ShareHelper.shareToApp(activity, shareItem)) {
                shared(shareItem.name());
            }
        });
    }

    private void shared(String appName) {
        if (listener != null) {
            listener.onShare(stickerId, appName);
        }
        dismiss();
    }

    /** The activity the sheet was opened on (the dialog's own context wraps it in its theme). */
    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : getOwnerActivity();
    }

    public interface ShareListener {
        /**
         * @param stickerId the sticker to unlock
         * @param appName   the app shared to
         */
        void onShare(String stickerId, String appName);
    }
}
