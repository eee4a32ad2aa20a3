package fx.camera.effects.launcher;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Lets the platform MediaPlayer play files as a phone does: Robolectric's player knows no media by
 * itself, so each data source is given the duration that its mp4 header states.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(MediaFiles::info);
    }

    private static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        String path = pathOf(source);
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return new ShadowMediaPlayer.MediaInfo(durationMs(new File(path)), 0);
    }

    /** The path or URI the player was given (Robolectric's DataSource keeps it in a field of its own). */
    private static String pathOf(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The duration in the file's movie header ("mvhd"), or 1 s when it has none. */
    static int durationMs(File file) {
        if (!file.isFile()) {
            return 1000;
        }
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) Math.min(f.length(), 16 * 1024 * 1024)];
            f.readFully(data);
            for (int i = 4; i + 28 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    boolean v1 = data[i + 4] == 1;
                    int at = i + 4 + (v1 ? 20 : 12);
                    long scale = u32(data, at);
                    long duration = v1 ? (u32(data, at + 4) << 32) | u32(data, at + 8) : u32(data, at + 4);
                    return scale > 0 ? (int) (duration * 1000 / scale) : 1000;
                }
            }
        } catch (IOException e) {
            return 1000;
        }
        return 1000;
    }

    private static long u32(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
    }
}
