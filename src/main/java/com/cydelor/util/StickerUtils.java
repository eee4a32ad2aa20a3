/*
 * Converts between Sticker records and the resource paths used to load them. getStickerPath picks
 * a built-in asset bundle, a download directory or the local path based on the thumbnail's prefix.
 * getStickerFromPath parses an id back out of such a path and finds it in the StickerListManager
 * list.
 */
package com.cydelor.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.justshot.menu.StickerMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.analytics.Analytics;
import com.cydelor.shop.server.response.Sticker;

import java.util.List;

public class StickerUtils {

    public static final String[] VIDEO_EXTENSIONS = new String[]{"mp4"};

    /**
     * The thumbnail prefix decides the path. An http thumbnail gives sticker/<id>.bundle for
     * built-in ids and otherwise <stickerDir>/<id>, e.g. id 7 gives <stickerDir>/7. A sticker
     * prefix uses res_local unchanged. Anything else is logged to analytics and yields an empty
     * path.
     */
    public static String getStickerPath(Context context, Sticker sticker) {
        String resPath;
        if (sticker.getRes_thumb().startsWith("http")) {
            int res_id = sticker.getRes_id();
            if (isBuiltInSticker(res_id)) {
            	resPath = "sticker/" + res_id + ".bundle";
            } else {
                SnapConfig.getInstance();
        		resPath = SnapConfig.stickerDir + "/" + sticker.getRes_id();
            }
        } else if (sticker.getRes_thumb().startsWith("sticker")){
        	resPath = sticker.getRes_local();
        } else {
            Analytics.logEvent(context, "error_thumb_url","error_path",sticker.getRes_thumb());
            resPath = "";
        }

        return resPath;
    }

    public static Sticker getStickerFromPath(String resPath) {

        // Empty paths and sticker/-1000.bundle both map to no sticker.
        if (TextUtils.isEmpty(resPath) || TextUtils.equals(resPath, "sticker/-1000.bundle")) {
            return null;
        }

        Sticker sticker = null;


        // Absolute paths end in the bare numeric id, as getStickerPath builds them; the segment
        // after the last slash must parse as an int, or parseInt throws.
        if (resPath.startsWith("/")) {
            String stickerId = resPath.substring(resPath.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(stickerId)) {
                int id = Integer.parseInt(stickerId);
                sticker = StickerListManager.getInstance().getStickerById(id);
            }
        } else {

            // Relative paths must end in .bundle; the id is the text between the last slash and
            // that suffix, e.g. sticker/2394.bundle gives 2394.
            String stickerId = resPath.substring(resPath.lastIndexOf("/") + 1, resPath.lastIndexOf(".bundle"));

            List<Sticker> stickers = StickerListManager.getInstance().getStickers();
            if (!TextUtils.isEmpty(stickerId) && stickers != null && !stickers.isEmpty()) {
                int id = Integer.parseInt(stickerId);
                // The loop does not stop at a match, so when ids are duplicated the last matching
                // sticker in the list is returned.
                for (Sticker item : stickers) {
                    if (id == item.getRes_id()) {
                        sticker = item;
                    }
                }
            }
        }

        return sticker;
    }

    public static boolean isBuiltInSticker(int res_id) {
        // A null id set counts as having no built-in stickers.
        return StickerMenu.specialStickerIds != null && StickerMenu.specialStickerIds.contains(res_id);

    }
}
