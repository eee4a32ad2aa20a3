package com.cydelor.justshot.fxcapture.template.http.model;

/**
 * How a downloaded file is put in place: a 7z package is unpacked into its target folder, a plain
 * file is renamed to its target.
 */
public enum DownLoadType {
    _7Z,
    FILE
}
