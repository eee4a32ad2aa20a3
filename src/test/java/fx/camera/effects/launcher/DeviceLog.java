package fx.camera.effects.launcher;

import android.os.Process;

import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The device's log buffer, which the logcat stand-in (stubs/bin/logcat) reads: Robolectric writes
 * each line the app logs (android.util.Log) to the file that the environment variable
 * FX_DEVICE_LOG names (pom.xml), stamped with the time, process id and thread id of the call.
 * Each run of the app starts it empty.
 */
final class DeviceLog {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS", Locale.ROOT);
    private static PrintStream buffer;

    private DeviceLog() {
    }

    static void install() {
        String path = System.getenv("FX_DEVICE_LOG");
        if (path == null) {
            return;
        }
        if (buffer != null && ShadowLog.stream == buffer) {
            buffer.close();
        }
        try {
            new FileOutputStream(path).close();
            // appended, so that logcat -c can empty the file while it is open
            buffer = new PrintStream(new FileOutputStream(path, true), true, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowLog.stream = buffer;
        ShadowLog.setTimeSupplier(() -> LocalDateTime.now().format(TIME)
                + String.format(Locale.ROOT, " %5d %5d", Process.myPid(), Process.myTid()));
    }
}
