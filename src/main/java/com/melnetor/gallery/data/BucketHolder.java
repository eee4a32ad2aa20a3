package com.melnetor.gallery.data;

/**
 * Remembers the folder whose items are being browsed.
 */
public class BucketHolder {

    private BucketInfo bucketInfo;

    public BucketInfo getBucketInfo() {
        return bucketInfo;
    }

    public void setBucketInfo(BucketInfo bucketInfo) {
        this.bucketInfo = bucketInfo;
    }
}
