/*
 * Reads a file through the base provider and, when decryption is on, runs its whole content
 * through XorStreamCipher into memory, returning a ByteArrayInputStream over the result; with
 * decryption off, the base stream is returned as is.
 */
package com.cydelor.cipher;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypting File
 */
public class DecryptingFileProvider extends BaseFileProvider {

    /**
     * Null when built with bOpenDecrypt false, which makes openFileInputStream hand back the raw
     * stream.
     */
    private XorStreamCipher mCipherUtil = null;

    public DecryptingFileProvider(Context context, String encDirName) {
        this(context, encDirName, true);
    }

    public DecryptingFileProvider(Context context, String encDirName, boolean bOpenDecrypt) {
        super(context, encDirName);
        if (bOpenDecrypt) {
            mCipherUtil = new XorStreamCipher();
        }
    }

    /**
     * @param fileName file name
     * @Note You must close the return InputStream instance after use, please use try-catch-finally
     */
    @Override
    public InputStream openFileInputStream(String fileName) {
        InputStream is = super.openFileInputStream(fileName);
        if (is == null) {
            closeSilently(is);
            return null;
        }

        if (mCipherUtil == null) {
            return is;
        }

        // The full content is buffered in memory; if process throws, the returned stream holds
        // only the bytes written before the failure.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mCipherUtil.process(is, bos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        closeSilently(bos);
        closeSilently(is);

        return new ByteArrayInputStream(bos.toByteArray());
    }
}
