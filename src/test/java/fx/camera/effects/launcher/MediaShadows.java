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
     * MediaExtractor reading the file it is given: the video and sound tracks of an mp4 file,
     * sample by sample, with the sample times and sizes of their sample tables; of the selected
     * tracks, the one whose next sample comes first is read.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private java.util.List<DeviceMedia.Track> tracks = java.util.Collections.emptyList();
        private final java.util.Set<Integer> selected = new java.util.TreeSet<>();
        private int[] index = new int[0];

        private void open(File f) {
            tracks = f == null ? java.util.Collections.emptyList() : DeviceMedia.tracks(f);
            if (tracks.isEmpty()) {
                MediaShadows.<RuntimeException>raise(new IOException("Failed to instantiate extractor."));
            }
            index = new int[tracks.size()];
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
            return tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int i) {
            if (i < 0 || i >= tracks.size()) {
                throw new ArrayIndexOutOfBoundsException(i);
            }
            return tracks.get(i).format();
        }

        @Implementation
        protected void selectTrack(int i) {
            if (i >= 0 && i < tracks.size()) {
                selected.add(i);
            }
        }

        @Implementation
        protected void unselectTrack(int i) {
            selected.remove(i);
        }

        /** The selected track whose next sample comes first, or -1 at the end of them all. */
        private int current() {
            int best = -1;
            for (int t : selected) {
                if (index[t] < tracks.get(t).samples.size() && (best < 0
                        || tracks.get(t).samples.get(index[t])[2] < tracks.get(best).samples.get(index[best])[2])) {
                    best = t;
                }
            }
            return best;
        }

        private long[] sample() {
            int t = current();
            return t < 0 ? null : tracks.get(t).samples.get(index[t]);
        }

        @Implementation
        protected long getSampleTime() {
            long[] s = sample();
            return s == null ? -1 : s[2];
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return current();
        }

        @Implementation
        protected int getSampleFlags() {
            return sample() == null ? 0 : MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected long getSampleSize() {
            long[] s = sample();
            return s == null ? -1 : s[1];
        }

        @Implementation
        protected boolean advance() {
            int t = current();
            if (t < 0) {
                return false;
            }
            index[t]++;
            return current() >= 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            int t = current();
            if (t < 0) {
                return -1;
            }
            byte[] data = tracks.get(t).read(index[t]);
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

        /** Every sample is a sync sample (Motion-JPEG, AAC), so each mode seeks to the closest one at or before. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            for (int t = 0; t < tracks.size(); t++) {
                index[t] = 0;
                for (int i = 0; i < tracks.get(t).samples.size(); i++) {
                    if (tracks.get(t).samples.get(i)[2] <= timeUs) {
                        index[t] = i;
                    }
                }
            }
        }

        @Implementation
        protected long getCachedDuration() {
            return -1;
        }

        @Implementation
        protected void release() {
            tracks = java.util.Collections.emptyList();
            selected.clear();
        }
    }
}
