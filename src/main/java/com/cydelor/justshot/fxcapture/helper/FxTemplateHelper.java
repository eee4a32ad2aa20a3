package com.cydelor.justshot.fxcapture.helper;

import android.content.Context;

import com.cydelor.justshot.fxcapture.resource.FxResourcePaths;

/**
 * Helpers of the template preview screen.
 */
public class FxTemplateHelper {

    /**
     * The large gift box popup is offered once per app run.
     */
    private static boolean giftPopupShown = false;

    /**
     * Local folder of a template package, see {@link FxResourcePaths#buildResourcePath}.
     */
    public static String getTemplatePath(Context context, String folder, String fileName, String packageUrl) {
        return FxResourcePaths.buildResourcePath(context, folder, fileName, packageUrl);
    }

    public static boolean isGiftPopupShown() {
        return giftPopupShown;
    }

    public static void setGiftPopupShown(boolean shown) {
        giftPopupShown = shown;
    }
}
