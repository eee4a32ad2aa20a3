/*
 * Builds the add-text editor screen, where a horizontal font list, a color slider and a text
 * dialog all drive the FontPanelController that draws text over the preview. Font packages load
 * asynchronously from a shop request, are filtered, and fill the FontAdapter. Picking a font
 * reapplies text, color and typeface through applySelectedFont until that first succeeds, and
 * after that only the typeface is swapped. initView must run after the base constructor has
 * created basePanel and panelContainer, and it registers the adapter on EventBus until hide
 * unregisters it. On save, onSaveFont uses the chosen font's shop type and a purchase check to
 * either save through the base class or start the adapter's downloader.
 */
package com.cydelor.advanceditor.photoedit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.advanceditor.editbase.EditBaseManager;
import com.cydelor.advanceditor.editbase.EditSession;
import com.cydelor.advanceditor.editbase.analytics.EditAnalytics;
import com.cydelor.advanceditor.editbase.base.ResourceCallback;
import com.cydelor.advanceditor.editbase.base.ResourceHelper;
import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.base.ResourceListener;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.advanceditor.editbase.panel.EditPanel;
import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.photoedit.event.report.EventReporter;
import com.cydelor.advanceditor.photoedit.font.ColorSeekBar;
import com.cydelor.advanceditor.photoedit.font.FontAdapter;
import com.cydelor.advanceditor.photoedit.font.FontEditDialog;
import com.cydelor.advanceditor.photoedit.font.FontPanelListener;
import com.cydelor.advanceditor.photoedit.font.panel.FontPanelController;
import com.cydelor.justshot.shop.extension.mode.info.ShopResourcePackageV2;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.shop.core.data.listener.ShopResourceListener;
import com.cydelor.shop.core.data.helper.ShopResourceHelper;
import com.cydelor.shop.core.data.manager.ShopResourceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorViewFont extends PhotoEditorViewBase {
    private FontPanelController fontPanel;
    private RecyclerView recyclerView;
    private String text;
    private ColorSeekBar colorSeekBar;
    /**
     * Kept apart from the panel so applySelectedFont can push it again each time the text or font
     * is rebuilt; starts as white.
     */
    private int color = Color.WHITE;

    private FontAdapter fontAdapter;

    /**
     * 是否直接应用，否则采用applyFontSelection方式应用
     */
    private boolean canApplyDirectly = true;

    /**
     * Name of the font last pushed to the panel; it stays null until an apply succeeds, and
     * onSaveFont falls back to the base save while it is empty.
     */
    private String fontName = null;

    /**
     * initView reads basePanel, which the base constructor fills through createPanel, so it must
     * stay after super.
     */
    public EditorViewFont(Context context, EditSession session) {
        super(context, session, 21);
        new ArrayList<>();
        initView();
    }

    public EditorViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
        initView();
    }

    /**
     * 创建字体面板
     */
    @Override
    protected EditPanel createPanel(EditSession session) {
        // initView casts basePanel to FontPanelController, so returning another panel type would
        // throw ClassCastException there.
        return new FontPanelController(context, session);
    }

    private void initFontList() {
        // The request is built from the context cast to Activity, so a non-Activity context fails
        // here.
        final ShopResourceManager request = new ShopResourceManager((Activity) context);
        request.setCallback(new ShopResourceListener() {
            @Override
            public void onResourcesLoaded(List<ShopResourcePackageV2> resourcePackages, final int type) {
                // Null or empty results, and results for any type other than 12, are dropped and
                // the adapter keeps its current data.
                if (resourcePackages == null || resourcePackages.isEmpty()) {
                    return;
                }

                if (type != 12) {
                    return;
                }
                final List<ResourceInfo> resources = new ArrayList<>();
                for (ShopResourcePackageV2 resource : resourcePackages) {
                    // Packages whose status from ShopResourceHelper is 2 are skipped, and every
                    // other status reaches the list.
                    int status = ShopResourceHelper.getStatus(context, resource);
                    if (status == 2) {
                        continue;
                    }
                    resources.add(resource.getResourceInfo());
                }
                if (fontAdapter == null) {
                    // If the adapter does not exist yet, this waits 300 ms and checks again; if it
                    // is still null, the list is dropped without a retry.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fontAdapter != null) {
                                fontAdapter.setData(resources, type);
                            }
                            if (fontAdapter != null && recyclerView != null) {
                                recyclerView.scrollToPosition(fontAdapter.getCurrentPosition());
                            }
                        }
                    }, 300);
                } else {
                    fontAdapter.setData(resources, type);
                    // Scrolling is posted so it runs after the data change, bringing the selected
                    // font into view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (fontAdapter != null && recyclerView != null) {
                                recyclerView.scrollToPosition(fontAdapter.getCurrentPosition());
                            }
                        }
                    });
                }
            }
        });
        request.load(12);

        recyclerView = (RecyclerView) findViewById(R.id.editor_text_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setAdapter(fontAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 12 dp before the first item and after the last so the edge items are not
                // flush with the screen; a single item gets both.
                int position = parent.getChildAdapterPosition(view);
                int count = fontAdapter.getItemCount();
                if (count > 0) {
                    if (position == 0) {
                        outRect.left = DensityUtil.dpToPx(getContext(), 12);
                    }
                    if (position == count - 1) {
                        outRect.right = DensityUtil.dpToPx(getContext(), 12);
                    }
                }
            }
        });
    }

    private void applyDefaultFont() {
        // Calls the base save directly, which skips this class's onSaveFont override and its shop
        // checks.
        super.onSaveFont();
    }

    private void showFontEditDialog() {
        // Uses the host's activity first, falls back to the context when it is an Activity, and
        // otherwise only logs an error.
        Activity activity = fontPanel.getHost().getActivity();
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            // getText returns an empty string while the placeholder is shown, so the dialog opens
            // blank instead of showing the placeholder.
            FontEditDialog dialog = new FontEditDialog(context, getText());
            dialog.setOnResultListener(new FontEditDialog.OnResultListener() {
                @Override
                public void onResult(String text) {
                    // An empty result brings back the placeholder, so the panel always has text to
                    // draw and onSaveFont treats the result as having no text.
                    if (TextUtils.isEmpty(text)) {
                        text = context.getResources().getString(R.string.adedit_adv_editor_text_add);
                    }
                    applyText(text);
                }
            });
            dialog.show();
        } else {
            LogUtils.error("showFontEditDialog", "showFontEditDialog ERROR! Context must be Activity !");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void hide(Animation.AnimationListener listener) {
        // Undoes the register call made at the end of initView, so the adapter stops receiving
        // events once the view is hidden.
        EventBus.getDefault().unregister(fontAdapter);
        super.hide(listener);
    }

    @Override
    public void show() {
        // Pushes text, color and font to the panel before the bottom panel becomes visible.
        applySelectedFont();
        panelContainer.setVisibility(VISIBLE);
    }

    public void applySelectedFont() {

        // Touch stays off while the panel is not ready. When canApply rejects the text, the call
        // is posted again on every main-loop pass until it succeeds. Success sets canApplyDirectly
        // to false, so later list taps go to applyFontSelection, which swaps only the typeface.
        fontPanel.setTouchEnabled(false);
        if (this.fontPanel.canApply(this.text)) {
            fontPanel.setColor(this.color);
            fontName = fontAdapter.getCurrentName();
            fontPanel.setTypeface(fontAdapter.getCurrentTypeface());

            fontPanel.setTouchEnabled(true);
            previewView.invalidate();
            canApplyDirectly = false;
        } else {
            // 面板尚未就绪，稍后重试
            post(new Runnable() {
                @Override
                public void run() {
                    applySelectedFont();
                }
            });
        }
    }

    public void initView() {
        // The order matters: the bottom layout must be inflated into panelContainer before
        // initBaseViews and the findViewById calls, and fontAdapter must exist before initFontList
        // hands it to the recycler view.
        this.fontPanel = (FontPanelController) basePanel;

        inflate(getContext(), R.layout.adedit_editor_panel_font_bottom, panelContainer);
        initBaseViews();

        adjustLayoutHeights();

        fontAdapter = new FontAdapter(context, new FontAdapter.OnFontSelectListener() {
            @Override
            public void onFontSelect(int position) {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position);
                }
                if (canApplyDirectly) {
                    // Taps before the first successful apply rebuild everything, and later taps
                    // change only the typeface.
                    applySelectedFont();
                } else {
                    applyFontSelection();
                }
            }
        });
        fontAdapter.attachActivity(fontPanel.getHost().getActivity());
        initFontList();

        // Starts as the placeholder string, which getText and onSaveFont compare against to tell
        // whether the user typed anything.
        text = context.getResources().getString(R.string.adedit_adv_editor_text_add);
        fontPanel.setPanelListener(new FontPanelListener() {
            @Override
            public void onPanelEvent(EventReporter event) {
                showFontEditDialog();
            }
        });
        colorSeekBar = (ColorSeekBar) findViewById(R.id.color_seekbar);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.v("ColorSeekBar", "SeekBar:" + progress);
                // Each progress step maps to a color and a matching thumb drawable, and the color
                // is applied at once on every change.
                color = colorSeekBar.colorForProgress(progress);
                colorSeekBar.setThumb(colorSeekBar.thumbForProgress(context, progress));
                applyColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Stays hidden until setOriginal shows it.
        originalButton.setVisibility(View.GONE);

        // A new session applies the default font right away and reports a click with source local;
        // if getCurrentName throws, the font key is left out of the report.
        if (isNewSession()) {

            applySelectedFont();

            HashMap<String, String> map = new HashMap<>();
            map.put("category", EditAnalytics.getCategory(12));
            map.put("type", "local");
            try {
                map.put("font", fontAdapter.getCurrentName());
            } catch (Exception e) {
            }
            EditAnalytics.report(context, "editpage_resource_click", map);
        }

        EventBus.getDefault().register(fontAdapter);

    }

    public void applyColor() {
        // Changes only the color and leaves text and typeface as they are; it turns touch back on,
        // which applySelectedFont may have turned off.
        fontPanel.setColor(color);
        fontPanel.setTouchEnabled(true);
        previewView.invalidate();
    }

    public void applyText(String text) {
        // Goes through applySelectedFont, so color and typeface are pushed again along with the
        // new text.
        this.text = text;
        applySelectedFont();
    }

    public void applyFontSelection() {
        // Does nothing until the adapter has a typeface to give.
        if (fontAdapter.getCurrentTypeface() == null || fontPanel == null) {
            return;
        }
        fontName = fontAdapter.getCurrentName();
        fontPanel.setTypeface(fontAdapter.getCurrentTypeface());
        fontPanel.setTouchEnabled(true);
        previewView.invalidate();
    }

    public String getText() {
        // Returns an empty string for the placeholder, so callers cannot tell an untouched field
        // from text that was deleted.
        if (context.getResources().getString(R.string.adedit_adv_editor_text_add).equals(this.text)) {
            return "";
        }
        return this.text;
    }

    /**
     * Maps font name to shop type; it is cleared at the start of each save and filled only when
     * the type is 2.
     */
    Map<String, Integer> usedFonts = new HashMap<>();

    @Override
    public List<ResourceInfo> getUsedPurchaseResourceInfoList() {
        // With no recorded fonts this returns the base list; otherwise it returns one ResourceInfo
        // per font, with type 12 and the stored shop type.
        if (usedFonts.size() > 0) {
            List<ResourceInfo> resources = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : usedFonts.entrySet()) {
                ResourceInfo info = new ResourceInfo<>(12, entry.getKey());
                info.setShoptype(entry.getValue());
                resources.add(info);
            }
            return resources;
        }

        return super.getUsedPurchaseResourceInfoList();
    }

    @Override
    protected void onSaveFont() {
        usedFonts.clear();
        // Placeholder text means nothing was written, so it calls applyFontIndex(-1) and stops
        // before any analytics or shop checks.
        if (context.getResources().getString(R.string.adedit_adv_editor_text_add).equals(text)) {
            applyFontIndex(-1);
            return;
        }
        if (TextUtils.isEmpty(fontName)) {
            applyDefaultFont();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("category", EditAnalytics.getCategory(12));
        map.put("font", fontName);
        EditAnalytics.report(context, "editpage_resource_save", map);

        // For example, a font whose shop type is 2 is recorded in usedFonts with usedCount 1, and
        // type 2 reaches the purchase branch below.
        final int status = ResourceHelper.getShopType(12, fontName);

        boolean autoDownload = false;
        int usedCount;
        if (status == 2) {
            usedFonts.put(fontName, status);
            usedCount = 1;
        } else {
            usedCount = 0;
        }

        // A shop type of 0, or an adapter with no downloader, ends with the base save.
        if (status == 0 || fontAdapter.getDownloader() == null) {
            applyDefaultFont();
            return;
        }

        ResourceCallback resultCallback = new ResourceCallback() {
        };
        // Only shop type 3 with a passing purchase check starts a download; usedCount is 0 or 1
        // here, so the flag passed is autoDownload, which is false. Every other branch does the
        // base save.
        if (status == 2 && purchaseChecker.checkPurchase(purchaseHost, 2)) {
            applyDefaultFont();
        } else if (status == 3 && purchaseChecker.checkPurchase(purchaseHost, 2)) {
            fontAdapter.getDownloader().download(usedCount >= 2 ? true : autoDownload, resultCallback);
        } else if (status == 1 && purchaseChecker.checkPurchase(purchaseHost, 1)) {
            applyDefaultFont();
        } else {
            applyDefaultFont();
        }
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), R.layout.adedit_editor_view_base_font, this);
    }

    @Override
    protected void adjustLayoutHeights() {
        // The panel is fixed at 166 dp, and the preview's bottom margin is the same, so the
        // preview sits just above the panel.
        int panelHeight = DensityUtil.dpToPx(getContext(), 166);
        panelContainer.getLayoutParams().height = panelHeight;
        ((RelativeLayout.LayoutParams) previewView.getLayoutParams()).bottomMargin = panelHeight;

        try {
            // The first inner child gets the panel height minus the bar height and the second gets
            // the bar height; for example, a 498 px panel with a 48 px bar gives 450 and 48. A
            // layout of another shape throws, the error is swallowed, and the XML heights remain.
            ViewGroup botCon = (ViewGroup) panelContainer.getChildAt(0);
            botCon.getChildAt(0).getLayoutParams().height = panelHeight - EditBaseManager.getInstance().getBarHeight();
            botCon.getChildAt(1).getLayoutParams().height = EditBaseManager.getInstance().getBarHeight();
        } catch (Exception e) {

        }
    }

    @Override
    protected void setOriginal(boolean original) {
        // Before the panel exists there is nothing to compare, so the button stays as it is.
        if (fontPanel == null) {
            return;
        }

        originalButton.setVisibility(View.VISIBLE);
        if (original) {
            // Original mode turns touch off, while leaving it turns nothing back on; touch returns
            // on the next apply call.
            fontPanel.setTouchEnabled(false);
            originalButton.setBackgroundResource(R.drawable.adedit_but_original_pressed);
            originalIcon.setVisibility(View.VISIBLE);
            normalView.setVisibility(View.INVISIBLE);
        } else {
            originalButton.setBackgroundResource(R.drawable.adedit_but_original_normal);
            originalIcon.setVisibility(View.GONE);
            normalView.setVisibility(View.VISIBLE);
        }
        fontPanel.setOriginalMode(original);
        previewView.invalidate();
    }

    @Override
    public void setResourceListener(ResourceListener listener) {
        super.setResourceListener(listener);

        // The constructors create the adapter in initView, so it normally exists here and receives
        // the same listener as the base class.
        if (fontAdapter != null) {
            fontAdapter.setListener(listener);
        }
    }
}
