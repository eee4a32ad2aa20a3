/*
 * Ad load states, each a distinct single bit from 1 to 16.
 */
package com.cydelor.ad;

/**
 * 广告状态
 */
public class AdStatus {

    public static final int UNKNOW = 0b00000001;
    public static final int LOADING = 0b00000010;
    public static final int LOADSUCCESS = 0b00000100;
    public static final int LOADFAIL = 0b00001000;
    public static final int SHOWED = 0b00010000;
}
