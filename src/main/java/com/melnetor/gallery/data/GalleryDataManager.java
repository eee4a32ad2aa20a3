/*
 * Builds the gallery's folder model from the media store. load fills PhotoInfo and VideoInfo
 * objects through queryImages, queryVideos and the shared fillCommon, sorts them newest first, and
 * rebuilds the buckets list: the "all" folder followed by one folder per bucket id. That list is
 * the shared state that getBuckets, findBucket and remove read or change. Every public method is
 * synchronized on the manager, so a load on a worker thread and a lookup from the main thread
 * never interleave. load and getBuckets return copies of the list, but the BucketInfo objects and
 * their photo lists inside are the live ones.
 */
package com.melnetor.gallery.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the media store and groups them into folders.
 * {@link #load(int)} does the query (call it off the main thread); the other methods answer from
 * the last load.
 */
public class GalleryDataManager {

    /** Media flag: pictures. */
    public static final int FLAG_PHOTO = 1;
    /** Media flag: videos. */
    public static final int FLAG_VIDEO = 16;

    private static final String TAG = "GalleryDataManager";

    /**
     * Projection order matters because fillCommon and the query methods read columns by index.
     * Indexes 0-7 and 9-10 must stay in the same places in both arrays, and index 8 is the
     * orientation here and the duration in VIDEO_COLUMNS.
     */
    private static final String[] IMAGE_COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED
    };

    private static final String[] VIDEO_COLUMNS = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED
    };

    private final ContentResolver resolver;
    private final String allBucketName;
    private final List<BucketInfo> buckets = new ArrayList<>();

    public GalleryDataManager(Context context, String allBucketName) {
        // The application context's resolver is kept, so the manager holds no reference to the
        // activity that created it.
        this.resolver = context.getApplicationContext().getContentResolver();
        this.allBucketName = allBucketName;
    }

    /**
     * Queries the media store for the media named by {@code flags} (FLAG_PHOTO | FLAG_VIDEO; 0
     * means both) and rebuilds the folders: first the "all" folder, then each folder in the order
     * of its newest item. Empty files are left out. Returns the folders.
     */
    public synchronized List<BucketInfo> load(int flags) {
        // Only the two media bits count. 0, or a value with neither bit such as 2, becomes 17
        // (both); 1 queries pictures only and 16 videos only.
        if ((flags & (FLAG_PHOTO | FLAG_VIDEO)) == 0) {
            flags = FLAG_PHOTO | FLAG_VIDEO;
        }
        List<PhotoInfo> items = new ArrayList<>();
        if ((flags & FLAG_PHOTO) != 0) {
            queryImages(items);
        }
        if ((flags & FLAG_VIDEO) != 0) {
            queryVideos(items);
        }
        // The queries come ordered by time added, but items are re-sorted by date (time taken when
        // known), newest first. The sort is stable, so items with equal dates keep pictures ahead
        // of videos.
        Collections.sort(items, (a, b) -> Long.compare(b.date, a.date));
        // Clearing drops the folders of the earlier load, so their BucketInfo objects are no
        // longer found by findBucket or touched by remove.
        buckets.clear();
        BucketInfo all = new BucketInfo(BucketInfo.ALL_ID, allBucketName);
        all.photoList.addAll(items);
        buckets.add(all);
        // A LinkedHashMap keeps folders in the order first seen; since items are newest first,
        // each folder's place follows its newest item. A null bucket id or name is grouped and
        // shown as an empty string.
        Map<String, BucketInfo> byId = new LinkedHashMap<>();
        for (PhotoInfo item : items) {
            String id = item.bucketId == null ? "" : item.bucketId;
            BucketInfo bucket = byId.get(id);
            if (bucket == null) {
                bucket = new BucketInfo(id, item.bucketName == null ? "" : item.bucketName);
                byId.put(id, bucket);
            }
            bucket.photoList.add(item);
        }
        buckets.addAll(byId.values());
        // A copy, so callers cannot reorder the manager's list, though the folders inside it are
        // shared.
        return new ArrayList<>(buckets);
    }

    public synchronized List<BucketInfo> getBuckets() {
        return new ArrayList<>(buckets);
    }

    /** The folder with that id from the last load, or null. */
    public synchronized BucketInfo findBucket(String bucketId) {
        if (bucketId == null) {
            return null;
        }
        // Linear scan in load order; the "all" folder comes first and matches ALL_ID.
        for (BucketInfo bucket : buckets) {
            if (bucketId.equals(bucket.bucketId)) {
                return bucket;
            }
        }
        return null;
    }

    /** Drops an item (e.g. a deleted file) from every folder of the last load. */
    public synchronized void remove(PhotoInfo item) {
        // Removal goes through PhotoInfo.equals, which compares paths. A different object for the
        // same file is therefore removed too, both from the "all" folder and from its own folder.
        for (BucketInfo bucket : buckets) {
            bucket.photoList.remove(item);
        }
    }

    private void queryImages(List<PhotoInfo> out) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only rows with a size above 0 are returned, and try-with-resources closes the cursor. A
        // null cursor adds no items.
        try (Cursor cursor = resolver.query(uri, IMAGE_COLUMNS, MediaStore.Images.Media.SIZE + " > ?",
                new String[]{"0"}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                PhotoInfo info = new PhotoInfo();
                fillCommon(info, cursor);
                info.orientation = cursor.getInt(8);
                // Rows without a file path are dropped, since equality, thumbnails and the picked
                // result all rest on the path.
                if (info.path != null) {
                    out.add(info);
                }
            }
        } catch (RuntimeException e) {
            // A failing query is logged and swallowed. Items read before the failure stay in out,
            // and load carries on with the other media type.
            Log.e(TAG, "image query failed", e);
        }
    }

    private void queryVideos(List<PhotoInfo> out) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(uri, VIDEO_COLUMNS, MediaStore.Video.Media.SIZE + " > ?",
                new String[]{"0"}, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                fillCommon(info, cursor);
                // Column 8 is the duration here, stored in the float duration field in
                // milliseconds.
                info.duration = cursor.getLong(8);
                if (info.path != null) {
                    out.add(info);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "video query failed", e);
        }
    }

    /** Columns 0-7 and 9-10 are the same in both projections. */
    private static void fillCommon(PhotoInfo info, Cursor cursor) {
        info.id = cursor.getLong(0);
        info.setPath(cursor.getString(1));
        info.bucketId = cursor.getString(2);
        info.bucketName = cursor.getString(3);
        info.mimeType = cursor.getString(4);
        info.size = cursor.getLong(5);
        info.width = cursor.getInt(6);
        info.height = cursor.getInt(7);
        // Date taken is in milliseconds and date added in seconds, hence the multiplication. A
        // null or zero date taken falls back to the added time, e.g. added 1500 s gives 1,500,000
        // ms. With both null, date stays 0 and the item sorts last.
        long taken = cursor.isNull(9) ? 0 : cursor.getLong(9);
        long addedSeconds = cursor.isNull(10) ? 0 : cursor.getLong(10);
        info.date = taken > 0 ? taken : addedSeconds * 1000L;
    }
}
