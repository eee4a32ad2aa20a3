/* Stand-in for the BZMedia engine's native particle editor. The particle system itself is native GL code that is not available here: the touch points of each recorded segment are kept in the path store of the manager's path handle (shared by the managers made with that handle, as the native path manager is), and on a frame handed over by the engine's save (beginFrame) a seek draws the pack's particle image at every touch point of the segments covering that time. The recorded segments are passed between screens as the real one does. */
package com.cydelor.bzmedia.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydelor.bzmedia.bean.ParticleEditInfo;
import com.cydelor.bzmedia.bean.VideoEditItem;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The particle effects recorded on a video, in recording order; the last one is the current one.
 * Managers made with the same path handle share the particle path data of the native engine.
 */
public class ParticleEditManager implements Parcelable {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1L);
    /** Segments recorded under each path handle, in recording order. */
    private static final Map<Long, List<Segment>> PATHS = new ConcurrentHashMap<>();
    /** The frame the engine is drawing on this thread, and the video's length (us). */
    private static final ThreadLocal<Bitmap> FRAME = new ThreadLocal<>();
    private static final ThreadLocal<Long> FRAME_DURATION = new ThreadLocal<>();

    /** One recorded segment: the pack, its place on the timeline and the touch points (video pixels). */
    private static final class Segment {
        final Object bean;
        final VideoEditItem item;
        final List<float[]> points = new CopyOnWriteArrayList<>();
        /** True until the emission ends (a negative draw time). */
        volatile boolean emitting = true;

        Segment(Object bean, VideoEditItem item) {
            this.bean = bean;
            this.item = item;
        }
    }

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
            segments().add(new Segment(info.getParticleBean(), info.getVideoEditItem()));
        }
    }

    private List<Segment> segments() {
        return PATHS.computeIfAbsent(pathManagerHandle, h -> new CopyOnWriteArrayList<>());
    }

    /**
     * Makes the picture the frame that seeks on this thread draw on; durationUs is the length of
     * the video it belongs to. Called by the engine's save for each frame.
     */
    public static void beginFrame(Bitmap frame, long durationUs) {
        FRAME.set(frame);
        FRAME_DURATION.set(durationUs);
    }

    public static void endFrame() {
        FRAME.remove();
        FRAME_DURATION.remove();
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
            List<Segment> segments = segments();
            if (!segments.isEmpty()) {
                segments.remove(segments.size() - 1);
            }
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
        List<Segment> segments = segments();
        if (timeUs < 0 && !segments.isEmpty()) {
            segments.get(segments.size() - 1).emitting = false;
        }
    }

    /**
     * Moves the particle state to the time (us).
     */
    public void particlesSeek(long timeUs, boolean recording) {
        currentTimeUs = timeUs;
        Bitmap frame = FRAME.get();
        Long duration = FRAME_DURATION.get();
        if (frame != null && duration != null && duration > 0 && timeUs >= 0) {
            draw(frame, timeUs / (float) duration);
        }
    }

    /**
     * Draws the particles of the segments covering the position (0..1 of the video); a segment
     * not ended lasts to the end of the video.
     */
    private void draw(Bitmap frame, float position) {
        Canvas canvas = new Canvas(frame);
        float size = Math.max(8f, frame.getWidth() / 10f);
        for (Segment segment : segments()) {
            VideoEditItem item = segment.item;
            if (item == null || segment.points.isEmpty() || position < item.getStartPosition()
                    || (item.getEndPosition() > item.getStartPosition() && position > item.getEndPosition())) {
                continue;
            }
            Bitmap image = packImage(segment.bean);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(packColor(segment.bean));
            for (float[] p : segment.points) {
                RectF at = new RectF(p[0] - size / 2, p[1] - size / 2, p[0] + size / 2, p[1] + size / 2);
                if (image != null) {
                    canvas.drawBitmap(image, null, at, paint);
                } else {
                    canvas.drawOval(at, paint);
                }
            }
        }
    }

    /** The pack's particle image (config.json "image", else particle.png), or null. */
    private static Bitmap packImage(Object bean) {
        if (!(bean instanceof String)) {
            return null;
        }
        String name = configValue((String) bean, "image");
        return BitmapFactory.decodeFile(new File((String) bean, name != null ? name : "particle.png").getPath());
    }

    private static int packColor(Object bean) {
        String color = bean instanceof String ? configValue((String) bean, "color") : null;
        try {
            return color != null ? Color.parseColor(color) : Color.WHITE;
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    private static String configValue(String packDir, String key) {
        try {
            String json = new String(Files.readAllBytes(new File(packDir, "config.json").toPath()),
                    StandardCharsets.UTF_8);
            return new org.json.JSONObject(json).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A touch at the point (video pixels): while a segment is being recorded, its particles are
     * emitted there.
     */
    public void particlesTouchEvent(float x, float y) {
        touchX = x;
        touchY = y;
        List<Segment> segments = segments();
        Segment last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        if (last != null && last.emitting) {
            last.points.add(new float[]{x, y});
        }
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
        PATHS.remove(pathManagerHandle);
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
