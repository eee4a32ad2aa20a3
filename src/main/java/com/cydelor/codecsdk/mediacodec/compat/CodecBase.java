package com.cydelor.codecsdk.mediacodec.compat;

/**
 * Base class of the codec compat helpers.
 */
public class CodecBase {
}
