/*
 * Lays out the editor's home screen in code and keeps its photo in step with an edit session.
 * initViews runs once, building a top bar, a tool row pinned to the bottom, and a photo view
 * stretched between them, then calls loadState. loadState, which attach, show and onLoaded also
 * call, takes the session's result bitmap. Whether there are unsaved edits is judged by comparing
 * the session's history count with the count recorded at the last save or load. Built from XML
 * attributes, the view has no session, so loadState does nothing, getEngine returns null and
 * hasChanges returns false.
 */
package com.cydelor.advanceeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.EditModeValidator;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.engine.EditEngine;
import com.cydelor.advanceditor.editbase.view.EditorViewBase;

import fx.camera.effects.R;

/**
 * The editor's home screen: the photo with back and save at the top and a row of tools at the
 * bottom. A tool asks the host to switch mode; save sends {@link #MSG_SAVE} to the host's
 * handler; back asks the host to leave.
 */
public class EditorViewMain extends EditorViewBase {
    /** Message sent to the host handler when the user taps save. */
    public static final int MSG_SAVE = 12290;

    /**
     * Null when the view is inflated from attributes; every session-dependent method checks for
     * that.
     */
    private final EditSession session;
    private Handler handler;
    private ImageView photoView;
    private boolean viewsBuilt;
    /**
     * History count at the last save or load, the baseline hasChanges compares against.
     */
    private int savedHistoryCount;

    public EditorViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.session = null;
    }

    public EditorViewMain(Context context, EditSession session) {
        super(context, EditModeValidator.MODE_MAIN);
        this.session = session;
    }

    /**
     * Converts density-independent pixels to whole pixels, e.g. 48 dp at density 2.0 gives 96 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Builds the screen; later calls do nothing. */
    public void initViews() {
        // Guards against a second call adding a second copy of every child view.
        if (viewsBuilt) {
            return;
        }
        viewsBuilt = true;
        Context c = getContext();
        setBackgroundColor(Color.BLACK);
        int bar = dp(48);

        LinearLayout top = new LinearLayout(c);
        // Needs an id because the photo view is placed below this bar by id.
        top.setId(View.generateViewId());
        top.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bar);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(top, topParams);
        ImageView back = new ImageView(c);
        back.setId(R.id.base_editor_back);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onBack(0);
            }
        });
        top.addView(back, new LinearLayout.LayoutParams(bar, bar));
        View spacer = new View(c);
        // Zero width with weight 1 takes all leftover width, so back sits at the left edge and
        // save at the right.
        top.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        ImageView save = new ImageView(c);
        save.setId(R.id.base_editor_save);
        save.setImageResource(android.R.drawable.ic_menu_save);
        save.setOnClickListener(v -> {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_SAVE);
            }
        });
        top.addView(save, new LinearLayout.LayoutParams(bar, bar));

        LinearLayout tools = new LinearLayout(c);
        // Needs an id because the photo view is placed above this row by id.
        tools.setId(View.generateViewId());
        tools.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams toolParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(72));
        toolParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(tools, toolParams);
        addTool(tools, R.id.editor_tool_filter, "Filter", EditModeValidator.MODE_FILTER);
        addTool(tools, R.id.editor_tool_sticker, "Sticker", EditModeValidator.MODE_STICKER);
        addTool(tools, R.id.editor_tool_text, "Text", EditModeValidator.MODE_TEXT);

        photoView = new ImageView(c);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With both rules, the photo view fills only the height between the top bar and the tool
        // row.
        photoParams.addRule(RelativeLayout.BELOW, top.getId());
        photoParams.addRule(RelativeLayout.ABOVE, tools.getId());
        addView(photoView, photoParams);
        // Shows the current image at once when a session is already set.
        loadState();
    }

    private void addTool(LinearLayout tools, int id, String label, final int mode) {
        TextView tool = new TextView(getContext());
        tool.setId(id);
        tool.setText(label);
        tool.setTextColor(Color.WHITE);
        tool.setGravity(Gravity.CENTER);
        tool.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tool.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onSwitchMode(mode);
            }
        });
        // Zero width with equal weight gives each tool the same share of the row, a third each for
        // the three tools.
        tools.addView(tool, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /** Handler of the host, which receives {@link #MSG_SAVE}. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Forgets what the screen showed (before it is shown again). */
    public void clearState() {
        if (photoView != null) {
            // Drops the drawable so the old bitmap is not shown before the next loadState.
            photoView.setImageDrawable(null);
        }
    }

    /** Shows the session's current image. */
    public void loadState() {
        if (photoView == null || session == null) {
            return;
        }
        Bitmap image = session.getResultBitmap(session.getEngine());
        // A recycled bitmap cannot be drawn; skipping it leaves the previous image in place.
        if (image != null && !image.isRecycled()) {
            photoView.setImageBitmap(image);
        }
    }

    @Override
    public EditEngine getEngine() {
        return session != null ? session.getEngine() : null;
    }

    /** An edit was applied since the last save. */
    @Override
    public boolean hasChanges() {
        // For example, a count of 3 at save and 4 now returns true; an equal count returns false.
        return session != null && session.getHistory().getCount() != savedHistoryCount;
    }

    @Override
    public void onSaved() {
        super.onSaved();
        // Without a session the baseline falls back to 0.
        savedHistoryCount = session != null ? session.getHistory().getCount() : 0;
    }

    @Override
    public void onLoaded() {
        if (session != null) {
            // Records the loaded state as the baseline, so loading alone does not count as a
            // change.
            savedHistoryCount = session.getHistory().getCount();
        }
        loadState();
    }

    @Override
    public void attach() {
        loadState();
    }

    @Override
    public void show() {
        super.show();
        loadState();
    }
}
