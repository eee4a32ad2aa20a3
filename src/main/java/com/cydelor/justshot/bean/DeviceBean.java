package com.cydelor.justshot.bean;

import android.os.Build;

/**
 * Request body of the resource-level query: the device the level is asked for.
 */
public class DeviceBean {
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public int sdkInt = Build.VERSION.SDK_INT;
    public int cpuCount = Runtime.getRuntime().availableProcessors();
    public long maxMemory = Runtime.getRuntime().maxMemory();
}
