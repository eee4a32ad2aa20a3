/*
 * Finishes a successful download. It repairs the scene folder, resolves the resource id from the
 * downloaded path and marks it downloaded on the menu. Last, it deletes the archive at dirPath
 * plus suffix.
 */
package com.cydelor.justshot.menu;

import com.cydelor.common.utils.FileDeleteUtils;
import com.cydelor.util.SceneFileUtils;

class SuccessTask implements Runnable {
    final DownloadListener listener;
    final String filePath;

    SuccessTask(DownloadListener listener, String filePath) {
        this.listener = listener;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        SceneFileUtils.fixSceneFolder(listener.sticker, listener.dirPath);
        Integer resId = listener.menu.stickerManager
                .resolveResId(listener.menu.getContext(), filePath, 1);
        listener.menu.onDownloadSuccess(resId);
        FileDeleteUtils.delete(listener.dirPath + listener.suffix);
    }
}
