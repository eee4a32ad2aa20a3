/*
 * Shows a cancelable dialog that asks the user to share a sticker, with its text optionally
 * replaced by a ShareInfo stored in PreferenceStore. Tapping the action button calls the optional
 * ShareSuccessListener, logs a click event and dismisses the dialog. Each call to show also logs a
 * show event.
 */
package com.cydelor.justshot.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydelor.analytics.Analytics;
import com.cydelor.common.storage.PreferenceStore;
import com.cydelor.shop.server.response.ShareInfo;

import fx.camera.effects.R;

public class StickerShareDialog extends Dialog {
    private TextView descText;
    private TextView actionButton;
    public interface ShareSuccessListener{
        void onSuccess();
    }

    public StickerShareDialog(@NonNull Context context, ShareSuccessListener listener) {
        this(context, listener, R.style.AlterDialog);
    }

    public StickerShareDialog(@NonNull Context context, ShareSuccessListener listener, int themeResId) {
        super(context, themeResId);
        // Both back and outside touches can dismiss the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        setContentView(R.layout.dialog_sticker_share);
        setupViews(listener);
    }

    private void setupViews(final ShareSuccessListener listener) {
        descText = (TextView) findViewById(R.id.tv_share_sticker_desc);
        // A missing ShareInfo, or an empty message or button field, leaves the layout's default
        // text for that view.
        ShareInfo info = PreferenceStore.getInstance(getContext()).getObject("share_info_firebase", ShareInfo.class);
        if (info !=null && !TextUtils.isEmpty(info.getDialogMessage())){
            descText.setText(info.getDialogMessage());
        }
        actionButton = (TextView) findViewById(R.id.tv_share_action);
        if (info !=null && !TextUtils.isEmpty(info.getDialogButton())){
            actionButton.setText(info.getDialogButton());
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the analytics event and the dismiss, and it runs only
                // on this button, not when the dialog is canceled.
                if(listener !=null ){
                    listener.onSuccess();
                }
                Analytics.onEvent(getContext(), "stickerShareLock_share_click");
                StickerShareDialog.this.dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show(), once for every call, so a dialog that is shown again is
        // counted again.
        Analytics.onEvent(getContext(),"stickerShareLock_show");
    }
}
