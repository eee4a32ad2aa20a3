/*
 * Holds the segmentation service host in a lazily created singleton. getHost throws
 * IllegalArgumentException until setHost has stored a non-empty value, so the host must be set
 * before a segment request builds its call.
 */
package com.cydelor.cloudsegment;

public class CloudSegmentConfig {
    private String host = "";

    public static CloudSegmentConfig getInstance() {
        return Holder.INSTANCE;
    }

    public String getHost() {
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("Cloud Segment Algo Host is illegal");
        }
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    private CloudSegmentConfig() {
    }

    /**
     * The JVM creates INSTANCE on the first use of Holder, which is the first getInstance call.
     */
    private static class Holder {
        private static final CloudSegmentConfig INSTANCE = new  CloudSegmentConfig();
    }
}
