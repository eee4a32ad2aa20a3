/*
 * Builds an immutable snapshot for an error report: the HTTP code, a message capped at 255
 * characters, the network type, SDK and app versions, device build fields and a URL-encoded device
 * string. The device string joins the screen size, the first line of /proc/cpuinfo, the first two
 * lines of /proc/meminfo, and the external storage total and free sizes. All gathering runs in the
 * constructor, so each report reflects the device state at the moment it is created.
 */
package com.cydelor.ad.errorreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.cydelor.ad.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;

public class ErrorReportInfo {
    public final int httpCode;  //错误码
    public final String message; //错误信息
    public final int netType;  //1:wifi; 2:mobile; 0:未知
    public final String sdkVersion; //当前SDK版本
    public final String appPackage; //App包名
    public final String appVersion; //App版本名称
    public final String mobileBrand;//手机品牌
    public final String mobileType; //手机型号
    public final String osVersion;  //操作系统版本号
    public final String osInformation;  //操作系统信息

    public ErrorReportInfo(Context context, int httpCode, String message) throws Exception {
        this.httpCode = httpCode;
        // A null or short message is kept as is. A 300-character message keeps only its first 255
        // characters.
        this.message = !TextUtils.isEmpty(message) && message.length() > 255 ? message.substring(0, 255) : message;
        this.netType = getNetType(context);
        this.sdkVersion = "1.33.81";
        this.appPackage = context.getPackageName();
        this.appVersion = CommonUtil.getVersionName(context);
        this.mobileBrand = android.os.Build.BRAND;
        this.mobileType = android.os.Build.MODEL;
        this.osVersion = android.os.Build.VERSION.RELEASE;
        // The device string is URL-encoded with the platform default charset, so spaces become +
        // and other symbols become %XX escapes.
        this.osInformation = URLEncoder.encode(getPhoneInfo(context));
    }

    private String getCpuInfo() {
        // Returns only the first line of /proc/cpuinfo, or null if the file cannot be read. No
        // separator is added when this is concatenated with the other parts.
        String cpuInfo = null;
        BufferedReader bb = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            bb = new BufferedReader(fr, 8192);
            cpuInfo = bb.readLine();
            bb.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    private String getMemoryInfo() {
        BufferedReader bb = null;
        String memInfo1 = null;
        String memInfo2 = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            bb = new BufferedReader(fr, 8192);
            memInfo1 = bb.readLine();
            memInfo2 = bb.readLine();
            bb.close();
        } catch (IOException e) {
        }

        // Joins the first two lines with no separator. If reading fails, concatenating the two
        // nulls yields "nullnull".
        return memInfo1 + memInfo2;
    }

    private int getNetType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives 0, as does any type other than Wi-Fi (1) or mobile (2).
        if (info == null)
            return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return 2;
        else
            return 0;
    }

    private String getSDAvailableSize(Context context) {
        // The size is available blocks times block size, formatted as a readable size. For
        // example, 250000 blocks of 4096 bytes give 1,024,000,000 bytes. When storage is not
        // mounted the result is null and appears as "null" in the device string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.toString());
            sf.restat(sdcardDir.toString());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return Formatter.formatFileSize(context, availCount * blockSize);
        }
        return null;
    }

    private String getSDTotalSize(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.toString());
            sf.restat(sdcardDir.toString());
            long blockSize = sf.getBlockSize();
            long totalCount = sf.getBlockCount();
            return Formatter.formatFileSize(context, totalCount * blockSize);
        }
        return null;
    }

    public String getDisplaySize(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Width and height of the default display are joined with "*", for example "1080*1920".
        String displaySize = windowManager.getDefaultDisplay().getWidth() + "*" + windowManager.getDefaultDisplay().getHeight();
        return  displaySize;
    }

    public String getPhoneInfo(Context context) {
        return getDisplaySize(context) + getCpuInfo() + getMemoryInfo() + getSDTotalSize(context) + getSDAvailableSize(context);
    }
}
