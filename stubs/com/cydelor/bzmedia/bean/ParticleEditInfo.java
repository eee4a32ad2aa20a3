/* Stand-in for the BZMedia engine's particle edit bean. */
package com.cydelor.bzmedia.bean;

/**
 * A particle effect placed on the video: the effect description, the segment it covers and the
 * native engine handle drawing it (0 when none).
 */
public class ParticleEditInfo {
    private Object particleBean;
    private VideoEditItem videoEditItem;
    private long engineHandel;

    public ParticleEditInfo() {
    }

    public Object getParticleBean() {
        return particleBean;
    }

    public void setParticleBean(Object particleBean) {
        this.particleBean = particleBean;
    }

    public VideoEditItem getVideoEditItem() {
        return videoEditItem;
    }

    public void setVideoEditItem(VideoEditItem videoEditItem) {
        this.videoEditItem = videoEditItem;
    }

    public long getEngineHandel() {
        return engineHandel;
    }

    public void setEngineHandel(long engineHandel) {
        this.engineHandel = engineHandel;
    }
}
