package com.cydelor.justshot.fxcapture.resource.path;

import android.content.Context;

import com.cydelor.justshot.fxcapture.resource.FxResourcePaths;

/**
 * Local folder of a downloadable resource package.
 */
public class ResourcePathUtil {

    /**
     * Returns &lt;filesDir&gt;/&lt;folder&gt;/&lt;fileName&gt;_&lt;package name&gt;, or null when the
     * package url has no usable name; see {@link FxResourcePaths#buildResourcePath}.
     */
    public static String buildResourcePath(Context context, String folder, String fileName, String packageUrl) {
        return FxResourcePaths.buildResourcePath(context, folder, fileName, packageUrl);
    }
}
