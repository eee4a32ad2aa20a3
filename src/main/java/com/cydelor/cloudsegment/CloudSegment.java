/*
 * Segments a batch of bitmaps through a cloud service. segment checks each input, shrinks and
 * JPEG-encodes it with compressBitmap, saves it to the app files directory, and uploads all files
 * at once through uploadImages. It then sends the resulting URLs in one request through
 * CloudSegmentAlgo and fetches the result images at once with downloadBitmaps. The input array is
 * kept in a static field so the download tasks can size each result like its source. Failures
 * return null rather than throwing, and the temporary files are deleted after the request has run
 * or after an upload has failed.
 */
package com.cydelor.cloudsegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;

import com.cydelor.common.utils.bitmap.BitmapUtil;
import cloudalgo.CloudAlgo.IaaSettings;
import cloudalgo.CloudAlgoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  云分割的接口类
 */
public class CloudSegment {

    /**
     * Size of the last bitmap given to compressBitmap. Each downloaded result is decoded to the
     * size of the input at the same index.
     */
    private static int imageWidth;
    private static int imageHeight;

    /**
     * Set by segment to its input array. Download task i reads entry i to size result i, or
     * returns that entry unchanged when the download yields no bytes.
     */
    private static Bitmap[] sourceBitmaps;

    /**
     * Scales the image so its longer side is at most 513 pixels, keeping the aspect ratio, and
     * encodes it as JPEG at quality 90 when scaled or 100 when not. For 1026x768 the width wins,
     * so the output is 513 by (int)(513*768/1026) = 384. A square 1000x1000 becomes 513x513, and a
     * 400x300 image is only re-encoded.
     */
    private static byte[] compressBitmap(Bitmap srcBitmap) {
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is only read.
        Bitmap original = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        byte[] compressData = null;
        int quality = 100;
        int useWidth;
        int useHeight;
        imageWidth = original.getWidth();
        imageHeight = original.getHeight();
        if (imageWidth > imageHeight && imageWidth > 513) {
            Log.d("CloudSegment", "compress image");
            useWidth = 513;
            useHeight = (int) ((513f * imageHeight) / imageWidth);
            quality = 90;
        } else if (imageWidth < imageHeight && imageHeight > 513) {
            Log.d("CloudSegment", "compress image");
            useWidth = (int) ((513f * imageWidth) / imageHeight);
            useHeight = 513;
            quality = 90;
        } else if (imageWidth == imageHeight && imageWidth > 513) {
            useWidth = 513;
            useHeight = (int) ((513f * imageHeight) / imageWidth);
            quality = 90;
        } else {
            useWidth = imageWidth;
            useHeight = imageHeight;
        }
        original = Bitmap.createScaledBitmap(original, useWidth, useHeight, false);
        if (original != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            original.compress(Bitmap.CompressFormat.JPEG, quality, output);
            compressData = output.toByteArray();
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            original.recycle();
        }
        return compressData;
    }

    /**
     * Downloads one result image per entry of settings.results, each in its own task on a cached
     * thread pool. Futures are read in submission order, so slot i matches result entry i and
     * source bitmap i whatever order the downloads finish in.
     */
    private static Bitmap[] downloadBitmaps(IaaSettings settings) {
        if (settings == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        ExecutorService pool = Executors.newCachedThreadPool();
        Bitmap[] bitmaps = new Bitmap[settings.results.size()];
        try {
            CompletionService<Bitmap> completionService =
                    new ExecutorCompletionService<>(pool);

            List<Future<Bitmap>> list = new ArrayList<>();
            for (int i = 0; i < bitmaps.length; i++) {
                int index = i;
                Callable<Bitmap> c = new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() throws Exception {
                        // Each result entry is converted to a Gson JSON tree just to read its
                        // "imageUrl" string. A missing key throws inside the task and surfaces
                        // from f.get below.
                        String imageUrl = new Gson().toJsonTree(settings.results.get(index)).getAsJsonObject().get("imageUrl").getAsString();
                        Log.d("CloudSegment", "imageUrl : " + imageUrl);
                        byte[] imageBytes = CloudAlgoUtils.downloadBytes(imageUrl);
                        Log.d("CloudSegment", "end download image " + index);
                        if (imageBytes != null) {
                            Log.d("CloudSegment", "end decode image " + index);
                            return BitmapUtil.decode(imageBytes, sourceBitmaps[index].getWidth(), sourceBitmaps[index].getHeight());
                        } else {
                            return sourceBitmaps[index];
                        }
                    }
                };
                Future<Bitmap> f = completionService.submit(c);
                list.add(f);
            }
            for (int i = 0; i < list.size(); i++) {
                Log.d("CloudSegment", "====================");
                Future<Bitmap> f = list.get(i);
                // Blocks until each task finishes. The first failure ends the loop through the
                // catch below and makes this method return null.
                Bitmap result = f.get();
                Log.d("CloudSegment", "任务result=" + result.toString() + "获取到结果!");
                bitmaps[i] = result;
            }
            Log.d("CloudSegment", "list=" + bitmaps.length);
            Log.d("CloudSegment", "getBitmapFromResult总耗时=" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both success and failure so the pool threads can end. Tasks already running
            // are not interrupted.
            pool.shutdown();
        }
        return bitmaps;
    }

    /**
     * @param context    activity context.
     * @param inBitmaps  The input bitmaps which need to segment.
     * @return  Bitmap array that with foreground segment from input bitmap.
     */
    public static Bitmap[] segment(Context context, Bitmap[] inBitmaps) {
        // Published before the input checks so the download tasks, which run later in this call,
        // can read the input sizes.
        sourceBitmaps = inBitmaps;

        CloudSegmentAlgo algo = new CloudSegmentAlgo(context);
        algo.init();
        if (context == null) {
            Log.e("CloudSegment", "context is null");
            return null;
        }

        if (inBitmaps == null) {
            Log.e("CloudSegment", "input bitmap is null");
            return null;
        }

        // One temp file per input, named temp + timestamp + generation id + ".jpg" in the files
        // directory. For timestamp 1000 and generation 7 that is ".../temp10007.jpg".
        String[] paths = new String[inBitmaps.length];
        long timestamp = System.currentTimeMillis();
        // A null or zero-sized entry aborts the whole batch with null.
        for (int i = 0; i < inBitmaps.length; i++) {
            Bitmap bitmap = inBitmaps[i];
            if (bitmap == null) {
                Log.e("CloudSegment", "input bitmap is null");
                return null;
            }

            if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                Log.e("CloudSegment", "input bitmap is bad.");
                return null;
            }

            byte[] bitmapData = compressBitmap(bitmap);
            String path = context.getFilesDir().getAbsolutePath() + "/temp" + timestamp + bitmap.getGenerationId() + ".jpg";
            algo.saveFile(bitmapData, path);
            paths[i] = path;
        }

        // 上传并发
        ArrayList<String> outUrls = uploadImages(algo, paths, context);
        // Null means at least one upload threw. The temp files are removed before giving up.
        if (outUrls == null) {
            algo.deleteFiles(paths);
            return null;
        }
        ArrayList<String> outputImageUrls = new ArrayList<>(outUrls);
        JSONArray jsonArray = new JSONArray();
        // Builds [{"index":i,"imgUrl":url}]. If an upload failed, this method has already
        // returned null.
        for (int i = 0; i < outputImageUrls.size(); i++) {
            JSONObject temp = new JSONObject();
            try {
                temp.put("index", i);
                temp.put("imgUrl", outputImageUrls.get(i));
                jsonArray.put(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stored under "segmentParams" in the "image-segmenter" object that
        // CloudSegmentAlgo.initParams creates and createCall reads back, so it must be set before
        // request.
        algo.putParam("image-segmenter", "segmentParams", jsonArray);
        algo.request();

        // A null result makes downloadBitmaps return null.
        IaaSettings settings = (IaaSettings) algo.getResult();
        // The local files are no longer needed once the request has been made, whatever its
        // outcome.
        algo.deleteFiles(paths);

        Bitmap[] bitmaps = downloadBitmaps(settings);

        return bitmaps;
    }

    /**
     * @param algo  Cloud Segment Algo
     * @param paths  The image file paths that need to be uploaded.
     * @param context  Activity Context
     * @return  The Urls which indicate that uploaded images has been saved on cloud.
     */
    private static ArrayList<String> uploadImages(CloudSegmentAlgo algo, String[] paths, Context context) {
        // Uploads every file on its own pool thread through algo.uploadImage. Futures are read in
        // submission order, so urls.get(i) is the URL for paths[i], which the "index" field built
        // by segment relies on. Any task exception, rethrown by get, drops all URLs and yields
        // null.
        long start = System.currentTimeMillis();
        ExecutorService pool = Executors.newCachedThreadPool();
        ArrayList<String> urls = new ArrayList<>();
        try {
            CompletionService<String> completionService =
                    new ExecutorCompletionService<>(pool);

            List<Future<String>> list = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {
                int index = i;
                Callable<String> c = new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return algo.uploadImage(context, paths[index]);
                    }
                };
                Future<String> f = completionService.submit(c);
                list.add(f);
            }

            for (Future<String> future : list) {
                Log.d("CloudSegment", "====================");
                String result = future.get();
                Log.d("CloudSegment", "任务result=" + result + "获取到结果!");
                urls.add(result);
            }
            Log.d("CloudSegment", "list=" + urls);
            Log.d("CloudSegment", "asyncUploadImage总耗时=" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            pool.shutdown();
        }
        return urls;
    }
}
