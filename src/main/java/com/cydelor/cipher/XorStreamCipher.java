/*
 * Inverts every bit of each byte read from one stream and writes it to another, 1024 bytes at a
 * time; applying it twice restores the input, so one routine both encrypts and decrypts.
 */
package com.cydelor.cipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XorStreamCipher {

    private static void xorStreams(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            for (int i = 0; i < len; i++) {
                // flips every bit of the byte
                buffer[i] ^= 0xffffffff;
            }
            out.write(buffer, 0, len);
        }
    }

    public void process(InputStream in, OutputStream out) throws IOException {
        xorStreams(in, out);
    }


}
