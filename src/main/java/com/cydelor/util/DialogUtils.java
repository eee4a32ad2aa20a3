/*
 * Builds and shows the app's themed dialogs: a plain two-button dialog returned to the caller, a
 * permission prompt, a go-to-settings prompt, the two-page rating dialog and a permission guide.
 * Each one puts a layout into a Dialog and looks up its views by id. Where the dialog has text
 * buttons, they get a ripple background on Lollipop and later or a selector before that, and click
 * listeners are wired before the dialog is shown. The permission, settings and guide dialogs are
 * shown only while the activity is not finishing. The settings dialog's confirm button goes
 * through the private openAppSettings helper, and the rating dialog shares one map among its
 * listeners to build analytics events.
 */
package com.cydelor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.justshot.SnapConfig;

import fx.camera.effects.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框的静态工具类
 */
public class DialogUtils {
    /**
     * Returns the dialog unshown and with no click listeners, so the caller must attach handlers
     * to the confirm and cancel views and call show itself; both int arguments are string resource
     * ids, not text.
     */
    public static Dialog createDialog(final Activity activity, int mainTextId, int confirmTextId) {
        //设置确定和取消按钮的背景
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_common);

        TextView mainText = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);
        mainText.setText(mainTextId);

        TextView tv = (TextView) dialog.findViewById(R.id.back_dialog_confirm);
        tv.setText(confirmTextId);

        // Ripple drawables need API 21, so older devices fall back to a state-list selector; the
        // same split is repeated in the other button dialogs below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.ripple_bg);
            dialog.findViewById(R.id.back_dialog_cancel).setBackgroundResource(R.drawable.ripple_bg);
        }
        else {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(
                    R.drawable.dialog_text_black_selector);
            dialog.findViewById(R.id.back_dialog_cancel).setBackgroundResource(
                    R.drawable.dialog_text_black_selector);
        }
        return dialog;
    }

    /**
     * 进入应用程序设置页面
     */

    private static void openAppSettings(final Activity activity) {
        // Opens this app's page in system settings. NEW_TASK lets the settings screen start in its
        // own task. API 9 and later use the details-settings action with a package: URI, while
        // older releases address the legacy InstalledAppDetails component directly and pass the
        // package name as an extra.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        else if (android.os.Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        PackageManager packageManager = activity.getPackageManager();
        // Starting only when some activity resolves keeps startActivity from throwing
        // ActivityNotFoundException on a device without that screen; in that case the click simply
        // does nothing.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_ALL);
        if (resolveInfo != null) {
            activity.startActivity(intent);
        }
    }

    public static void showPermissionDialog(final Activity activity, final String permission,
                                            final int requestCode, String message) {
        // Shows a single-button, non-cancelable explanation, so back presses and outside touches
        // do nothing; the only way out is confirm, which requests the one given permission under
        // requestCode and then dismisses.
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_back);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.back_dialog_cancel)
                .setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.ripple_bg);
        }
        else {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(
                    R.drawable.dialog_text_black_selector);
        }
        final TextView tvConfirm = (TextView) dialog.findViewById(R.id.back_dialog_confirm);
        // The cast requires the confirm view's parent in dialog_back to be a RelativeLayout, or it
        // throws ClassCastException; the button is then widened to 120dp converted to pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvConfirm.getLayoutParams();
        lp.width = DensityUtil.dp2px(activity, 120);
        tvConfirm.setLayoutParams(lp);
        TextView textViewMain = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);

        textViewMain.setText(message);
        tvConfirm.setText(activity.getString(R.string.dialog_confirm));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 申请权限
                PermissionUtil.requestPermissions(activity, new String[] { permission }, requestCode);
                dialog.dismiss();
            }
        });
        // 防止窗口泄漏和activity已经销毁
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 展示设置对话框，默认的style
     *
     * @param message 对话框的内容
     */
    public static void showSettingsDialog(final Activity activity, final String message) {
        // Also non-cancelable; Settings opens the app details page through openAppSettings and
        // dismisses, while Cancel only dismisses.
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_back);
        dialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(R.drawable.ripple_bg);
            dialog.findViewById(R.id.back_dialog_cancel).setBackgroundResource(R.drawable.ripple_bg);
        }
        else {
            dialog.findViewById(R.id.back_dialog_confirm).setBackgroundResource(
                    R.drawable.dialog_text_black_selector);
            dialog.findViewById(R.id.back_dialog_cancel).setBackgroundResource(
                    R.drawable.dialog_text_black_selector);
        }
        final TextView tvConfirm = (TextView) dialog.findViewById(R.id.back_dialog_confirm);
        final TextView tvCancel = (TextView) dialog.findViewById(R.id.back_dialog_cancel);
        // Same 120dp widening of the confirm button as the permission dialog, with the same
        // RelativeLayout parent requirement.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvConfirm.getLayoutParams();
        lp.width = DensityUtil.dp2px(activity, 120);
        tvConfirm.setLayoutParams(lp);
        TextView textViewMain = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);

        textViewMain.setText(message);
        tvConfirm.setText(activity.getString(R.string.setting));
        tvCancel.setText(activity.getString(com.tapjoy.sdk.R.string.cancel));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入设置页面
                openAppSettings(activity);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 好评对话框
     */
    public static void showRateDialog(final Activity activity) {
        // Two pages share this one dialog: rl_rate_page is what the user sees first, and
        // rl_123_page is revealed by the 1-4 stars choice. The rating image must hold an
        // AnimationDrawable for the cast below; the animation runs from show until dismiss.
        final Dialog dialog = new Dialog(activity, R.style.Theme_chat_dialog);
        dialog.setContentView(R.layout.dialog_like_chat_app);

        FrameLayout feedback5 = (FrameLayout) dialog.findViewById(R.id.fl_rate);
        FrameLayout feedback123 = (FrameLayout) dialog.findViewById(R.id.fl_tips_dialog_cancel);
        ImageView iv5 = (ImageView) dialog.findViewById(R.id.iv_dialog_rate_app);

        final AnimationDrawable starAnimation = (AnimationDrawable) iv5.getDrawable();

        // One map is reused by every listener; each handler clears it before putting its key, so
        // no value from an earlier event leaks into the next one.
        final Map<String, String> effectMap = new HashMap<>();
        feedback5.setOnClickListener(v -> {
            // The rating is marked before the store is tried, so it is recorded even when the
            // store cannot open; on failure a toast appears and the dialog stays up.
            SnapConfig.markRated();
            if (ActivityUtils.openAppStore(activity)) {
                effectMap.clear();
                effectMap.put("value", "5stars");
                Analytics.onEvent(activity, "rate_dialog_click", effectMap);

                dialog.dismiss();
            }
            else {
                ToastUtil.showToastMessage(activity, "Please install the latest APP before post!");
            }
        });

        feedback123.setOnClickListener(v -> {
            effectMap.clear();
            effectMap.put("value", "1-4 stars");
            Analytics.onEvent(activity, "rate_dialog_click", effectMap);
            // Swapping visibility switches to the feedback page; INVISIBLE keeps the rating page's
            // space in the layout.
            dialog.findViewById(R.id.rl_123_page).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.rl_rate_page).setVisibility(View.INVISIBLE);
        });

        LinearLayout llContainer = (LinearLayout) dialog.findViewById(R.id.ll_dialog_feedback_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        int[] feedbackIds = new int[] { R.string.sc_dialog_tips_chat_feedback_how_to_use,
                R.string.sc_dialog_tips_chat_feedback_app_crash, R.string.sc_dialog_tips_chat_feedback_no_feature,
                R.string.sc_dialog_tips_chat_rate_page2_line1,
                R.string.sc_dialog_tips_chat_rate_page2_line5
        };

        for (int i = 0; i < feedbackIds.length; i++) {
            // Each reason row is inflated with attachToRoot false and added by hand below. Its
            // check mark toggles between VISIBLE and INVISIBLE on each tap, and that visibility is
            // the selection state that submit reads back.
            View vItem = inflater.inflate(R.layout.sc_item_dialog_feedback_reason, llContainer, false);
            vItem.setTag(i);

            final ImageView ivCheck = (ImageView) vItem.findViewById(R.id.iv_item_dialog_feedback_check);
            final TextView tvReason = (TextView) vItem.findViewById(R.id.tv_item_dialog_feedback_reason);

            tvReason.setText(activity.getString(feedbackIds[i]));

            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ivCheck.getVisibility() == View.VISIBLE) {
                        ivCheck.setVisibility(View.INVISIBLE);
                    }
                    else {
                        ivCheck.setVisibility(View.VISIBLE);
                    }
                }
            });

            llContainer.addView(vItem);
        }

        dialog.findViewById(R.id.fl_page2_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectMap.clear();
                effectMap.put("value", "cancel");
                Analytics.onEvent(activity, "rate_dialog_click", effectMap);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.fl_page2_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends one submit event per checked row, with option_id set to the row's position
                // in the container. For example, rows 0 and 3 checked give two events, option_id
                // "0" then "3"; no checked rows send no event, but the rating is still marked.
                for (int i = 0; i < llContainer.getChildCount(); i++) {
                    ImageView check = (ImageView) llContainer
                            .getChildAt(i)
                            .findViewById(R.id.iv_item_dialog_feedback_check);
                    if (check.getVisibility() == View.VISIBLE) {
                        effectMap.clear();
                        effectMap.put("option_id", i + "");
                        Analytics.onEvent(activity, "rate_dialog_click_submit", effectMap);
                    }
                }
                SnapConfig.markRated();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Logs cancel only on key release, so one back press is counted once; returning
                // false leaves the default back handling, and with it the dismiss, in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    effectMap.clear();
                    effectMap.put("value", "cancel");
                    Analytics.onEvent(activity, "rate_dialog_click", effectMap);
                }
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                starAnimation.stop();
            }
        });
        // The animation starts only after show, and the page-view event is sent once per call.
        dialog.show();
        starAnimation.start();
        Analytics.onSimpleEvent(activity, "rate_dialog_pv");
    }

    /**
     * App 权限说明对话框
     */
    public static void showPermissionGuide(final Activity activity, final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_permission_guide);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The window width is the screen width from SnapConfig minus the dp_80 dimension in
        // pixels; e.g. a 1080px screen and a 240px dimension give an 840px window.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (SnapConfig.getInstance().screenWidth - activity.getResources()
                .getDimension(R.dimen.dp_80));
        dialog.getWindow().setAttributes(layoutParams);

        // Dismisses first, then reports -1, the value of DialogInterface.BUTTON_POSITIVE, together
        // with this dialog to the optional listener.
        dialog.findViewById(R.id.alter_dialog_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog, -1);
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
