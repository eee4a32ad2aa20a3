package com.cydelor.justshot.editor.cut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.advanceditor.photoedit.font.FontAdapter;
import com.cydelor.advanceditor.photoedit.font.panel.FontPanelListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Fonts of the cut-out editor's texts: the shop fonts offered (through a {@link FontAdapter})
 * and the typeface of the font picked. Registered on the EventBus, it reloads a font whose
 * package arrives.
 */
public class EventReporter {

    private FontAdapter fontAdapter;
    private CutSession session;
    private Typeface font;

    public EventReporter(Context context, FontPanelListener listener) {
        fontAdapter = new FontAdapter(context, position -> {
            prepareFont();
            if (session != null) {
                session.setFont(font);
            }
            if (listener != null) {
                listener.onFontSelected(fontAdapter.getItemCount());
            }
        });
    }

    public void setActivity(Activity activity) {
        fontAdapter.attachActivity(activity);
    }

    public void setResourceListener(ResourceListener listener) {
        fontAdapter.setListener(listener);
    }

    public void setSession(CutSession session) {
        this.session = session;
    }

    /**
     * The shop fonts to offer (ResourceInfo items) for the resource category actionType.
     */
    @SuppressWarnings("unchecked")
    public void setResources(List resources, int actionType) {
        fontAdapter.setData((List<ResourceInfo>) resources, actionType);
    }

    /**
     * Takes the typeface of the font picked (the default one while a shop font is not on the
     * device).
     */
    public void prepareFont() {
        Typeface picked = fontAdapter.getCurrentTypeface();
        font = picked != null ? picked : Typeface.DEFAULT;
    }

    public Typeface getFont() {
        return font;
    }

    /**
     * A resource was downloaded or unlocked somewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResourceEvent(ResourceInfo event) {
        fontAdapter.onResourceEvent(event);
    }
}
