/*
 * Handles a failed sticker download. It resolves the resource id from the failed source and logs
 * the failure. For some error codes it deletes partial files. It then reports the failure to the
 * StickerMenu, except when code 101 finds the scene already on disk, in which case it reports
 * success.
 */
package com.cydelor.justshot.menu;

import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.util.SceneFileUtils;
import com.cydelor.util.ToastUtil;

import fx.camera.effects.R;

class FailureTask implements Runnable {
    final DownloadListener listener;
    final String filePath;
    final String message;
    final int errorCode;

    FailureTask(DownloadListener listener, String filePath, int errorCode, String message) {
        this.listener = listener;
        this.filePath = filePath;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        // The flag is 0 here and 1 in SuccessTask; filePath holds the source string that
        // DownloadListener.onFailure received, not a local path.
        Integer resId = listener.menu.stickerManager
                .resolveResId(listener.menu.getContext(), filePath, 0);
        if (errorCode == 100) {
            // Code 100 deletes both the archive (id plus suffix) and the id folder under sKeyA
            // before the failure is reported.
            FileDeleteUtils
                    .delete(SnapConfig.sKeyA + "/" + resId + listener.suffix);
            FileDeleteUtils.delete(SnapConfig.sKeyA + "/" + resId);
            LogUtils.d("StickerMenu",
                    "unzip file=" + errorCode + ",unzip fail:" + message + ",ID:" + resId);
        } else {
            LogUtils.d("StickerMenu",
                    "download fail:" + message + " errorCode:" + errorCode + " resId=" + resId);
        }
        // Code 101 counts as success when the scene exists locally; otherwise the same cleanup as
        // code 100 runs.
        if (errorCode == 101) {
            if (SceneFileUtils.hasLocalScene(resId)) {
                listener.menu.onDownloadSuccess(resId);
                return;
            }
            FileDeleteUtils.delete(SnapConfig.sKeyA + "/" + resId + listener.suffix);
            FileDeleteUtils.delete(SnapConfig.sKeyA + "/" + resId);
        } else if (errorCode == 301) {
            ToastUtil.showToast(listener.menu.getContext(), R.string.download_request);
        }
        listener.menu.onDownloadFailed(resId, true);
    }
}
