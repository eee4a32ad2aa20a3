package com.melnetor.gallery.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A media folder and its items, newest first. The bucket with id {@link #ALL_ID} holds every item.
 */
public class BucketInfo {

    public static final String ALL_ID = "__all__";

    public final String bucketId;
    public final String name;
    public final List<PhotoInfo> photoList = new ArrayList<>();

    public BucketInfo(String bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    /** The newest item, used as the folder's cover; null for an empty folder. */
    public PhotoInfo getCover() {
        return photoList.isEmpty() ? null : photoList.get(0);
    }
}
