/*
 * Shares the app's invite text through ACTION_SEND, either to one chosen social app or through the
 * system chooser. shareToApp maps a ShareItem to a package, a not-installed message and a tag,
 * builds text that ends in the language code and that tag, and sends only when the app is
 * installed and resolves the intent. shareToMore builds the same text with the tag MORE and hands
 * it to shareText, which wraps the intent in a chooser.
 */
package com.cydelor.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.justshot.share.ShareItemAdapter;

import fx.camera.effects.R;

import java.util.Locale;

public class ShareHelper {

    /**
     * A null pkgName leaves the chooser open to every text receiver; otherwise only that package
     * is offered. Any result comes back to the activity under request code 100.
     */
    public static void shareText(Activity activity, String text, String pkgName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (pkgName != null) {
            intent.setPackage(pkgName);
        }
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getResources().getText(R.string.share_send_to)), 100);
    }

    public static boolean shareToApp(Activity activity, ShareItemAdapter.ShareItem item) {
        int stringId = -1;
        String actionType = "";
        String pkgName = "";
        String textContent = activity.getString(R.string.setting_share_app_text) + "\n";
        String baseUrl = "http://cpi.sharelink.example/sns/act/share/";
        textContent = textContent + baseUrl;
        // Unlisted items keep an empty package name and use the network_error message for any
        // failure toast below.
        switch (item) {
            case FACEBOOK:
                pkgName = "com.facebook.katana";
                stringId = R.string.facebook_notinstall_alert;
                actionType = "FACEBOOK";
                break;
            case MESSENGER:
                pkgName = "com.facebook.orca";
                stringId = R.string.messenger_notinstall_alert;
                actionType = "FBMESSENGER";
                break;
            case WHATSAPP:
                pkgName = "com.whatsapp";
                stringId = R.string.whatsapp_notinstall_alert;
                actionType = "WHATSAPP";
                break;
            case INSTAGRAM:
                pkgName = "com.instagram.android";
                stringId = R.string.instagram_notinstall_alert;
                actionType = "INSTAGRAM";
                break;
            case TWITTER:
                pkgName = "com.twitter.android";
                stringId = R.string.twitter_notinstall_alert;
                actionType = "TWITTER";
                break;
            default:
                actionType = "MORE";
                stringId = R.string.network_error;
                break;
        }
        String lang = Locale.getDefault().getLanguage();
        // The text ends in the base link, the language and the tag, e.g. English and WHATSAPP end
        // it with share/en/WHATSAPP.
        textContent = textContent + lang + "/" + actionType;
        if (!AppInfoUtils.isAppInstalled(activity, pkgName)) {
            ToastUtil.showToast(activity, stringId);
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        intent.setPackage(pkgName);

        // A second check: the app may be installed and still have no activity for text/plain
        // sends, which gets the same toast and a false result.
        ComponentName cn = intent.resolveActivity(activity.getPackageManager());
        if (cn == null) {
            ToastUtil.showToast(activity, stringId);
            return false;
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    public static void shareToMore(Activity activity, String textContent) {
        String mShareStringInfo = activity.getString(R.string.setting_share_app_text) + "\n";
        String baseUrl = "http://cpi.sharelink.example/sns/act/share/";
        mShareStringInfo = mShareStringInfo + baseUrl;
        String lang = Locale.getDefault().getLanguage();
        mShareStringInfo = mShareStringInfo + lang + "/" + "MORE";
        // textContent is passed as shareText's package filter, not as message text; null opens the
        // chooser to all text receivers.
        shareText(activity, mShareStringInfo, textContent);
    }
}
