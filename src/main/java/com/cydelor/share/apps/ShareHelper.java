/*
 * Shares either a file URI or plain text to a chosen app. share(index) checks the content (an
 * existing non-empty file unless the type is text/plain), network availability and that a URI or
 * text is present, then records the share and dispatches to one per-target method. Each target
 * method builds a SEND intent that carries the text for text/plain and otherwise the stream URI,
 * limits it to one package, and shows a "not installed" toast when the app is missing. Whatever
 * the outcome, share then logs analytics events that name the target, mapped through
 * toChannelName. For text/plain, setText must be called before share, or the share is rejected.
 */
package com.cydelor.share.apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.common.utils.NetworkUtils;
import com.cydelor.share.R;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.ShareRecorder;
import com.cydelor.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class ShareHelper {
    private Activity activity;
    private String filePath;
    private Uri uri;
    private String mimeType;
    /**
     * Only read when mimeType is text/plain; it is set only through setText, not the constructor.
     */
    private String text;

    public ShareHelper(Activity activity, String filePath, Uri uri, String mimeType) {
        this.activity = activity;
        this.filePath = filePath;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    private void prepareShare() {
        // share calls this before dispatching, so a share is recorded even if the target app then
        // turns out to be missing.
        ShareRecorder.record();
    }

    /**
     * No package is set, so the system chooser lists every app that accepts this MIME type.
     */
    private void shareToChooser() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType(this.mimeType);
        if ("text/plain".equals(this.mimeType)) {
            intent.putExtra("android.intent.extra.TEXT", this.text);
        } else {
            intent.putExtra("android.intent.extra.STREAM", this.uri);
        }
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getText(R.string.share_send_to)));
    }

    private void shareToFacebook() {
        // Two gates: the package must be installed and must resolve an activity for the intent;
        // failing either shows the same toast.
        if (AppInfoUtils.isAppInstalled(this.activity, "com.facebook.katana")) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(this.mimeType);
            if ("text/plain".equals(this.mimeType)) {
                intent.putExtra("android.intent.extra.TEXT", this.text);
            } else {
                intent.putExtra("android.intent.extra.STREAM", this.uri);
                // Non-text shares attach a fixed hashtag as EXTRA_TEXT alongside the stream.
                intent.putExtra("android.intent.extra.TEXT", "" + "#Sweet Snap");
            }
            intent.setPackage("com.facebook.katana");
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
                return;
            }
            ToastUtil.show(this.activity, R.string.facebook_notinstall_alert);
            return;
        }
        ToastUtil.show(this.activity, R.string.facebook_notinstall_alert);
    }

    private void shareToInstagram() {
        if (AppInfoUtils.isAppInstalled(this.activity, "com.instagram.android")) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(this.mimeType);
            if ("text/plain".equals(this.mimeType)) {
                intent.putExtra("android.intent.extra.TEXT", this.text);
            } else {
                intent.putExtra("android.intent.extra.STREAM", this.uri);
                intent.putExtra("android.intent.extra.TEXT", "" + "#Sweet Snap");
            }
            intent.setPackage("com.instagram.android");
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
                return;
            }
            ToastUtil.show(this.activity, R.string.instagram_notinstall_alert);
            return;
        }
        ToastUtil.show(this.activity, R.string.instagram_notinstall_alert);
    }

    private void shareToLine() {
        if (AppInfoUtils.isAppInstalled(this.activity, "jp.naver.line.android")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", this.uri);
            intent.setPackage("jp.naver.line.android");
            this.activity.startActivity(intent);
            return;
        }
        ToastUtil.show(this.activity, R.string.line_notinstall_alert);
    }

    /**
     * If the installed app resolves no activity, this returns without any toast.
     */
    private void shareToMessenger() {
        if (AppInfoUtils.isAppInstalled(this.activity, "com.facebook.orca")) {
            Intent intent = new Intent();
            intent.setPackage("com.facebook.orca");
            intent.setAction("android.intent.action.SEND");
            intent.setType(this.mimeType);
            if ("text/plain".equals(this.mimeType)) {
                intent.putExtra("android.intent.extra.TEXT", this.text);
            } else {
                intent.putExtra("android.intent.extra.STREAM", this.uri);
            }
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
                return;
            }
            return;
        }
        ToastUtil.show(this.activity, R.string.messenger_notinstall_alert);
    }

    private void shareToPinterest() {
        if (AppInfoUtils.isAppInstalled(this.activity, "com.pinterest")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", this.uri);
            intent.setPackage("com.pinterest");
            this.activity.startActivity(intent);
            return;
        }
        ToastUtil.show(this.activity, R.string.pinterest_notinstall_alert);
    }

    private void shareToSnapchat() {
        if (AppInfoUtils.isAppInstalled(this.activity, "com.snapchat.android")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", this.uri);
            intent.setPackage("com.snapchat.android");
            this.activity.startActivity(intent);
            return;
        }
        ToastUtil.show(this.activity, R.string.snapchat_notinstall_alert);
    }

    private void shareToTwitter() {
        if (AppInfoUtils.isAppInstalled(this.activity, "com.twitter.android")) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(this.mimeType);
            if ("text/plain".equals(this.mimeType)) {
                intent.putExtra("android.intent.extra.TEXT", this.text);
            } else {
                intent.putExtra("android.intent.extra.STREAM", this.uri);
                intent.putExtra("android.intent.extra.TEXT", "" + "#Sweet Snap");
            }
            intent.setPackage("com.twitter.android");
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivity(intent);
                return;
            }
            ToastUtil.show(this.activity, R.string.twitter_notinstall_alert);
            return;
        }
        ToastUtil.show(this.activity, R.string.twitter_notinstall_alert);
    }

    public void setText(String text) {
        this.text = text;
    }

    private void shareToWhatsapp() {
        // No resolveActivity check here; an ActivityNotFoundException is caught and printed, and
        // no toast is shown.
        if (AppInfoUtils.isAppInstalled(this.activity, "com.whatsapp")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType(this.mimeType);
                if ("text/plain".equals(this.mimeType)) {
                    intent.putExtra("android.intent.extra.TEXT", this.text);
                } else {
                    intent.putExtra("android.intent.extra.STREAM", this.uri);
                    intent.putExtra("android.intent.extra.TEXT", "#Sweet Snap");
                }
                intent.setPackage("com.whatsapp");
                this.activity.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        ToastUtil.show(this.activity, R.string.whatsapp_notinstall_alert);
    }

    /**
     * The index values are matched exactly as listed; an unmatched index still records the share
     * and logs events with an empty name, which toChannelName turns into "".
     */
    public void share(int index) {
        HashMap<String, String> hashMap;
        String str = "";

        // text/plain skips the file checks; for any other type, a null path, a missing file or a
        // zero-length file stops the share with the load-failed toast.
        if (!"text/plain".equals(this.mimeType)) {
            if (this.filePath == null) {
                ToastUtil.show(this.activity, R.string.edt_tst_load_failed);
                return;
            }
            File file = new File(this.filePath);
            if (!file.exists() || file.length() <= 0) {
                ToastUtil.show(this.activity, R.string.edt_tst_load_failed);
                return;
            }
        }
        // Requires a network, plus a URI for non-text types or non-empty text for text/plain; if
        // either part fails, the network-error toast is shown, even when only the content is
        // missing.
        if (NetworkUtils.isNetworkAvailable(this.activity) && (!"text/plain".equals(this.mimeType) && this.uri != null || "text/plain".equals(this.mimeType) && !TextUtils.isEmpty(this.text))) {
            prepareShare();
            hashMap = new HashMap<>();
            switch (index) {
                case 65544:
                    shareToFacebook();
                    str = "FACEBOOK";
                    break;
                case 65545:
                    shareToTwitter();
                    str = "TWITTER";
                    break;
                case 65552:
                    shareToChooser();
                    str = "MORE";
                    break;
                case 65554:
                    shareToInstagram();
                    str = "INSTAGRAM";
                    break;
                case 65555:
                    shareToPinterest();
                    str = "PINTEREST";
                    break;
                case 65556:
                    shareToMessenger();
                    str = "FBMESSENGER";
                    break;
                case 65557:
                    shareToWhatsapp();
                    str = "WHATSAPP";
                    break;
                case 65558:
                    shareToSnapchat();
                    str = "SNAPCHAT";
                    break;
                case 65559:
                    shareToLine();
                    str = "LINE";
                    break;
                default:
                    break;
            }
            // Events are logged after dispatch whether or not the target app actually launched.
            hashMap.put("share_name", str);
            Analytics.onEventWithMap(this.activity.getApplicationContext(), "share_share_detail_click", hashMap);
            Analytics.onEvent(this.activity.getApplicationContext(), "camera_share_success");
            // For example "INSTAGRAM" is logged as "ins" and "FBMESSENGER" as "messenger".
            Analytics.onEventWithParam(this.activity.getApplicationContext(), "camera_share_success", "share_name", toChannelName(str));
            return;
        }
        ToastUtil.show(this.activity.getApplicationContext(), R.string.common_network_error);
    }

    /**
     * The WECHAT cases are never produced by share; PINTEREST, LINE and SNAPCHAT come back
     * unchanged in upper case, and any unlisted name gives "".
     */
    public String toChannelName(String str) {
        switch (str) {
            case "WECHAT":
            case "WECHATGP":
                return "wechat";
            case "WHATSAPP":
                return "whatsapp";
            case "PINTEREST":
            case "LINE":
            case "SNAPCHAT":
                return str;
            case "INSTAGRAM":
                return "ins";
            case "TWITTER":
                return "twitter";
            case "MORE":
                return "more";
            case "FBMESSENGER":
                return "messenger";
            case "FACEBOOK":
                return "fb";
            default:
                return "";
        }
    }
}
