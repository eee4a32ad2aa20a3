/*
 * Builds the camera's bottom menu: sticker, beauty, filter and gallery buttons with press
 * animations, plus a WheelMenu that picks a numeric capture style. Button clicks log analytics
 * events and are forwarded to a MainMenuControlListener, and wheel picks update style and are
 * forwarded only when the value changes. A lock and a switch flag govern the wheel's visibility.
 * The sticker button's icon can be swapped for a remote recommended-sticker image, whose state is
 * then reported to the listener.
 */
package com.cydelor.justshot.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.resource.PackageUrlResolver;
import com.cydelor.justshot.bean.SpecialSticker;
import com.cydelor.justshot.camera.CameraHelper;
import com.cydelor.justshot.menu.widget.StickerListManager;
import com.cydelor.justshot.menu.widget.WheelMenu;
import com.cydelor.analytics.Analytics;
import com.cydelor.util.ViewUtils;
import com.cydelor.util.GlideImageLoader;

import fx.camera.effects.R;

public class MainMenu extends RelativeLayout
    implements View.OnClickListener, WheelMenu.OnItemSelectedListener {

  protected Context context;
  /**
   * Starts at 1, matching the wheel's initial selection set in initViews.
   */
  private int style = 1;
  private ImageView beautyView;
  private ImageView filterView;
  private ImageView stickerView;
  private ImageView galleryEntry;

  private MainMenuControlListener listener;

  /**
   * Holds the last setSelectedState value; buttons are activated when it is false, and
   * updateStickerIcon reapplies that to the sticker button.
   */
  private boolean isSelectedState = true;

    /**
     * When false, updateWheelEnabled hides and disables the wheel unless the wheel is locked.
     */
    private boolean isWheelSwitchOn = true;

  private WheelMenu wheelMenu;
    /**
     * Once lockWheel sets this, updateWheelEnabled returns without touching the wheel; nothing in
     * this class clears it.
     */
    private boolean isLocked = false;

    public MainMenu(Context context) {
        this(context, null);
    }

    public MainMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    initViews();
  }

  private void setupGalleryEntry() {
    galleryEntry = findViewById(R.id.tv_chat_gallery_entry);
    setTouchListenerWithAnim(galleryEntry);
    galleryEntry.setOnClickListener(this::onGalleryClick);
  }

    private void onGalleryClick(View v) {
        Analytics.logEventWithParam(context, "camera_click", "click", "gallery");
    if (listener != null) {
      listener.onGalleryClick();
    }
  }

  /**
   * True only when CameraHelper reports a new sticker and the "recommend" special sticker, if
   * present, is flagged as recommended, with its message, if present, enabled. updateStickerIcon
   * sets it and checkRecommendSticker may narrow it.
   */
  private boolean hasNewSticker;

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListenerWithAnim(View view) {
        ViewUtils.applyPressAnimation(view);
    }

    public int getStyle() {
    return style;
  }

  protected void initViews() {
    inflate(context, R.layout.menu_main, this);

    stickerView = findViewById(R.id.gtv_sticker_txt);
    setTouchListenerWithAnim(stickerView);
    stickerView.setOnClickListener(this);

    beautyView = findViewById(R.id.icon_beauty);
    setTouchListenerWithAnim(beautyView);
    beautyView.setOnClickListener(this);

    filterView = findViewById(R.id.icon_filter);
    setTouchListenerWithAnim(filterView);
    filterView.setOnClickListener(this);

    // record button
    RecordButton btnRecord = findViewById(R.id.btn_record);

    wheelMenu = findViewById(R.id.wmenu);
    wheelMenu.setOnItemSelectedListener(this);
    // Selects item 1 to match the style field's default.
    wheelMenu.setSelectedItem(1);

    setupGalleryEntry();
  }

  /**
   * Needs both a computed new sticker and a visible sticker button.
   */
  public boolean isStickerVisible() {
    boolean visible = hasNewSticker && stickerView.getVisibility() == VISIBLE;
    return visible;
  }

  /**
   * Each branch logs its events, then calls the listener only if one is set; the gallery button
   * has its own handler.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.gtv_sticker_txt) {
      Analytics.logEvent(context, "preview_stickers_click");
            Analytics.logEventWithParam(context, "camera_click", "click", "sticker");
      if (listener != null) {
        listener.onStickerClick();
      }
    } else if (id == R.id.icon_beauty) {
            Analytics.logEvent(context.getApplicationContext(), "Camera_Beauty_Button_Click");
            Analytics.logEventWithParam(context, "camera_click", "click", "beauty");
      if (listener != null) {
        listener.onBeautyClick();
      }
    } else if (id == R.id.icon_filter) {
            Analytics.logEvent(context, "preview_filter_click");
            Analytics.logEventWithParam(context, "camera_click", "click", "filter");
      if (listener != null) {
        listener.onFilterClick();
      }
    }
  }

  /**
   * Repeated picks of the current style are dropped, so the listener hears only real changes.
   */
  @Override
  public void onItemSelected(int style) {
    if (style == this.style) return;

    this.style = style;
    if (listener != null) {
      listener.onStyleChanged(style);
    }
  }

  public void setStyle(int style) {
    // The field is set before the wheel, so if the wheel reports this selection back through
    // onItemSelected, the guard there stops a second notification. Styles 3, 0 and 2 also clear
    // the wheel's matching first-time flag, and style 1 clears none.
    this.style = style;
    wheelMenu.setSelectedItem(style);
    if (style == 3) {
      wheelMenu.setIsFirstTimeUseMeme(false);
    } else if (style == 0) {
      wheelMenu.setIsFirstTimeUseVideo(false);
    } else if (style == 2) {
      wheelMenu.setIsFirstTimeUseBoomerang(false);
    }
  }

  public void setSelectedState(boolean isSelected) {
    isSelectedState = isSelected;

    // Each button's activated state is the inverse of isSelected.
    galleryEntry.setActivated(!isSelected);
    stickerView.setActivated(!isSelected);
    beautyView.setActivated(!isSelected);
    filterView.setActivated(!isSelected);
    wheelMenu.setSelectedState(isSelected);
  }

  /**
   * The gallery entry stays enabled; enableButtons later re-enables the three buttons but not the
   * wheel.
   */
  public void disableAll() {
    beautyView.setEnabled(false);
    filterView.setEnabled(false);
    stickerView.setEnabled(false);
    wheelMenu.setEnabled(false);
  }

  public void disableWheel() {
    wheelMenu.setEnabled(false);
  }

  public void enableButtons() {
    beautyView.setEnabled(true);
    filterView.setEnabled(true);
    stickerView.setEnabled(true);
  }

  public void enableWheel() {
    wheelMenu.setEnabled(true);
  }

    /**
     * Unlike updateWheelEnabled, this method, enableWheel and disableWheel ignore isLocked and the
     * switch flag and leave visibility unchanged.
     */
    public void setWheelEnabled(boolean enabled) {
        if (wheelMenu != null) {
            wheelMenu.setEnabled(enabled);
        }
    }

    /** The wheel is the style (mode) switch. */
    public void setModeSwitchEnabled(boolean enabled) {
        setWheelEnabled(enabled);
    }

    /**
     * Returns the screen x of the sticker button's horizontal center.
     */
    public int getStickerViewLeft() {
    int[] location = new int[2];
    stickerView.getLocationOnScreen(location);
    return location[0] + stickerView.getWidth() / 2;
  }

  public int getStickerViewTransY() {
    int[] location = new int[2];
    stickerView.getLocationOnScreen(location);
    int top = location[1];
    int[] wheelLocation = new int[2];
    wheelMenu.getLocationOnScreen(wheelLocation);
    int wheelTop = wheelLocation[1];

    int margin = DensityUtil.dp2px(getContext(), 8f);
    // For example, with a sticker top of 1700 px, a wheel top of 1600 px and 8 dp = 24 px at
    // density 3, the result is 124.
    int deltaY = top + margin - wheelTop;
    int transDis = deltaY;

    return transDis;
  }

  public void setButtonsVisible(boolean visible) {
    beautyView.setVisibility(visible ? VISIBLE : GONE);
    filterView.setVisibility(visible ? VISIBLE : GONE);
    stickerView.setVisibility(visible ? VISIBLE : GONE);
    galleryEntry.setVisibility(visible ? VISIBLE : GONE);
  }

  public void resetWheel() {
    wheelMenu.resetSelection();
  }

  public interface MainMenuControlListener {
    void onGalleryClick();

    void onStickerClick();

    void onBeautyClick();

    void onStyleChanged(int style);

    void onFilterClick();

    void onStickerRecommendChanged(SpecialSticker recommendSticker, boolean isRecommend);
  }

  public void setMainMenuControlListener(MainMenuControlListener listener) {
    this.listener = listener;
  }

    /**
     * Turning the switch off hides and disables the wheel at once, unless it is locked; turning it
     * on changes nothing until updateWheelEnabled(true) is called.
     */
    public void setWheelMenuSwitch(boolean switchOn) {
        isWheelSwitchOn = switchOn;
        if (!isWheelSwitchOn) {
            updateWheelEnabled(false);
        }
    }

    public void updateWheelEnabled(boolean isEnabled) {
        if (isLocked) {
            return;
        }

        isEnabled = isEnabled && isWheelSwitchOn;

        // INVISIBLE keeps the wheel's layout space.
        wheelMenu.setVisibility(isEnabled ? VISIBLE : INVISIBLE);
        wheelMenu.setEnabled(isEnabled);
    }

    /**
     * Hides the wheel but leaves it enabled, and makes later updateWheelEnabled calls do nothing.
     */
    public void lockWheel() {
        isLocked = true;

        if (wheelMenu != null) {
            wheelMenu.setVisibility(INVISIBLE);
        }
    }

  /**
   * Recomputes hasNewSticker, then picks the icon: a recommended image from the sticker message's
   * gif URL when one is set, otherwise a built-in drawable chosen by hasNewSticker. It ends by
   * checking whether to report the recommended sticker.
   */
  public void updateStickerIcon() {
    hasNewSticker = CameraHelper.shouldShowNewSticker();

    SpecialSticker specialSticker = StickerListManager.getInstance().getSpecialSticker("recommend");
    if (specialSticker != null) {
      hasNewSticker = hasNewSticker && specialSticker.isRecommendSticker();
      if (specialSticker.getStickerMessage() != null) {
        hasNewSticker =
            hasNewSticker && specialSticker.getStickerMessage().isEnable();
      }
    }
    LogUtils.debug("MainMenu", "newStickerIcon=" + hasNewSticker);
    boolean iconLoaded = false;

    if (hasNewSticker && specialSticker != null && specialSticker.getStickerMessage() != null) {
      String gifUrl = specialSticker.getStickerMessage().getGifUrl();
        if (!TextUtils.isEmpty(gifUrl)) {
            // The resolved location may be a path or a URL. Its lowercase suffix decides whether
            // Glide loads it as an animated GIF, caching only the decoded resource, or as a
            // bitmap, caching both source data and resource with DiskCacheStrategy.ALL.
            String pathOrUrl = PackageUrlResolver.resolve(context, gifUrl);
            LogUtils.debug("MainMenu", "load from url= " + pathOrUrl);
            if (pathOrUrl.toLowerCase().endsWith("gif")) {
                GlideImageLoader.with(getContext())
                        .asGif().load(pathOrUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(stickerView);
            } else {
                GlideImageLoader.with(getContext())
                        .asBitmap()
                        .load(pathOrUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(stickerView);
            }
            // A non-empty URL counts as loaded once the request is started, so the built-in
            // drawable below is skipped.
            iconLoaded = true;
        }
    }

    if (!iconLoaded) {
      stickerView.setImageResource(hasNewSticker ? R.drawable.stickers_icon_new :
        R.drawable.selector_camera_menu_sticker);
        // Activated mirrors !isSelectedState, the same rule setSelectedState applies.
        stickerView.setActivated(!isSelectedState);
    }

    checkRecommendSticker();
  }

  /**
   * Reports to the listener only when hasNewSticker still holds after rechecking the recommend
   * flag and the sticker has a message, so the isRecommend argument passed is always true.
   */
  public void checkRecommendSticker() {
    if (!hasNewSticker) {
      return;
    }

    SpecialSticker stickerGroup = StickerListManager.getInstance().getSpecialSticker("recommend");
    if (stickerGroup != null) {
      hasNewSticker = hasNewSticker && stickerGroup.isRecommendSticker();
    }

    if (!hasNewSticker || stickerGroup == null || stickerGroup.getStickerMessage() == null) {
      return;
    }

    if (listener != null) {
      listener.onStickerRecommendChanged(stickerGroup, hasNewSticker);
    }
  }
}
