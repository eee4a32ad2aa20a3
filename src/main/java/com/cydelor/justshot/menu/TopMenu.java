/*
 * Builds the camera screen's top bar as a custom RelativeLayout: the constructor inflates the bar
 * layout, attaches one shared click listener or a per-switch change listener to each control, then
 * loads the collage list for the ratio picker. Clicks update settings stored in AppSettings or the
 * CameraHelper singleton, refresh the icons, and report to a single TopMenuListener set by the
 * host. Two pop-up panels, the "more" settings panel and the collage picker, share the bar;
 * opening either one hides the other, and several methods hide both. Fields set by the host
 * (menuMode, captureMode, replaceMode, inCaptureFlow, previewHidden) decide which buttons the
 * visibility methods show.
 */
package com.cydelor.justshot.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.collage.CollageManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.utils.AppStateUtil;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.collage.CollageRecyclerAdapter;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.stickersdk.adapter.CaptureMode;
import com.cydelor.util.DialogUtils;
import com.cydelor.util.FeedbackUtil;
import com.cydelor.util.ViewUtils;
import com.cydelor.util.AppSettings;
import com.cydelor.util.ToastUtil;
import com.cydelor.util.ScreenSize2;

import fx.camera.effects.R;
import fx.camera.effects.R.id;
import fx.camera.effects.R.layout;

import java.util.HashMap;
import java.util.List;

/**
 * All three constructors lead to the three-argument one, which is the only place views, listeners
 * and the collage list are set up, so the public button fields are assigned there.
 */
public class TopMenu extends RelativeLayout {
    // Context
    private Context context;

    // Camera
    private CameraHelper cameraManager;

    // Top menu components
    private FrameLayout topCameraLayout;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView previewButton;
    public ImageView switchButton;
    public ImageView moreButton;
    public ImageView flashButton;
    public ImageView activityCloseButton;
    private View moreContextView;
    private View moreTriangleView;
    private View collageView;
    public ImageView gridButton;
    public ImageView flashMoreButton;
    public ImageView delayTimeButton;
    public ImageView touchCaptureButton;
    private TextView gridText;
    private TextView flashText;
    /**
     * The label's own color list, saved in initViews so updateFlashView can put it back after
     * replacing it with the fixed disabled color.
     */
    private ColorStateList flashTextColors;
    private TextView delayTimeText;
    private TextView touchCaptureText;
    private TextView quickSaveText;
    private SwitchButton quickSaveSwitch;

    private SwitchButton logoSwitch;

    private SwitchButton mirrorSwitch;

    private SwitchButton hdQualitySwitch;
    private View rateUsView;
    private View feedbackView;

    // Theme
    private boolean lightTheme = true;

    // Flash
    private int[] flashIcons = {
            fx.camera.effects.R.drawable.flash_close,
            fx.camera.effects.R.drawable.flash_open
    };
    /**
     * Used instead of flashIcons when CameraHelper reports availability 0; both arrays are indexed
     * by the flash state, which only takes the values 0 and 1 here.
     */
    private int[] flashIconsAuto = {
            fx.camera.effects.R.drawable.flash_close,
            fx.camera.effects.R.drawable.flash_open
    };

    // Timer/Delay
    public int[] delayIcons = {
            fx.camera.effects.R.drawable.delay_time_close,
            fx.camera.effects.R.drawable.delay_time_open_3,
            fx.camera.effects.R.drawable.delay_time_open_5,
            fx.camera.effects.R.drawable.delay_time_open_10
    };
    /**
     * Parallel to delayIcons: index i pairs delayIcons[i] with delaySeconds[i], so both arrays
     * must keep the same length and order.
     */
    public int[] delaySeconds = {0, 3, 5, 10};

    // Touch capture
    public int[] touchCaptureIcons = {
            fx.camera.effects.R.drawable.touch_capture_close,
            fx.camera.effects.R.drawable.touch_capture_open
    };

    // State
    private String flashMode = "off";
    /**
     * True lists every collage from CollageManager in the picker, false only the single-cell ones;
     * read when the list is built in setupCollages and each time the picker opens.
     */
    private boolean useDefaultCollages = true;

    // Collage
    RecyclerView collageRecyclerView;
    private CollageRecyclerAdapter collageAdapter;
    private List<Collage> collages;
    /**
     * Last collage applied; setupCollages matches its path to keep the selection when the list is
     * rebuilt, setCollageList reads its cell count and setReplace its aspect ratio.
     */
    private Collage selectedCollage = null;

    // Camera availability
    private boolean hasFrontCamera = true;
    /**
     * Set by setReplace; it hides the preview and more buttons, and makes the back/close tap
     * report onBackClicked even in preview mode.
     */
    private boolean replaceMode = false;

    // Menu mode
    private int captureMode = 1;
    /**
     * One of the three MENU_MODE constants, set by setMenuMode; setBarsVisible does nothing unless
     * it is MENU_MODE_CAPTURE.
     */
    private int menuMode = TopMenu.MENU_MODE_CAPTURE;
    /**
     * Label for the current ratio, returned by getPreViewRatio and rewritten each time
     * applyCollageRatio runs.
     */
    private String previewRatioName = "full screen";
    /**
     * Last ratio sent to the listener; starting at 0 makes the first applyCollageRatio with a
     * listener always send onPreviewRatioChanged, because each ratio it picks is non-zero.
     */
    private float previewRatio = 0f;

    // Others
    private boolean previewHidden = false;
    /**
     * Only ever set to true, by showBackButton; once set, setBarsVisible keeps the activity-close,
     * more and preview buttons hidden and flash availability is queried with false.
     */
    private boolean inCaptureFlow = false;

    /**
     * Only one listener is kept and a new one replaces it. Until one is set, handlers that check
     * for it skip the callback, and applyCollageRatio records only the collage and the ratio
     * label.
     */
    public void setTopMenuListener(TopMenu.TopMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private TopMenu.TopMenuListener menuListener;

    // Last collage icon shown on the preview button
    private Bitmap lastIcon = null;

    /**
     * Adds the shared press animation from ViewUtils to one bar button.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListenerWithAnim(View view) {
        ViewUtils.addTouchAnim(view);
    }

    /**
     * Buttons are activated exactly when the theme is dark, while the switch button swaps between
     * two selector drawables instead. The theme flag is also read later to pick the light or dark
     * collage icon. Call only after construction, since the buttons come from initViews.
     */
    public void setTheme(boolean light) {
        lightTheme = light;
        backButton.setActivated(!lightTheme);
        closeButton.setActivated(!lightTheme);
        previewButton.setActivated(!lightTheme);
        switchButton.setImageResource(lightTheme ?
                fx.camera.effects.R.drawable.selector_camera_top_menu_switch :
                fx.camera.effects.R.drawable.selector_camera_top_menu_switch_dark);
        moreButton.setActivated(!lightTheme);
        activityCloseButton.setActivated(!lightTheme);
    }

    /**
     * Flash counts as enabled when the camera reports availability 1 or CameraHelper says flash is
     * available, and in both cases only while captureMode is 1. The argument stays true until
     * showBackButton sets inCaptureFlow.
     */
    private boolean isFlashEnabled() {
        final int availability = cameraManager.getFlashAvailability(!inCaptureFlow);
        return (availability == 1 || cameraManager.isFlashAvailable())
                && captureMode == 1;
    }

    /**
     * Steps i forward and wraps to 0 once i equals length, so length is the last valid index, not
     * the array size; callers pass array.length - 1. Example: nextIndex(0, 1) gives 1 and
     * nextIndex(1, 1) gives 0.
     */
    protected int nextIndex(int i, int length) {
        return i == length ? 0 : i + 1;
    }

    public TopMenu(Context context) {
        this(context, null);
    }

    public TopMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: cameraManager must exist before initViews reads flash, delay and
     * touch-capture state from it, and initViews must inflate the layout before setupCollages
     * looks up the picker views.
     */
    public TopMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context.getApplicationContext();
        this.cameraManager = CameraHelper.getInstance(this.context.getApplicationContext());
        initViews();
        setupCollages();
    }

    /**
     * Builds the collage list and picker adapter. The start index is the saved index clamped into
     * range, e.g. saved 7 with 5 collages becomes 4 and saved -1 becomes 0; a previously selected
     * collage found by path then overrides it. An empty list returns early and leaves
     * collageAdapter unset.
     */
    private void setupCollages() {
        this.collageView = findViewById(fx.camera.effects.R.id.top_collage_view);
        this.collageRecyclerView = findViewById(fx.camera.effects.R.id.rv_collage);
        collages = useDefaultCollages ?
                CollageManager.getInstance(getContext()).getAllCollages() :
                CollageManager.getInstance(getContext()).getSingleCellCollages();
        if (collages.size() == 0) return;

        int selectedIndex = cameraManager.getSavedCollageIndex();
        if (selectedIndex < 0) selectedIndex = 0;
        else  if (selectedIndex >= collages.size()) {
            selectedIndex = collages.size() - 1;
        }

        // Matched by path rather than by object identity, because the list just came from
        // CollageManager.
        if (selectedCollage != null) {
            for (int i = 0; i < collages.size(); ++i) {
                if (collages.get(i).getPath().equals(selectedCollage.getPath())) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // The selection is only recorded here; applyCollage is not called, so no listener callback
        // or CameraHelper write happens during setup.
        selectedCollage = collages.get(selectedIndex);
        // The adapter reports taps back through selectCollage via this method reference.
        collageAdapter = new CollageRecyclerAdapter(getContext(), collages, selectedIndex, this::selectCollage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        collageRecyclerView.setLayoutManager(layoutManager);
        collageRecyclerView.setAdapter(collageAdapter);

        // Selections at index 0 to 2 leave the list at its start; from index 3 on, the list
        // scrolls so the selected item is in view.
        if (selectedIndex >= 3) collageRecyclerView.scrollToPosition(selectedIndex);
    }

    /**
     * Handles a picker tap: frees the old preview icon, saves the collage's position in
     * CameraHelper, applies it through applyCollage (which notifies the listener), shows its icon
     * and closes the picker. The position comes from indexOf, so it is -1 when the collage is not
     * in the current list.
     */
    private void selectCollage(Collage collage) {
        if (lastIcon != null) {
            // Frees the previous icon's pixels; the button is given the new bitmap a few lines
            // below.
            lastIcon.recycle();
        }
        int index = collages.indexOf(collage);
        CameraHelper.getInstance(context).setCollageIndex(index);
        applyCollage(collage);

        CameraHelper.getInstance(context.getApplicationContext()).getPreviewRatio();
        ScreenSize2 size = AppSettings.getScreenSize(context.getApplicationContext());
        if (size.getWidth() / size.getHeight() < 2) {
            int collageRatio = size.getHeight() / size.getWidth();
        }

        // The icon variant follows lightTheme, and the bitmap is kept in lastIcon so the next
        // selection can recycle it.
        Bitmap bm = collage.getIcon(lightTheme);
        previewButton.setImageBitmap(bm);
        lastIcon = bm;
        collageView.setVisibility(View.GONE);
        Analytics.logClickEvent(context, "collage_select", "collage_name", collage.getPath());
    }

    /**
     * Refreshes the flash row of the more panel. When flash is enabled, the icon comes from
     * flashIconsAuto or flashIcons by availability and state, the label regains its saved colors
     * and is selected only for mode "on", and the row gets the click listener. Otherwise the row
     * shows the disabled icon and a fixed color, and loses its listener.
     */
    private void updateFlashView() {
        if (isFlashEnabled()) {
            final int flashState = cameraManager.getFlashState();
            final int availability = cameraManager.getFlashAvailability(!inCaptureFlow);
            flashMoreButton.setImageResource(availability == 0 ?
                    flashIconsAuto[flashState] :
                    flashIcons[flashState]);
            flashText.setTextColor(flashTextColors);
            flashText.setSelected("on".equals(flashMode));
            moreContextView.findViewById(fx.camera.effects.R.id.more_id_flash_rl)
                    .setOnClickListener(menuClickListener);
        } else {
            flashMoreButton.setImageResource(fx.camera.effects.R.drawable.flash_close_disable);
            flashText.setTextColor(Color.parseColor("#a6a6a6"));
            // Removing the listener is what stops flash toggles from the panel while disabled; the
            // main flash button keeps its listener either way.
            moreContextView.findViewById(fx.camera.effects.R.id.more_id_flash_rl).setOnClickListener(null);
        }
    }

    /**
     * Inflates the bar into this view and wires each control; each initial icon and switch
     * position is read from AppSettings or CameraHelper so the bar matches the stored state.
     */
    private void initViews() {
        RelativeLayout.inflate(context, layout.layout_camera_top, this);
        topCameraLayout = findViewById(id.top_camera_ll);
        // Consumes clicks on the top bar itself
        topCameraLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        previewButton = findViewById(id.riv_preview);
        setTouchListenerWithAnim(previewButton);
        previewButton.setOnClickListener(menuClickListener);

        switchButton = findViewById(id.riv_switch);
        setTouchListenerWithAnim(switchButton);
        switchButton.setOnClickListener(menuClickListener);
        // With fewer than two cameras there is nothing to switch to, so the button is disabled
        // here and hasFrontCamera later keeps it hidden in setMenuMode and setReplace.
        int numberOfCameras = Camera.getNumberOfCameras();
        hasFrontCamera = numberOfCameras >= 2;
        if (numberOfCameras < 2) {
            switchButton.setEnabled(false);
        }

        final int flashState = cameraManager.getFlashState();
        // FLASH_MODES is indexed by the stored flash state, so that state must be 0 or 1.
        flashMode = FLASH_MODES[flashState];
        flashButton = findViewById(id.iv_flash_in_main);
        // State 0 selects the first drawable and any other state the second; both flash click
        // cases below use the same rule.
        flashButton.setImageResource(flashState == 0 ?
                fx.camera.effects.R.drawable.icon_flash_with_gray_round :
                fx.camera.effects.R.drawable.icon_flash_for_holi);
        flashButton.setOnClickListener(menuClickListener);

        moreContextView = findViewById(id.top_more_context_view);
        moreTriangleView = findViewById(id.more_triangle_icon);

        gridButton = moreContextView.findViewById(id.more_id_grid);
        gridButton.setImageResource(AppSettings.isCameraGridlineShow() ?
                fx.camera.effects.R.drawable.grid_open :
                fx.camera.effects.R.drawable.grid_close);
        moreContextView.findViewById(id.more_id_grid_rl)
                .setOnClickListener(menuClickListener);
        gridText = moreContextView.findViewById(id.more_id_grid_txt);
        gridText.setSelected(AppSettings.isCameraGridlineShow());

        flashMoreButton = moreContextView.findViewById(id.more_id_flash);
        flashText = moreContextView.findViewById(id.more_id_flash_txt);
        flashTextColors = flashText.getTextColors();
        // Initial panel flash icon: with availability 0 the auto icons are used, with the state
        // forced to 0 when CameraHelper reports no flash; otherwise the stored state indexes
        // flashIcons. Unlike updateFlashView, this does not check captureMode or detach the row
        // listener.
        final int availability = cameraManager.getFlashAvailability(!inCaptureFlow);
        flashMoreButton.setImageResource(availability == 0 ?
                flashIconsAuto[cameraManager.isFlashAvailable() ?
                        cameraManager.getFlashState() : 0] :
                flashIcons[cameraManager.getFlashState()]);
        moreContextView.findViewById(id.more_id_flash_rl)
                .setOnClickListener(menuClickListener);

        delayTimeButton = moreContextView.findViewById(id.more_id_delay_time);
        // getDelayTimeResourceIndex turns the stored seconds into the matching delayIcons index.
        delayTimeButton.setImageResource(delayIcons[getDelayTimeResourceIndex()]);
        moreContextView.findViewById(id.more_id_delay_time_rl)
                .setOnClickListener(menuClickListener);
        delayTimeText = moreContextView.findViewById(id.more_id_delay_time_txt);

        touchCaptureButton = moreContextView.findViewById(id.more_id_touch_capture);
        moreContextView.findViewById(id.more_id_touch_capture_rl).setOnClickListener(menuClickListener);
        touchCaptureText = moreContextView.findViewById(id.more_id_touch_capture_txt);
        // Icon index 1 when touch capture is on and 0 when it is off; the label is selected the
        // same way.
        touchCaptureButton.setImageResource(touchCaptureIcons[cameraManager.isTouchCaptureOn() ? 1 : 0]);
        touchCaptureText.setSelected(cameraManager.isTouchCaptureOn());


        moreButton = (ImageView) findViewById(id.riv_more);
        setTouchListenerWithAnim(moreButton);
        moreButton.setOnClickListener(menuClickListener);

        //update hd_quality
        LinearLayout hd_quality = (LinearLayout)moreContextView.findViewById(R.id.ll_hd_quality);
        TextView hd_quality_tv = (TextView)moreContextView.findViewById(R.id.tv_hd_quality);
        hdQualitySwitch = (SwitchButton)moreContextView.findViewById(R.id.hd_quality_sb_md);
        boolean hdQuality = AppSettings.isHdQuality();
        // The switch is positioned before its listener is attached, so this does not run the
        // change handler.
        hdQualitySwitch.setCheckedImmediately(hdQuality);
        hdQualitySwitch.setBackColorRes(hdQuality?
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
        hdQualitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Returns when the stored value already equals isChecked, so an event that only
                // repeats the stored state changes nothing.
                boolean current = AppSettings.isHdQuality();
                if (current == isChecked) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // Flips the stored value instead of reading isChecked; after the guard the two
                // agree.
                boolean hdQuality = !current;
                AppSettings.setHdQuality(hdQuality);
                hdQualitySwitch.setBackColorRes(hdQuality ?
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
                if (menuListener != null) {
                    // HD on is reported as CAPTURE_MODE_NORMAL and off as CAPTURE_MODE_SCREEN.
                    menuListener.onCaptureModeChanged(hdQuality ?
                            CaptureMode.CAPTURE_MODE_NORMAL : CaptureMode.CAPTURE_MODE_SCREEN);
                }

                if (hdQuality) {
                    // The toast appears only when turning HD on.
                    ToastUtil.showToast(getContext(), R.string.High_resolution_mode_open);
                }
                map.put("HDQuality_switch", hdQuality? "on" : "off");
                Analytics.logEventWithMap(getContext(), "settings_HDQuality_click", map);
            }
        });
        //update quick_save_qualitylayout
        LinearLayout sf_save = (LinearLayout)moreContextView.findViewById(R.id.ll_quick_save);
        quickSaveText = (TextView)moreContextView.findViewById(R.id.tv_quick_save);
        quickSaveSwitch = (SwitchButton) moreContextView.findViewById(R.id.quickSave_sb_md);
        logoSwitch = (SwitchButton) moreContextView.findViewById(R.id.sb_switch_logo);
        mirrorSwitch = (SwitchButton) moreContextView.findViewById(R.id.sb_switch_mirror_mode);
        rateUsView = moreContextView.findViewById(R.id.ll_top_more_rate_us);
        feedbackView = moreContextView.findViewById(R.id.ll_top_more_feedback);
        quickSaveSwitch.setCheckedImmediately( AppSettings.isQuickSaveSet());
        quickSaveSwitch.setBackColorRes(AppSettings.isQuickSaveSet()?
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
        // The switch and its color follow the stored value before the listener below is attached.
        boolean quickSave = AppSettings.isQuickSaveSet();
        quickSaveSwitch.setCheckedImmediately(quickSave);
        quickSaveSwitch.setBackColorRes(quickSave?
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
        quickSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same guard as the HD handler. Any callback from the setChecked call below also
                // stops here, because the stored value already equals isChecked by then.
                boolean current = AppSettings.isQuickSaveSet();
                if (current == isChecked) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                boolean quickSave = !current;
                AppSettings.setQuickSave(quickSave);
                quickSaveSwitch.setBackColorRes(quickSave?
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
                quickSaveSwitch.setChecked(quickSave);
                if (quickSave) {
                    ToastUtil.showToast(getContext(), R.string.Quick_selfie_hint);
                }
                map.put("QuickSelfie_switch", quickSave? "on" : "off");
                Analytics.logEventWithMap(getContext(), "settings_QuickSelfie_click", map);
            }
        });

        // Logo switch
        logoSwitch.setCheckedImmediately(AppSettings.isWatermarkEnabled());
        logoSwitch.setBackColorRes(AppSettings.isWatermarkEnabled() ?
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
        logoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the two handlers above, the logo and mirror handlers store isChecked
                // directly with no guard, so each change event writes the setting and logs an
                // event.
                AppSettings.setWatermarkEnabled(isChecked);
                Analytics.logClickEvent(getContext(), "settings_mark_click", "mark_switch", isChecked ? "on" : "off");
                logoSwitch.setBackColorRes(isChecked ?
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
            }
        });

        // Mirror switch
        mirrorSwitch.setCheckedImmediately(AppSettings.isMirrorEnabled());
        mirrorSwitch.setBackColorRes(AppSettings.isMirrorEnabled() ?
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
        mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> map = new HashMap<>();
                // Stores the mirror flag, records it as "on" or "off" for the analytics event, and
                // recolors the switch.
                AppSettings.setMirrorEnabled(isChecked);
                map.put("MirrorMode_switch", isChecked ? "on" : "off");
                mirrorSwitch.setBackColorRes(isChecked ?
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                        fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
                Analytics.logEventWithMap(getContext(), "settings_MirrorMode_click", map);
            }
        });

        backButton = findViewById(id.riv_back);
        setTouchListenerWithAnim(backButton);
        backButton.setOnClickListener(menuClickListener);
        closeButton = findViewById(id.riv_close);
        setTouchListenerWithAnim(closeButton);
        closeButton.setOnClickListener(menuClickListener);
        // Both panel rows go through the shared click listener, which closes the panel before
        // opening the rate dialog or feedback.
        rateUsView.setOnClickListener(menuClickListener);
        feedbackView.setOnClickListener(menuClickListener);
        rateUsView.setVisibility(View.VISIBLE);
        feedbackView.setVisibility(View.VISIBLE);

        // Init ActivityClose button
        activityCloseButton = findViewById(id.iv_activity_close);
        setTouchListenerWithAnim(activityCloseButton);
        activityCloseButton.setOnClickListener(menuClickListener);
    }

    /**
     * One listener for all bar and panel buttons, dispatched on view id. As a field initializer it
     * runs before the constructor body, so it is already assigned when initViews attaches it. The
     * lint suppression is for switching on resource ids, which are not compile-time constants in
     * library modules.
     */
    @SuppressLint("NonConstantResourceId")
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case id.iv_activity_close:
                    if (menuListener != null) {
                        menuListener.onActivityClose();
                    }
                    break;
                case id.riv_back:
                case id.riv_close:
                    if (menuListener != null) {
                        // Preview mode outside replace mode discards; any other mode, or replace
                        // mode, reports a back click. Either way onCloseRequested follows, so the
                        // host gets two callbacks per tap.
                        if (menuMode == TopMenu.MENU_MODE_PREVIEW && !replaceMode) {
                            // Discard current media
                            menuListener.onDiscardRequested();
                        } else {
                            menuListener.onBackClicked();
                        }
                        menuListener.onCloseRequested();
                    }
                    break;
                case id.riv_switch:
                    Analytics.logClickEvent(getContext(), "camera_click", "click", "camera_switch");
                    // Taps while the app is not in the foreground are dropped after being logged.
                    if (!AppStateUtil.isAppInForeground()) {
                        return;
                    }
                    // In sticker-shop mode with a front camera, the host is told the switch is
                    // unavailable instead of being asked to switch.
                    if (menuMode == TopMenu.MENU_MODE_STICKER_SHOP && hasFrontCamera) {
                        menuListener.onSwitchUnavailable();
                    } else {
                        // Both panels close before the camera switch is requested.
                        hideMoreMenus();
                        if (menuListener != null) {
                            menuListener.onSwitchCamera();
                        }
                        Analytics.logEvent(context, "preview_switch_click");
                    }
                    break;
                case id.riv_more:
                    // Clears the more button's new-feature flag, closes the collage picker, then
                    // toggles the more panel.
                    AppSettings.markMoreBtnNewFlag();
                    collageView.setVisibility(View.GONE);
                    if (moreContextView.getVisibility() == VISIBLE) {
                        moreContextView.setVisibility(View.GONE);
                    } else {
                        moreContextView.setVisibility(View.VISIBLE);
                        // Posted so it runs after layout, when widths and the first child's right
                        // edge are known. The pointer's center ends up half a button width left of
                        // that edge: with right edge 300, pointer width 20 and button width 40,
                        // the margin is 300 - 10 - 20 = 270.
                        moreTriangleView.post(new Runnable() {
                            @Override
                            public void run() {
                                MarginLayoutParams lp = (MarginLayoutParams) moreTriangleView.getLayoutParams();
                                lp.leftMargin = topCameraLayout.getChildAt(0).getRight() - moreTriangleView.getWidth() / 2 - moreButton.getWidth() / 2;
                                // setMarginStart exists from API 17; the start margin is given the
                                // same value so start-based layouts use the same offset.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    lp.setMarginStart(lp.leftMargin);
                                }
                                moreTriangleView.setLayoutParams(lp);
                            }
                        });
                    }
                    Analytics.logEvent(context, "preview_more_click");
                    Analytics.logClickEvent(getContext(), "camera_click", "click", "camera_setting");
                    break;
                case id.riv_preview:
                    Analytics.logClickEvent(getContext(), "camera_click", "click", "preview_resolution");
                    moreContextView.setVisibility(View.GONE);
                    AppSettings.markCollagePreviewBtnNewFlag();
                    // A second tap on the preview button closes the open picker without reloading
                    // anything.
                    if (collageView.getVisibility() == VISIBLE) {
                        collageView.setVisibility(View.GONE);
                        break;
                    }
                    // The item count decides whether the list is swapped: with exactly 4 items the
                    // full list is loaded only when useDefaultCollages is true, with any other
                    // count the single-cell list is loaded only when it is false. The picker is
                    // then shown.
                    if (collageAdapter.getItemCount() == 4) {
                        if (useDefaultCollages) {
                            collages = CollageManager.getInstance(getContext()).getAllCollages();
                            collageAdapter.setCollages(collages);
                            collageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!useDefaultCollages) {
                            collages = CollageManager.getInstance(getContext()).getSingleCellCollages();
                            collageAdapter.setCollages(collages);
                            collageAdapter.notifyDataSetChanged();
                        }
                    }
                    collageView.setVisibility(View.VISIBLE);
                    break;
                case id.iv_flash_in_main:
                    // With length flashIcons.length - 1 = 1 this toggles the state: 0 becomes 1
                    // and 1 becomes 0; the same state then indexes FLASH_MODES.
                    final int flashState = nextIndex(cameraManager.getFlashState(), flashIcons.length - 1);
                    cameraManager.setFlashState(flashState);
                    flashButton.setImageResource(flashState == 0 ?
                            fx.camera.effects.R.drawable.icon_flash_with_gray_round :
                            fx.camera.effects.R.drawable.icon_flash_for_holi);
                    flashMode = FLASH_MODES[flashState];
                    // Keeps the panel's flash row in step with the main button before the listener
                    // is told.
                    updateFlashView();
                    if (menuListener != null) {
                        menuListener.onFlashModeChanged(flashMode);
                    }
                    Analytics.logEvent(context, "preview_more_flash_click");
                    break;
                case id.more_id_delay_time_rl:
                    // Cycles 0, 3, 5, 10 seconds and back. Example: stored 5 gives index 2, the
                    // next index 3 stores 10 seconds and sends "10"; from 10, index 3 equals
                    // length - 1 and wraps to 0, which sends "OFF".
                    final int delayTimeResourceIndex = nextIndex(getDelayTimeResourceIndex(), delayIcons.length - 1);
                    delayTimeButton.setImageResource(delayIcons[delayTimeResourceIndex]);
                    cameraManager.setDelaySeconds(delaySeconds[delayTimeResourceIndex]);
                    delayTimeText.setSelected(delaySeconds[delayTimeResourceIndex] > 0);
                    if (menuListener != null) {
                        menuListener.onDelaySelected(delaySeconds[delayTimeResourceIndex] > 0 ? (delaySeconds[delayTimeResourceIndex] + "") : "OFF", 50);
                        menuListener.onDelayMenuClosed();
                    }
                    Analytics.logEvent(context, "preview_more_timer_click");
                    break;
                case id.more_id_flash_rl:
                    // Same toggle as the main flash button, started from the panel; both update
                    // the main icon, the panel row and the listener.
                    final int fs = nextIndex(cameraManager.getFlashState(), flashIcons.length - 1);
                    cameraManager.setFlashState(fs);
                    flashMode = FLASH_MODES[fs];
                    flashButton.setImageResource(fs == 0 ?
                            fx.camera.effects.R.drawable.icon_flash_with_gray_round :
                            fx.camera.effects.R.drawable.icon_flash_for_holi);
                    updateFlashView();
                    if (menuListener != null) {
                        menuListener.onFlashModeChanged(flashMode);
                    }
                    Analytics.logEvent(context, "preview_more_flash_click");
                    break;
                case id.more_id_grid_rl:
                    // The new value is the inverse of the stored one; icon, label and setting are
                    // updated before the listener hears of it.
                    boolean isGridShow = !AppSettings.isCameraGridlineShow();
                    gridButton.setImageResource(isGridShow ?
                            fx.camera.effects.R.drawable.grid_open :
                            fx.camera.effects.R.drawable.grid_close);
                    gridText.setSelected(isGridShow);
                    AppSettings.setCameraGridlineShow(isGridShow);
                    if (menuListener != null) {
                        menuListener.onGridChanged(isGridShow);
                    }
                    break;
                case id.more_id_touch_capture_rl:
                    // The icon index is computed from the state before it is flipped (on gives 0,
                    // off gives 1), then the stored flag is flipped; no listener callback fires.
                    int isTouchCapture = (cameraManager.isTouchCaptureOn() ? 0 : 1);
                    touchCaptureButton.setImageResource(touchCaptureIcons[isTouchCapture]);
                    touchCaptureText.setSelected(isTouchCapture == 1);
                    cameraManager.setTouchCaptureOn(!cameraManager.isTouchCaptureOn());
                    Analytics.logEvent(context, "preview_more_touch_click");
                    break;
                case id.ll_top_more_rate_us:
                    if (moreContextView.getVisibility() == VISIBLE) {
                        moreContextView.setVisibility(View.GONE);
                    }
                    // The rate dialog needs an Activity, so getContext() must be the hosting
                    // Activity here; the context field holds the application context.
                    DialogUtils.showRateDialog((Activity) getContext());
                    break;
                case id.ll_top_more_feedback:
                    if (moreContextView.getVisibility() == VISIBLE) {
                        moreContextView.setVisibility(View.GONE);
                    }
                    // Feedback is started with the application context, unlike the rate dialog.
                    FeedbackUtil.sendFeedback(context);
                    break;
            }
        }
    };

    /**
     * Maps stored seconds to a delayIcons index: 3, 5 and 10 give 1, 2 and 3, and 0 gives 0
     * through the default branch, which returns the seconds value itself.
     */
    private int getDelayTimeResourceIndex() {
        final int delaySeconds = cameraManager.getDelaySeconds();
        switch (delaySeconds) {
            case 3:
                return 1;
            case 5:
                return 2;
            case 10:
                return 3;
            default:
                return delaySeconds;
        }
    }

    /**
     * Distinct codes for menuMode; the class only tests menuMode for equality with them.
     */
    private static final int MENU_MODE_PREVIEW  = 4097;
    private static final int MENU_MODE_CAPTURE = 4098;
    private static final int MENU_MODE_STICKER_SHOP = 4099;

    /**
     * Indexed by flash state, 0 for "off" and 1 for "on"; these strings are what
     * onFlashModeChanged receives.
     */
    public static String[] FLASH_MODES = {"off", "on"};

    /**
     * With a collage, shows its icon. With null, it shows the 16:9 icon, replaced by the 4:3 icon
     * when the preview ratio equals 1.3333334f or the 1:1 icon when it equals 1. Unlike
     * selectCollage, the bitmap is not stored in lastIcon.
     */
    public void updatePreviewIcon(Collage collage) {
        final float cameraRatio = CameraHelper.getInstance(context.getApplicationContext()).getPreviewRatio();
        ScreenSize2 size = AppSettings.getScreenSize(context.getApplicationContext());
        if (size.getWidth() / size.getHeight() < 2) {
            int collageRatio = size.getHeight() / size.getWidth();
        }

        if (collage == null) {
            Bitmap bm = new Collage(context, "collage/16_9_1_1").getIcon(lightTheme);
            previewButton.setImageBitmap(bm);

            if (cameraRatio==1.3333334F){
                bm = new Collage(context,"collage/4_3_1_1").getIcon(lightTheme);
                previewButton.setImageBitmap(bm);
            } else if (cameraRatio==1) {
                bm = new Collage(context,"collage/1_1_1_1").getIcon(lightTheme);
                previewButton.setImageBitmap(bm);
            }

        } else {
            Bitmap bm = collage.getIcon(lightTheme);
            previewButton.setImageBitmap(bm);
        }
    }

    /**
     * Passes bOrignal as true, so the choice is also stored in CameraHelper.
     */
    public void applyCollage(Collage collage) {
        applyCollageRatio(collage,true);
    }

    /**
     * Derives the ratio from the collage path: "16_9_1_1" gives 16/9 and "full screen", "1_1_1_1"
     * gives 1 and "1*1", "4_3_1_1" gives 4/3 and "4*3". Any other path also gives 4/3 and "4*3"
     * but passes the collage on as sel, so the three ratio paths reach the listener and
     * CameraHelper as null.
     */
    public void applyCollageRatio(Collage collage,boolean bOrignal){
        previewRatioName = "full screen";
        selectedCollage = collage;

        if (menuListener != null) {
            float ratio = 4f/3;
            Collage sel = null;

            if(collage.getPath().contains("16_9_1_1")){
                ratio = 16f/9;
                previewRatioName = "full screen";
            }
            else if(collage.getPath().contains("1_1_1_1")){
                ratio = 1f;
                previewRatioName = "1*1";
            }
            else if (collage.getPath().contains("4_3_1_1")){
                previewRatioName = "4*3";
            }
            else {
                sel = selectedCollage;
                previewRatioName = "4*3";
            }
            // With bOrignal false, the collage stored in CameraHelper is left unchanged.
            if(bOrignal)
            {
                CameraHelper.getInstance(context).setCollage(sel);
            }
            menuListener.onCollageSelected(sel, ratio);
            // Selecting a 4:3 item twice sends onPreviewRatioChanged only the first time, since
            // the second ratio equals the stored one.
            if (ratio != previewRatio) {
                menuListener.onPreviewRatioChanged(ratio);
            }
            previewRatio = ratio;
        }
    }

    /**
     * Disables four buttons and closes both panels; the back, close and flash buttons stay
     * enabled. enableControls re-enables the same four but reopens no panel.
     */
    public void disableControls() {
        switchButton.setEnabled(false);
        previewButton.setEnabled(false);
        moreButton.setEnabled(false);
        activityCloseButton.setEnabled(false);
        hideMoreMenus();
    }

    public void enableControls() {
        switchButton.setEnabled(true);
        previewButton.setEnabled(true);
        moreButton.setEnabled(true);
        activityCloseButton.setEnabled(true);
    }

    /**
     * Requires a selected collage when bDefault is false. Switching to single-cell mode while a
     * multi-cell collage is selected picks the first entry of the current list through
     * selectCollage, which saves the index and notifies the listener; the list itself is reloaded
     * only when the picker next opens.
     */
    public void setCollageList(boolean bDefault) {
        this.useDefaultCollages = bDefault;

        if(!bDefault)
        {
            if (selectedCollage.getCellsCount() > 1)
            {
                if(!CollectionUtils.isEmpty(collages)){

                    selectCollage(collages.get(0));
                }
            }
        }
    }

    /**
     * Disabling also shows the unchecked color even if quick save is stored as on; the stored
     * setting itself is not changed.
     */
    public void setQuickSaveEnabled(boolean enabled) {
        if (quickSaveSwitch != null) {
            quickSaveSwitch.setEnabled(enabled);
            quickSaveSwitch.setBackColorRes(enabled && AppSettings.isQuickSaveSet() ?
                    fx.camera.effects.R.color.quick_selfie_md_bg_sb_checked :
                    fx.camera.effects.R.color.quick_selfie_md_bg_sb_unchecked);
            quickSaveText.setEnabled(enabled);
        }
    }

    /**
     * previewHidden is also read by setBarsVisible, so a button hidden here stays hidden when the
     * bars are shown again.
     */
    public void setPreviewHidden(boolean bHide) {
        if (bHide) {
            this.previewHidden = true;
            this.previewButton.setVisibility(View.GONE);
            if (collageView.getVisibility() == View.VISIBLE)
                collageView.setVisibility(View.GONE);
        } else {
            this.previewHidden = false;
            this.previewButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideMoreMenus() {
        if (moreContextView.getVisibility() == View.VISIBLE)
            moreContextView.setVisibility(View.GONE);
        if (collageView.getVisibility() == View.VISIBLE)
            collageView.setVisibility(View.GONE);
    }

    public boolean isMenuVisible() {
        return moreContextView.getVisibility() == View.VISIBLE ||
                collageView.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes at most one panel per call, the more panel first, and returns true if it closed one;
     * returns false when neither was open.
     */
    public boolean dismissPopups() {
        if (moreContextView.getVisibility() == View.VISIBLE) {
            moreContextView.setVisibility(View.GONE);
            return true;
        }
        if (collageView.getVisibility() == View.VISIBLE) {
            collageView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * The listener gets the stored flashMode when flash is still enabled for the new mode,
     * otherwise "off"; flashMode itself is kept, so returning to a flash-capable mode sends it
     * again.
     */
    public void setCaptureMode(int mode) {
        captureMode = mode;
        updateFlashView();
        if (menuListener != null) {
            if (isFlashEnabled()) {
                menuListener.onFlashModeChanged(flashMode);
            } else {
                menuListener.onFlashModeChanged("off");
            }
        }
    }

    /**
     * CameraHelper stores the permission, and the panel row is redrawn from the availability
     * CameraHelper then reports.
     */
    public void setFlashEnabled(boolean enabled) {
        cameraManager.setFlashAllowed(enabled);
        updateFlashView();
    }


    /**
     * The switch button is made visible whatever the flag is, and the back button is not touched.
     */
    public void setControlsVisible(boolean flag) {
        closeButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        previewButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        switchButton.setVisibility(View.VISIBLE);
        activityCloseButton.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only in capture menu mode. With flag true, activity-close and more appear unless
     * inCaptureFlow, and preview also needs previewHidden and replaceMode false. With flag false,
     * open panels close unless inCaptureFlow. The back button is hidden in every case; exceptions
     * are printed and swallowed.
     */
    public void setBarsVisible(boolean flag) {
        if (menuMode != MENU_MODE_CAPTURE) return;
        try {
            activityCloseButton.setVisibility(!flag || inCaptureFlow ? GONE : VISIBLE);
            moreButton.setVisibility(!flag || inCaptureFlow ? GONE : VISIBLE);
            previewButton.setVisibility(!flag || previewHidden || inCaptureFlow || replaceMode ? GONE : VISIBLE);
            switchButton.setVisibility(!flag ? GONE : VISIBLE);

            if (!flag && !inCaptureFlow && moreContextView.getVisibility() == View.VISIBLE) {
                moreContextView.setVisibility(View.GONE);
            }
            if (!flag && !inCaptureFlow && collageView.getVisibility() == View.VISIBLE) {
                collageView.setVisibility(View.GONE);
            }
            backButton.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters the capture flow; the back button is shown after setBarsVisible because that call
     * hides it.
     */
    public void showBackButton() {
        inCaptureFlow = true;
        setBarsVisible(true);
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Removes the 16:9 collage from the current list by comparing it, through contains and remove,
     * with a newly built instance for the same path. Only the list in memory changes, and opening
     * the picker can reload it from CollageManager.
     */
    protected void removeDefaultCollage() {
        try {
            if (null != collages) {
                Collage c = new Collage(context, "collage/16_9_1_1");
                if (collages.contains(c)) {
                    collages.remove(c);
                }
                if (null != collageAdapter) {
                    collageAdapter.notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses setChecked rather than setCheckedImmediately; any change callback passes through the
     * handler's guard against the stored value.
     */
    public void setHdQualityChecked(boolean hdQuality) {
        if (hdQualitySwitch != null) {
            hdQualitySwitch.setChecked(hdQuality);
        }
    }

    /**
     * Sticker shop hides every control except the switch button, shown only when captureMode is
     * not 0 and a front camera exists. Preview hides the panels and the more and preview buttons,
     * and shows an activated close button unless in replace mode. Any other value gets the capture
     * layout.
     */
    public void setMenuMode(int mode) {
        menuMode = mode;
        if (mode == MENU_MODE_STICKER_SHOP) {
            moreButton.setVisibility(GONE);
            previewButton.setVisibility(GONE);
            moreContextView.setVisibility(GONE);
            collageView.setVisibility(GONE);
            backButton.setVisibility(GONE);
            activityCloseButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            if (captureMode == 0) {
                switchButton.setVisibility(GONE);
            } else {
                switchButton.setVisibility(hasFrontCamera ? VISIBLE : GONE);
            }
        } else if (mode == MENU_MODE_PREVIEW) {
            moreButton.setVisibility(GONE);
            previewButton.setVisibility(GONE);
            moreContextView.setVisibility(GONE);
            collageView.setVisibility(GONE);

            closeButton.setVisibility(replaceMode ? GONE : View.VISIBLE);
            closeButton.setActivated(true);

            if (captureMode == 0) {
                switchButton.setVisibility(VISIBLE);
            } else {
                switchButton.setVisibility(hasFrontCamera ? VISIBLE : GONE);
            }
        } else {
            moreButton.setVisibility(replaceMode ? GONE : VISIBLE);
            previewButton.setVisibility(replaceMode || captureMode == 2 ? GONE : VISIBLE);
            closeButton.setVisibility(replaceMode ? VISIBLE : GONE);
            activityCloseButton.setVisibility(VISIBLE);
            backButton.setVisibility(GONE);
            switchButton.setVisibility(hasFrontCamera ? VISIBLE : GONE);
        }
    }

    /** The camera's record mode is the capture mode of this bar. */
    public void setMode(int mode) {
        setCaptureMode(mode);
    }

    /** Loop modes (boomerang, GIF) force their own ratio, so the ratio button is hidden there. */
    public void setLoopMode(boolean loop) {
        setPreviewHidden(loop);
    }

    /** Quick save applies to the modes that do not record video. */
    public void setNonVideoMode(boolean nonVideo) {
        setQuickSaveEnabled(nonVideo);
    }

    /** Multi-cell collages are offered the next time the panel opens only when enabled. */
    public void setCollageEnabled(boolean enabled) {
        // Only stores the flag for the next picker opening; unlike setCollageList it never changes
        // the current selection.
        useDefaultCollages = enabled;
    }

    /** The ratio (preview) button is disabled while a collage is applied. */
    public void setRatioEnabled(boolean enabled) {
        previewButton.setEnabled(enabled);
    }

    /** A low-resolution device has no full-screen 16:9 ratio. */
    public void setLowResolution(boolean low) {
        // Nothing is restored when low is false.
        if (low) {
            removeDefaultCollage();
        }
    }

    public void dismissPopup() {
        hideMoreMenus();
    }

    public String getPreViewRatio(){
        return previewRatioName;
    }

    /**
     * Bottom edge of the button row in this view's coordinates; it is 0 until the first layout
     * pass.
     */
    public int getTopBtnParentHeight() {
        return topCameraLayout.getBottom();
    }

    /**
     * Close is activated unless the selected collage's getAspectRatio(0) is below 1. The switch
     * button's final state depends only on hasFrontCamera, because its last visibility line runs
     * after the replace branch, and the preview button ends up hidden in both cases.
     */
    public void setReplace(boolean replace) {
        this.replaceMode = replace;
        activityCloseButton.setVisibility(replace ? GONE : VISIBLE);

        closeButton.setVisibility(replace ? GONE : VISIBLE);
        closeButton.setActivated(selectedCollage == null || !(selectedCollage.getAspectRatio(0) < 1.0));
        previewButton.setVisibility(View.GONE);
        if (replace) {
            moreButton.setVisibility(GONE);
            switchButton.setVisibility(GONE);
        } else {
            moreButton.setVisibility(VISIBLE);
            switchButton.setVisibility(VISIBLE);
        }

        switchButton.setVisibility(hasFrontCamera ? VISIBLE : View.GONE);
        previewButton.setVisibility(GONE);
    }

    /**
     * Implemented by the host to act on bar events; flash modes arrive as FLASH_MODES strings, and
     * onDelaySelected gets "OFF" or the seconds as text.
     */
    public interface TopMenuListener {
        void onCloseRequested();
        void onBackClicked();
        void onDiscardRequested();
        void onSwitchCamera();
        void onFlashModeChanged(String flashState);
        void onPreviewRatioChanged(float ratio);
        void onCollageSelected(Collage collage,float ratio);
        void onDelaySelected(String showText, int delaySeconds);
        void onDelayMenuClosed();
        void onGridChanged(boolean isGridShow);
        void onCaptureModeChanged(CaptureMode mode);
        void onSwitchUnavailable();
        void onActivityClose();
    }
}
