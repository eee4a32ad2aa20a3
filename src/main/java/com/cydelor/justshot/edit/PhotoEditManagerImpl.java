package com.cydelor.justshot.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.util.AppSettings;

import java.io.File;

/**
 * Saving of the photo screen: the captured photo is copied into the album as
 * EFCT_yyyyMMdd_HHmmss.jpg and announced to the media scanner.
 */
public class PhotoEditManagerImpl extends AudioEditor {

    /**
     * Reports the saved path, or null when the photo is missing or cannot be copied, on the main
     * thread.
     */
    @Override
    public void startEditing(final Activity activity, final ResultCallback resultCallback) {
        final String source = path;
        new Thread(() -> {
            String saved = null;
            if (!TextUtils.isEmpty(source) && new File(source).length() > 0) {
                String target = AppSettings.getEffectJpgPath(System.currentTimeMillis());
                AppSettings.copyFile(source, target);
                if (new File(target).length() > 0) {
                    saved = target;
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(target))));
                }
            }
            final String result = saved;
            activity.runOnUiThread(() -> resultCallback.onResult(result));
        }, "PhotoSave").start();
    }
}
