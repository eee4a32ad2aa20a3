/* Stand-in for the media bridge's filter bean. */
package com.cydelor.mediabridgelib.bean;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A colour filter read from its folder (a file path, or an asset path). The folder's config.json
 * may give "name", "parent" (category), "percent" (default strength 0..1) and "colorMatrix" (the
 * 4x5 colour matrix the filter applies, as Android's ColorMatrix). Without it the name is the
 * folder name, the category empty, the strength 1 and the colours unchanged.
 */
public class Filter extends GlBaseTempLate {
    private String parentName = "";
    private float percent = 1f;
    private float[] colorMatrix;

    public Filter(Context context, String path) {
        super(lastSegment(path), path);
        String text = readConfig(context, path);
        if (text != null) {
            try {
                JSONObject json = new JSONObject(text);
                String name = json.optString("name", null);
                if (!TextUtils.isEmpty(name)) {
                    englishName = name;
                }
                parentName = json.optString("parent", "");
                percent = (float) json.optDouble("percent", 1.0);
                org.json.JSONArray matrix = json.optJSONArray("colorMatrix");
                if (matrix != null && matrix.length() == 20) {
                    colorMatrix = new float[20];
                    for (int i = 0; i < 20; i++) {
                        colorMatrix[i] = (float) matrix.optDouble(i, 0);
                    }
                }
            } catch (JSONException e) {
                percent = 1f;
            }
        }
    }

    private static String lastSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return "Origin";
        }
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int slash = trimmed.lastIndexOf('/');
        return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
    }

    private static String readConfig(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path, "config.json");
        InputStream in = null;
        try {
            if (file.isFile()) {
                in = new FileInputStream(file);
            } else if (context != null) {
                in = context.getAssets().open(path + "/config.json");
            }
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /** The filter's 4x5 colour matrix, or null when it leaves the colours unchanged. */
    public float[] getColorMatrix() {
        return colorMatrix == null ? null : colorMatrix.clone();
    }

    public String getParentName() {
        return parentName;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
