/* Stand-in for the in-house cloud-algorithm SDK's helpers. */
package cloudalgo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network helpers shared by the cloud algorithms.
 */
public final class CloudAlgoUtils {
    private static final String TAG = "CloudAlgoUtils";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private CloudAlgoUtils() {
    }

    /** The body of a GET of the url, or null when the url is empty or the download fails. */
    public static byte[] downloadBytes(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                Log.w(TAG, "download " + url + " failed: HTTP " + response.code());
                return null;
            }
            try (InputStream in = body.byteStream()) {
                return readAll(in);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "download " + url + " failed", e);
            return null;
        }
    }

    static OkHttpClient client() {
        return CLIENT;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
