/*
 * Checks cache folders for a non-empty Scene directory and normalizes an unpacked scene so its
 * content sits at namePath/Scene, rewriting video files along the way. Other helpers read the
 * advertising ID, network type and text files, and probe a Huawei notch API by reflection. They
 * also run work behind a loading dialog whose dismissal is posted back through a Handler.
 */
package com.cydelor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.fx.view.LoadingDialog;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.shop.server.response.Sticker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SceneFileUtils {

    /**
     * Throws AssertionError on false whether or not JVM assertions are enabled.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * True only when cachePathPic/id/Scene exists and lists at least one entry; a missing or empty
     * folder gives false.
     */
    public static boolean hasSceneFolder(String id) {
        SnapConfig.getInstance();
        String namePath = SnapConfig.cachePathPic + File.separator + id + File.separator
                + "Scene";
        File sceneFile = new File(namePath);
        if (sceneFile.exists()) {
            String[] names = sceneFile.list();
            if (names != null && names.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only when namePath holds exactly one entry that is not already named Scene. Example:
     * namePath/pack/Scene of a non-group sticker becomes namePath/Scene; otherwise namePath/pack
     * itself is renamed to namePath/Scene. Every exception is printed and swallowed.
     */
    public static final void fixSceneFolder(Sticker sticker, String namePath) {
        try {
            if (namePath == null || "".equals(namePath)) {
                return;
            }
            File sceneFile = new File(namePath);
            if (sceneFile.exists()) {
                File[] children = sceneFile.listFiles();
                if (children == null || children.length != 1 || "Scene".equals(children[0].getName())) {
                    return;
                }
                rewriteFilesInPlace(children[0]);
                File showName = new File(namePath + File.separator + "Scene");
                // A null sticker takes the other branch and moves the whole child.
                if (sticker != null && !sticker.isGroupScene()) {
                    File[] grandChildren = children[0].listFiles();
                    if (grandChildren != null && grandChildren.length == 1 && "Scene".equals(grandChildren[0].getName())) {
                        grandChildren[0].renameTo(showName);
                        // Removes the now-empty wrapper; File.delete fails without error if
                        // anything else is still inside.
                        children[0].delete();
                        return;
                    }
                }
                children[0].renameTo(showName);
                children[0].delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 short-circuits to false; any other id checks cachePathAFX/sceneId/Scene for at least one
     * entry.
     */
    public static boolean hasLocalScene(int sceneId) {
        if (sceneId == -1) {
            return false;
        }
        SnapConfig.getInstance();
        String namePath = SnapConfig.cachePathAFX + File.separator + sceneId + File.separator
                + "Scene";
        File sceneFile = new File(namePath);
        if (sceneFile.exists()) {
            String[] names = sceneFile.list();
            if (names != null && names.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Catches Throwable, so even errors thrown by close are swallowed.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     *  将文件流从头到尾重写一遍
     */
    public static void rewriteFilesInPlace(File file) {
        // Walks the tree depth first, then rewrites the file if its name ends with one of
        // StickerUtils.VIDEO_EXTENSIONS; the isFile check skips directories.
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                rewriteFilesInPlace(f);
            }
        }
        for (int i = 0; i < StickerUtils.VIDEO_EXTENSIONS.length; i++) {
            if (file.isFile() && file.getName().endsWith(StickerUtils.VIDEO_EXTENSIONS[i])) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // The whole file is buffered in memory before the output stream opens, because
                    // opening a FileOutputStream truncates its target.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    com.cydelor.common.utils.FileDeleteUtils.copyStream(fileInputStream, byteArrayOutputStream);
                    InputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    byteArrayOutputStream.close();
                    byte[] buffer = new byte[1024];
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = byteArrayInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                        fileOutputStream.flush();
                    }
                    byteArrayInputStream.close();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null if Play services are unavailable or the lookup fails; the library call blocks,
     * so it belongs on a background thread.
     */
    public static String getAdvertisingId(Context context) {
        String id = null;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = info.getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Maps the NetworkUtils code to a label: 4112 WIFI, 4113 2G, 4114 3G, 4115 4G; any other code
     * or an exception gives Other.
     */
    public static String getNetworkType(Context context) {
        String networkType = "Other";

        try {

            switch (com.cydelor.common.utils.NetworkUtils.getNetworkType(context.getApplicationContext())) {
                case 4112:
                    networkType = "WIFI";
                    break;
                case 4113:
                    networkType = "2G";
                    break;
                case 4114:
                    networkType = "3G";
                    break;
                case 4115:
                    networkType = "4G";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkType;
    }

    /**
     * Reads the whole file with the platform default charset; returns null if it cannot be opened
     * or read.
     */
    public static String readTextFile(String path) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStream = new FileInputStream(path);
            inputStreamReader = new InputStreamReader(inputStream);
            char[] buffer = new char[512];
            StringBuilder stringBuilder = new StringBuilder();
            int len = 0;
            while ((len = inputStreamReader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, len);
            }

            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Looks up HwNotchSizeUtil.hasNotchInScreen by reflection and returns its result; the return
     * inside finally turns any failure, such as a missing class or method, into false.
     */
    public static boolean isHuaweiNotchDevice(Context context) {
        boolean isHasNotchAtHuawei = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so invoke ignores the receiver passed to it.
            isHasNotchAtHuawei = (boolean)get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtils.log("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.log("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils.log("test", "hasNotchInScreen Exception");
        } finally {
            return isHasNotchAtHuawei;
        }
    }

    /**
     * Shows a loading dialog, runs the runnable on a new thread, and LoadingTask posts the
     * dismissal through handler, which must run on the dialog's UI thread.
     */
    public static void runWithLoading(Activity activity, String title, String message, final Runnable runnable, Handler handler) {
        Dialog dialog = LoadingDialog.createDefault(activity);
        if (dialog != null) {
            dialog.show();
        }
        new Thread(new LoadingTask(activity, runnable, dialog, handler), "BackgroundJobThread").start();
    }

    /**
     * Same flow from a Context; if it is not an Activity, or any step throws, the exception is
     * swallowed and the runnable never runs.
     */
    public static void runWithLoadingDialog(Context activity, final Runnable runnable, Handler handler) {
        try {
            Dialog dialog = LoadingDialog.createDefault((Activity) activity);
            if (dialog != null) {
                dialog.show();
            }
            new Thread(new LoadingTask(activity, runnable, dialog, handler), "BackgroundJobThread").start();
        } catch (Exception e) {

        }
    }

    /**
     * Runs the runnable on the handler's thread after delayMillis, not on a worker thread. The
     * dialog is dismissed only while the activity is alive; a failure during setup runs the
     * runnable at once on the calling thread.
     */
    public static void runWithDelayedDialog(Activity activity, final Runnable runnable, Handler handler, final long delayMillis) {
        try {
            final LoadingDialog dialog = LoadingDialog.createDefault(activity);
            if (dialog != null) {
                dialog.show();
            }

            handler.postDelayed(() -> {
                try {
                    if (!activity.isFinishing()
                            && !activity.isDestroyed()
                            && activity.getWindow() != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runnable.run();
            }, delayMillis);
        } catch (Exception e) {
            runnable.run();
        }
    }

    /**
     * Worker body that runs the task and then always posts the dismissal to the handler, even when
     * the task throws.
     */
    private static class LoadingTask implements Runnable {

        private final Runnable task;

        private final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips dismissal when there is no dialog, its window is gone or it is not
                // showing, and swallows errors from dismiss.
                if (dialog != null && dialog.getWindow() != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        };
        private final Handler handler;
        private final Dialog dialog;
        private final Context context;

        public LoadingTask(Context context, Runnable runnable, Dialog dialog, final Handler handler) {
            this.dialog = dialog;
            task = runnable;
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                handler.post(dismissRunnable);
            }
        }
    }
}
