/*
 * Callback taking two timing values and scale, position and visible-size values.
 */
package com.cydelor.handdetect;

public interface TimeCallBack{
    public void onCallBack(int prePareTime,int modelTime,
        float scaleX, float scaleY, int x, int y,int visibleW,int visibleH);

}
