/* Stand-in for the BZMedia engine's native particle editor. The particle system itself is native GL code that is not available here: the draw/seek/touch calls only keep the time, surface size and touch point; the recorded segments are kept and passed between screens as the real one does. */
package com.cydelor.bzmedia.recorder;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydelor.bzmedia.bean.ParticleEditInfo;
import com.cydelor.bzmedia.bean.VideoEditItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The particle effects recorded on a video, in recording order; the last one is the current one.
 * Managers made with the same path handle share the particle path data of the native engine.
 */
public class ParticleEditManager implements Parcelable {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);

    private final long pathManagerHandle;
    private final List<ParticleEditInfo> items = new CopyOnWriteArrayList<>();
    private long currentTimeUs = -1L;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean surfaceCreated;
    private float touchX;
    private float touchY;

    public ParticleEditManager() {
        this(NEXT_HANDLE.getAndIncrement());
    }

    public ParticleEditManager(long pathManagerHandle) {
        this.pathManagerHandle = pathManagerHandle;
    }

    public long getPathManagerNativeHandle() {
        return pathManagerHandle;
    }

    public void addParticleEditInfoItem(ParticleEditInfo info) {
        if (info != null) {
            items.add(info);
        }
    }

    /**
     * The list itself, so callers can add to it.
     */
    public List<ParticleEditInfo> getParticleEditInfoItemList() {
        return items;
    }

    /**
     * The most recently added item, or null.
     */
    public ParticleEditInfo getCurrentParticleEditInfo() {
        int size = items.size();
        return size > 0 ? items.get(size - 1) : null;
    }

    public int getVideoInfoItemSize() {
        return items.size();
    }

    /**
     * Removes the most recently added item.
     */
    public void removeCurrentVideoInfoItem() {
        int size = items.size();
        if (size > 0) {
            items.remove(size - 1);
        }
    }

    public void particlesOnSurfaceCreated4CachePath() {
        surfaceCreated = true;
    }

    public void particlesOnSurfaceChanged(int x, int y, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Emits particles at the time (us) while recording; a negative time ends the emission.
     */
    public void particlesOnDrawFrame(long timeUs) {
        currentTimeUs = timeUs;
    }

    /**
     * Moves the particle state to the time (us).
     */
    public void particlesSeek(long timeUs, boolean recording) {
        currentTimeUs = timeUs;
    }

    public void particlesTouchEvent(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Releases the GL state of the particles; the recorded items stay.
     */
    public void particlesOnRelease() {
        surfaceCreated = false;
    }

    /**
     * Drops the recorded items and the GL state.
     */
    public void release() {
        particlesOnRelease();
        items.clear();
        currentTimeUs = -1L;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pathManagerHandle);
        dest.writeInt(items.size());
        for (ParticleEditInfo info : items) {
            Object bean = info.getParticleBean();
            boolean parcelableBean = bean == null || bean instanceof Parcelable
                    || bean instanceof Serializable;
            dest.writeValue(parcelableBean ? bean : null);
            dest.writeLong(info.getEngineHandel());
            VideoEditItem item = info.getVideoEditItem();
            dest.writeInt(item != null ? 1 : 0);
            if (item != null) {
                dest.writeFloat(item.getStartPosition());
                dest.writeFloat(item.getEndPosition());
                dest.writeLong(item.getAudioEndPts());
                dest.writeParcelable(item.getParticleIconNormal(), flags);
                dest.writeParcelable(item.getParticleIconSelected(), flags);
            }
        }
    }

    public static final Creator<ParticleEditManager> CREATOR = new Creator<ParticleEditManager>() {
        @Override
        public ParticleEditManager createFromParcel(Parcel source) {
            ParticleEditManager manager = new ParticleEditManager(source.readLong());
            int count = source.readInt();
            ClassLoader loader = ParticleEditManager.class.getClassLoader();
            List<ParticleEditInfo> read = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ParticleEditInfo info = new ParticleEditInfo();
                info.setParticleBean(source.readValue(loader));
                info.setEngineHandel(source.readLong());
                if (source.readInt() != 0) {
                    VideoEditItem item = new VideoEditItem();
                    item.setStartPosition(source.readFloat());
                    item.setEndPosition(source.readFloat());
                    item.setAudioEndPts(source.readLong());
                    item.setParticleIconNormal((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
                    item.setParticleIconSelected((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
                    info.setVideoEditItem(item);
                }
                read.add(info);
            }
            manager.items.addAll(read);
            return manager;
        }

        @Override
        public ParticleEditManager[] newArray(int size) {
            return new ParticleEditManager[size];
        }
    };
}
