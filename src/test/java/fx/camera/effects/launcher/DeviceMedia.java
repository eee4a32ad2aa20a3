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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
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
 * its video track, so that the app's own codec code reads it.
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
        if (dst.getName().toLowerCase().endsWith(".mp4")) {
            describeVideo(dst);
        }
        return dst;
    }

    /** Tells the retriever and extractor shadows what the mp4 file holds; nothing for a file that is none. */
    static void describeVideo(File file) {
        long[] header = MediaLibraryProvider.readMp4(file);
        if (header[1] <= 0) {
            return;
        }
        List<long[]> samples = samples(file);
        String path = file.getAbsolutePath();
        DataSource[] sources = {DataSource.toDataSource(path), DataSource.toDataSource(Uri.fromFile(file).toString())};
        float fps = samples.isEmpty() || header[0] <= 0 ? 30f : samples.size() * 1000f / header[0];
        TreeMap<Long, Bitmap> frames = new FloorFrames();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            for (long[] s : samples) {
                byte[] b = new byte[(int) s[1]];
                f.seek(s[0]);
                f.readFully(b);
                data.write(b);
                Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bmp != null) {
                    frames.put(s[2], bmp);
                }
            }
        } catch (IOException e) {
            return;
        }
        for (DataSource ds : sources) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header[0]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header[1]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header[2]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(header[3]));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, String.valueOf(samples.size()));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                    String.valueOf(header[0] > 0 ? file.length() * 8000 / header[0] : 0));
            MediaFormat format = MediaFormat.createVideoFormat("video/mjpeg", (int) header[1], (int) header[2]);
            format.setLong(MediaFormat.KEY_DURATION, header[0] * 1000L);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(fps));
            ShadowMediaExtractor.addTrack(ds, format, data.toByteArray());
            putFrames(ds, frames);
        }
    }

    /** The retriever shadow answers frames for exact times only; this map answers the frame shown at any time. */
    private static final class FloorFrames extends TreeMap<Long, Bitmap> {
        @Override
        public Bitmap get(Object key) {
            if (!(key instanceof Long) || isEmpty()) {
                return null;
            }
            Map.Entry<Long, Bitmap> e = floorEntry((Long) key);
            return e != null ? e.getValue() : firstEntry().getValue();
        }
    }

    @SuppressWarnings("unchecked")
    private static void putFrames(DataSource ds, TreeMap<Long, Bitmap> frames) {
        try {
            Field f = ShadowMediaMetadataRetriever.class.getDeclaredField("frames");
            f.setAccessible(true);
            ((Map<DataSource, Map<Long, Bitmap>>) f.get(null)).put(ds, frames);
        } catch (ReflectiveOperationException e) {
            for (Map.Entry<Long, Bitmap> x : frames.entrySet()) {
                ShadowMediaMetadataRetriever.addFrame(ds, x.getKey(), x.getValue());
            }
        }
    }

    /**
     * The samples of the first track that has a sample table: {file offset, size, time in µs}.
     */
    static List<long[]> samples(File file) {
        List<long[]> out = new ArrayList<>();
        byte[] b;
        try {
            b = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return out;
        }
        int stsz = find(b, "stsz");
        int stco = find(b, "stco");
        int stsc = find(b, "stsc");
        int stts = find(b, "stts");
        int mdhd = find(b, "mdhd");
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

    /** Index of the type of the first box of that type (its fields follow), or -1. */
    private static int find(byte[] b, String type) {
        for (int i = 4; i + 16 < b.length; i++) {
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
