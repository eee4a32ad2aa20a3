package fx.camera.effects.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import fx.camera.effects.media.MediaLibraryProvider;

/**
 * The device's media library: installs the stand-in MediaStore provider, and puts files on the
 * device as a phone holds them (copied into DCIM/Camera and scanned into the media store). For an
 * mp4 file the host's media classes are told about it: MediaMetadataRetriever learns its metadata
 * and frames (each Motion-JPEG sample decoded, answered for any time it covers) and MediaExtractor
 * its video and sound tracks, so that the app's own codec code reads it.
 */
public final class DeviceMedia {

    private DeviceMedia() {
    }

    /** Registers the media library provider under the "media" authority. */
    public static void install() {
        Robolectric.setupContentProvider(MediaLibraryProvider.class, MediaStore.AUTHORITY);
    }

    /** Copies the file into DCIM/Camera, adds it to the media library and returns the copy. */
    public static File put(Context context, File source) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File dst = new File(dir, source.getName());
        Files.copy(source.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return dst;
    }

    /** The files described, with the length and change time they had then. */
    private static final Map<String, long[]> described = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Tells the retriever and extractor shadows what the file holds, once per version of it;
     * false when it is not media (no picture nor mp4 with a video track).
     */
    static synchronized boolean describe(File file) {
        String key = file.getAbsolutePath();
        long stamp = file.lastModified() * 31 + file.length();
        long[] old = described.get(key);
        if (old != null && old[0] == stamp) {
            return old[1] == 1;
        }
        boolean media = describeVideo(file);
        if (!media && !key.toLowerCase(java.util.Locale.ROOT).endsWith(".mp4")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(key, o);
            media = o.outWidth > 0;
        }
        described.put(key, new long[]{stamp, media ? 1 : 0});
        return media;
    }

    private static boolean describeVideo(File file) {
        Track track = track(file);
        if (track == null) {
            return false;
        }
        long[] header = track.header;
        String path = file.getAbsolutePath();
        DataSource[] sources = {DataSource.toDataSource(path), DataSource.toDataSource(Uri.fromFile(file).toString())};
        Frames frames = new Frames(track);
        for (DataSource ds : sources) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header[0]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header[1]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header[2]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(header[3]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT,
                    String.valueOf(track.samples.size()));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                    String.valueOf(header[0] > 0 ? file.length() * 8000 / header[0] : 0));
            putFrames(ds, frames);
        }
        return true;
    }

    /**
     * The retriever shadow answers frames for exact times only; this map answers, for any time
     * (µs), the frame shown then: the sample at or before it, decoded when asked.
     */
    private static final class Frames extends TreeMap<Long, Bitmap> {
        private final Track track;

        /** The sample decoded last and its picture (the shadow hands out copies). */
        private int lastIndex = -1;
        private Bitmap last;

        Frames(Track track) {
            this.track = track;
        }

        @Override
        public synchronized Bitmap get(Object key) {
            if (!(key instanceof Long)) {
                return null;
            }
            if (track.samples.isEmpty()) {
                return null;
            }
            long t = (Long) key;
            int at = 0;
            for (int i = 0; i < track.samples.size(); i++) {
                if (track.samples.get(i)[2] <= t) {
                    at = i;
                }
            }
            if (at != lastIndex) {
                byte[] b = track.read(at);
                last = b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
                lastIndex = at;
            }
            return last;
        }
    }

    /** A video or sound track of an mp4 file as the extractor reads it. */
    static final class Track {
        final File file;
        final long[] header;
        final List<long[]> samples;
        /** The format of a sound track; null for the video track. */
        final MediaFormat audio;

        Track(File file, long[] header, List<long[]> samples, MediaFormat audio) {
            this.file = file;
            this.header = header;
            this.samples = samples;
            this.audio = audio;
        }

        MediaFormat format() {
            if (audio != null) {
                return audio;
            }
            MediaFormat format = MediaFormat.createVideoFormat("video/mjpeg", (int) header[1], (int) header[2]);
            format.setLong(MediaFormat.KEY_DURATION, header[0] * 1000L);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, header[0] > 0 && !samples.isEmpty() ? Math.round(samples.size() * 1000f / header[0]) : 30);
            format.setInteger(MediaFormat.KEY_ROTATION, (int) header[3]);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4 * 1024 * 1024);
            return format;
        }

        /** The bytes of sample i, or null when the file cannot be read. */
        byte[] read(int i) {
            long[] s = samples.get(i);
            try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
                byte[] b = new byte[(int) s[1]];
                f.seek(s[0]);
                f.readFully(b);
                return b;
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** The video track of the file (its samples may be none), or null when it is no mp4 file with one. */
    static Track track(File file) {
        for (Track t : tracks(file)) {
            if (t.audio == null) {
                return t;
            }
        }
        return null;
    }

    /** The video and sound tracks of an mp4 file in its order; none when it is no mp4 file. */
    static List<Track> tracks(File file) {
        List<Track> out = new ArrayList<>();
        long[] header = MediaLibraryProvider.readMp4(file);
        byte[] b;
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            b = com.cydelor.nativecodec.Mp4Io.topLevelBox(f, "moov");
        } catch (IOException e) {
            return out;
        }
        for (int at = b == null ? -1 : find(b, "trak", 0, b.length); at >= 0; ) {
            int end = Math.min(b.length, at - 4 + (int) u32(b, at - 4));
            int hdlr = find(b, "hdlr", at, end);
            String kind = hdlr < 0 ? "" : new String(b, hdlr + 12, 4, java.nio.charset.StandardCharsets.US_ASCII);
            if (kind.equals("vide") && header[1] > 0) {
                out.add(new Track(file, header, samples(b, at, end), null));
            } else if (kind.equals("soun")) {
                out.add(new Track(file, header, samples(b, at, end), audioFormat(b, at, end)));
            }
            at = find(b, "trak", end, b.length);
        }
        return out;
    }

    /** The format of the sound track in b[from, to): its sample entry's rate and channels. */
    private static MediaFormat audioFormat(byte[] b, int from, int to) {
        int stsd = find(b, "stsd", from, to);
        String type = new String(b, stsd + 16, 4, java.nio.charset.StandardCharsets.US_ASCII);
        MediaFormat format = MediaFormat.createAudioFormat(type.equals("mp4a") ? MediaFormat.MIMETYPE_AUDIO_AAC
                : "audio/" + type.trim(), (int) (u32(b, stsd + 44) >>> 16), (int) (u32(b, stsd + 34) & 0xFFFF));
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024);
        return format;
    }

    @SuppressWarnings("unchecked")
    private static void putFrames(DataSource ds, TreeMap<Long, Bitmap> frames) {
        try {
            Field f = ShadowMediaMetadataRetriever.class.getDeclaredField("frames");
            f.setAccessible(true);
            ((Map<DataSource, Map<Long, Bitmap>>) f.get(null)).put(ds, frames);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the retriever shadow keeps its frames elsewhere", e);
        }
    }

    /**
     * The samples of the track whose box is b[from, to) of the moov box: {file offset, size, time in µs}.
     */
    static List<long[]> samples(byte[] b, int from, int to) {
        List<long[]> out = new ArrayList<>();
        int stsz = find(b, "stsz", from, to);
        int stco = find(b, "stco", from, to);
        int stsc = find(b, "stsc", from, to);
        int stts = find(b, "stts", from, to);
        int mdhd = find(b, "mdhd", from, to);
        if (stsz < 0 || stco < 0 || stsc < 0 || stts < 0 || mdhd < 0) {
            return out;
        }
        long timescale = u32(b, mdhd + 4 + (b[mdhd + 4] == 1 ? 20 : 12));
        int fixed = (int) u32(b, stsz + 8);
        int count = (int) u32(b, stsz + 12);
        int chunks = (int) u32(b, stco + 8);
        int runs = (int) u32(b, stsc + 8);
        int sample = 0;
        for (int c = 0; c < chunks && sample < count; c++) {
            long offset = u32(b, stco + 12 + 4 * c);
            int perChunk = 1;
            for (int r = 0; r < runs; r++) {
                if (u32(b, stsc + 12 + 12 * r) <= c + 1) {
                    perChunk = (int) u32(b, stsc + 16 + 12 * r);
                }
            }
            for (int k = 0; k < perChunk && sample < count; k++, sample++) {
                long size = fixed != 0 ? fixed : u32(b, stsz + 16 + 4 * sample);
                out.add(new long[]{offset, size, 0});
                offset += size;
            }
        }
        int entries = (int) u32(b, stts + 8);
        long t = 0;
        int i = 0;
        for (int e = 0; e < entries; e++) {
            long n = u32(b, stts + 12 + 8 * e);
            long delta = u32(b, stts + 16 + 8 * e);
            for (long k = 0; k < n && i < out.size(); k++, i++) {
                out.get(i)[2] = timescale > 0 ? t * 1_000_000L / timescale : 0;
                t += delta;
            }
        }
        return out;
    }

    /** Index of the type of the first box of that type in b[from, to) (its fields follow), or -1. */
    private static int find(byte[] b, String type, int from, int to) {
        for (int i = Math.max(4, from); i + 8 <= to; i++) {
            if (b[i] == type.charAt(0) && b[i + 1] == type.charAt(1) && b[i + 2] == type.charAt(2) && b[i + 3] == type.charAt(3)) {
                return i;
            }
        }
        return -1;
    }

    private static long u32(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
    }
}
