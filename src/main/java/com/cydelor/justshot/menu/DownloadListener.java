/*
 * Receives the outcome of one sticker download and passes it, along with the menu, sticker, target
 * folder and archive suffix, to a FailureTask or SuccessTask posted through DensityUtil.post, so
 * the menu is updated there instead of inside the callback.
 */
package com.cydelor.justshot.menu;

import com.cydelor.common.network.download.DownloadCallback;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.shop.server.response.Sticker;

class DownloadListener implements DownloadCallback {
    final StickerMenu menu;
    final Sticker sticker;
    final String dirPath;
    final String suffix;

    DownloadListener(StickerMenu menu, Sticker sticker, String dirPath, String suffix) {
        this.menu = menu;
        this.sticker = sticker;
        this.dirPath = dirPath;
        this.suffix = suffix;
    }

    @Override
    public void onFailure(String source, int errorCode, String reason) {
        DensityUtil.post(new FailureTask(this, source, errorCode, reason));
    }

    @Override
    public void onSuccess(String filePath) {
        DensityUtil.post(new SuccessTask(this, filePath));
    }
}
