/* Stand-in for the in-house cloud-algorithm SDK's base class: request plumbing for server-side algorithms. */
package cloudalgo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * One server-side algorithm. {@link #init()} fills the request fields (package, version, device,
 * time, signature) and calls {@link #initParams()}; {@link #putParam} adds values to a parameter
 * group; {@link #request()} runs the subclass's call synchronously and keeps the answer's data
 * as {@link #getResult()}. Images are uploaded to "&lt;host&gt;upload" of {@link CloudAlgoConfig}
 * as multipart field "file"; the server answers JSON whose "url" (or "data.url") is where the
 * image is stored.
 */
public abstract class CloudAlgo {
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    protected final Context context;
    /** Parameter groups, e.g. "image-segmenter" → its JSON parameters. */
    protected Map<String, JSONObject> params = new HashMap<>();
    protected int versionCode;
    protected String signature;
    protected long timestamp;
    protected String deviceId;
    protected String packageName;

    private volatile Object result;

    public CloudAlgo(Context context) {
        this.context = context;
    }

    /** Fills the parameter groups of the algorithm. */
    protected abstract void initParams();

    /** The server call of the algorithm, built from {@link #params} and the request fields. */
    protected abstract Call<CloudResponse<IaaSettings>> createCall();

    protected abstract String getTag();

    /** Fills the request fields from the context (left empty without one) and the parameters. */
    public void init() {
        timestamp = System.currentTimeMillis();
        packageName = "";
        deviceId = "";
        if (context != null) {
            packageName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                versionCode = 0;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = androidId == null ? "" : androidId;
        }
        signature = md5(packageName + "|" + versionCode + "|" + deviceId + "|" + timestamp);
        params.clear();
        initParams();
    }

    /** Writes the bytes to the path; false when there are none or the write fails. */
    public boolean saveFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w(getTag(), "cannot save " + path, e);
            return false;
        }
    }

    /** Sets key to value in the parameter group, creating the group if needed. */
    public void putParam(String group, String key, Object value) {
        JSONObject object = params.get(group);
        if (object == null) {
            object = new JSONObject();
            params.put(group, object);
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.w(getTag(), "bad param " + group + "." + key, e);
        }
    }

    /** Runs the call synchronously; the result is the answer's data, or null on any failure. */
    public void request() {
        result = null;
        try {
            retrofit2.Response<CloudResponse<IaaSettings>> response = createCall().execute();
            CloudResponse<IaaSettings> body = response.body();
            if (response.isSuccessful() && body != null && body.isSuccess()) {
                result = body.data;
            } else {
                Log.w(getTag(), "request failed: HTTP " + response.code()
                        + (body == null ? "" : ", code " + body.code + " " + body.msg));
            }
        } catch (IOException | RuntimeException e) {
            Log.w(getTag(), "request failed", e);
        }
    }

    public Object getResult() {
        return result;
    }

    public void deleteFiles(String[] paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                File file = new File(path);
                if (file.exists() && !file.delete()) {
                    Log.w(getTag(), "cannot delete " + path);
                }
            }
        }
    }

    /** Uploads the image file and returns the url the server stored it at. */
    public String uploadImage(Context context, String path) throws IOException {
        String host = CloudAlgoConfig.getInstance().getHost();
        if (host.isEmpty()) {
            throw new IOException("Cloud algo host is not set");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("No image at " + path);
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(JPEG, file))
                .addFormDataPart("deviceId", deviceId == null ? "" : deviceId)
                .addFormDataPart("timestamp", String.valueOf(timestamp))
                .addFormDataPart("signature", signature == null ? "" : signature)
                .build();
        String url = (host.endsWith("/") ? host : host + "/") + "upload";
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = CloudAlgoUtils.client().newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("upload failed: HTTP " + response.code());
            }
            JSONObject json = new JSONObject(responseBody.string());
            String stored = json.optString("url", "");
            if (stored.isEmpty() && json.optJSONObject("data") != null) {
                stored = json.optJSONObject("data").optString("url", "");
            }
            if (stored.isEmpty()) {
                throw new IOException("upload answer has no url");
            }
            return stored;
        } catch (JSONException e) {
            throw new IOException("upload answer is not JSON", e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Envelope of a server answer: code 0 means success, data is the payload. */
    public static class CloudResponse<T> {
        public int code = -1;
        public String msg;
        public T data;

        public boolean isSuccess() {
            return code == 0;
        }
    }

    /** Result payload of an algorithm: one entry per output (e.g. an object with "imageUrl"). */
    public static class IaaSettings {
        public List<Object> results;
    }
}
