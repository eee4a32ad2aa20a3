package fx.camera.effects.launcher;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The host's media reader and demuxer as a phone has them: each file they open is read then (the
 * retriever through {@link DeviceMedia#describe(File)}, the extractor through
 * {@link DeviceMedia#track(File)}), so the app's own codec code sees what the file holds, including
 * the files the app writes itself; a file that is not media fails to open.
 * Registered for every test in robolectric.properties.
 */
public final class MediaShadows {

    private MediaShadows() {
    }

    private static File file(String pathOrUri) {
        if (pathOrUri == null) {
            return null;
        }
        String p = pathOrUri.startsWith("file://") ? Uri.parse(pathOrUri).getPath() : pathOrUri;
        File f = new File(p);
        return f.isFile() ? f : null;
    }

    /** Throws the checked exception the real method declares, which the shadow's signature cannot. */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
    }

    /** MediaMetadataRetriever reading the file it is given. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            File f = file(path);
            if (f != null && !DeviceMedia.describe(f)) {
                throw new IllegalArgumentException("setDataSource failed: not a media file");
            }
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(String path, Map<String, String> headers) {
            setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            File f = "file".equals(uri.getScheme()) ? file(uri.getPath()) : null;
            if (f != null && !DeviceMedia.describe(f)) {
                throw new IllegalArgumentException("setDataSource failed: not a media file");
            }
            super.setDataSource(context, uri);
        }
    }

    /**
     * MediaExtractor reading the file it is given: the video track of an mp4 file, sample by
     * sample, with the sample times, sizes and sync flags of its sample table.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private DeviceMedia.Track track;
        private boolean selected;
        private int index;

        private void open(File f) {
            track = f == null ? null : DeviceMedia.track(f);
            if (track == null) {
                MediaShadows.<RuntimeException>raise(new IOException("Failed to instantiate extractor."));
            }
            index = 0;
        }

        @Implementation
        protected void setDataSource(String path) {
            open(file(path));
        }

        @Implementation
        protected void setDataSource(String path, Map<String, String> headers) {
            open(file(path));
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
            open("file".equals(uri.getScheme()) ? file(uri.getPath()) : null);
        }

        @Implementation
        protected int getTrackCount() {
            return track == null ? 0 : 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int i) {
            if (track == null || i != 0) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            return track.format();
        }

        @Implementation
        protected void selectTrack(int i) {
            selected = i == 0 && track != null;
        }

        @Implementation
        protected void unselectTrack(int i) {
            selected = false;
        }

        private boolean atSample() {
            return selected && index < track.samples.size();
        }

        @Implementation
        protected long getSampleTime() {
            return atSample() ? track.samples.get(index)[2] : -1;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return atSample() ? 0 : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return atSample() ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected long getSampleSize() {
            return atSample() ? track.samples.get(index)[1] : -1;
        }

        @Implementation
        protected boolean advance() {
            if (!atSample()) {
                return false;
            }
            index++;
            return index < track.samples.size();
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (!atSample()) {
                return -1;
            }
            byte[] data = track.read(index);
            if (data == null || data.length > buffer.capacity() - offset) {
                return -1;
            }
            buffer.clear();
            buffer.position(offset);
            buffer.put(data);
            buffer.position(offset);
            buffer.limit(offset + data.length);
            return data.length;
        }

        /** Every sample is a sync sample (Motion-JPEG), so each mode seeks to the closest one at or before. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            if (track == null) {
                return;
            }
            index = 0;
            for (int i = 0; i < track.samples.size(); i++) {
                if (track.samples.get(i)[2] <= timeUs) {
                    index = i;
                }
            }
        }

        @Implementation
        protected long getCachedDuration() {
            return -1;
        }

        @Implementation
        protected void release() {
            track = null;
        }
    }
}
