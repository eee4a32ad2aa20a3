/*
 * Compat helper for API level 18 and above, extending CodecBase.
 */
package com.cydelor.codecsdk.mediacodec.compat;

import android.annotation.TargetApi;

/**
 * for 18+
 */
@TargetApi(18)
public class CodecCompat extends CodecBase {

    public void unimplemented() {
        throw null;
    }
}
