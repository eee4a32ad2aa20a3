package com.cydelor.justshot.fxcapture.template.http.api;

import android.content.Context;

import com.cydelor.justshot.fxcapture.template.http.model.DownLoadType;

import java.util.Map;

/**
 * Template resource service: the template list of an app and the download of one package.
 */
public interface DownloadService {

    /**
     * Stops the download that is writing its file, if any.
     */
    void cancelDownload();

    /**
     * Downloads url to filePath. key identifies the request (the file path is used when it is
     * empty); contentLength is the expected size in bytes, type tells whether the file is a 7z
     * package to unpack.
     */
    void download(String key, String url, String filePath, long contentLength, DownLoadType type,
                  DownloadCallback callback);

    /**
     * Fetches the template groups of appKey with the query parameters in map.
     */
    void enqueueInfo(Context context, String appKey, Map<String, String> map, InfoCallback callback);
}
