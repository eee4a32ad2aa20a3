package com.cydelor.justshot.advanceedit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelor.justshot.camera.ui.SceneLoader;
import com.cydelor.justshot.menu.StickerMenu;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.shop.server.response.Scene;
import com.cydelor.shop.server.response.Sticker;

import java.util.List;

/**
 * Sticker menu of the photo editor. Besides the camera's menu it shows the recommended stickers
 * as their own scene and, once the scenes are loaded, scrolls to the first scene hint.
 */
public class EditorStickerMenu extends StickerMenu {

    /**
     * Set while scenes are loading: scroll to the first scene hint once they are in.
     */
    public boolean isPendingScrollTo;

    public EditorStickerMenu(Context context) {
        super(context);
    }

    public EditorStickerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorStickerMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scene list is complete.
     */
    public void onCreateDone() {
        if (isPendingScrollTo) {
            isPendingScrollTo = false;
            scrollToFirstSceneHint();
        }
    }

    /**
     * Shows the stickers as the recommended ("HOT") scene.
     */
    public void setRecommendStickers(List<Sticker> stickers) {
        if (stickers == null || stickers.isEmpty()) {
            return;
        }
        Scene hot = new Scene(SceneLoader.RECOMMEND_SCENE_ID, "HOT", "local_scene_icon", 1);
        onRecommendLoaded(stickers, hot, true);
    }

    /**
     * The editor is closing: nothing stays selected or pending.
     */
    public void clearMenuState() {
        isPendingScrollTo = false;
        StickerListManager.getInstance().currentStickerId = -1;
        StickerListManager.getInstance().pendingStickerId = -2;
        setEmptyRes(true);
    }
}
