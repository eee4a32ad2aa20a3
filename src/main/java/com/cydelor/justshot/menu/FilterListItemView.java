/*
 * Builds one item of the filter strip from the item_filter_list layout: a rounded thumbnail, a
 * marquee name label, a cover image over the thumbnail, a strength icon and a "new" badge. Callers
 * set the Filter, the name and the thumbnail, then toggle the cover, badge and strength icon as
 * the selection changes. The cover's visibility also serves as this view's pressed state.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelor.advanceditor.editbase.view.roundedImageView.RoundedImageView;
import com.cydelor.mediabridgelib.bean.Filter;

import fx.camera.effects.R;

public class FilterListItemView extends RelativeLayout {
  private Context context = null;
  private RoundedImageView icon = null;
  private TextView nameView = null;
  private Filter filter = null;
  protected ImageView coverView = null;
  private ImageView strengthIcon = null;
  /**
   * Mirrors whether the iv_new_filter badge is shown, so clearNewTag can report whether it
   * actually removed one.
   */
  private boolean isNew = false;

  public FilterListItemView(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  public FilterListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initViews();
  }

  /**
   * Returns true only on the call that hides a shown badge; repeated calls, or calls on an item
   * never marked new, return false.
   */
  public boolean clearNewTag() {
    boolean hasClearNewTag = false;
    if (isNew) {
      isNew = false;
      findViewById(R.id.iv_new_filter).setVisibility(View.GONE);
      hasClearNewTag = true;
    }
    return hasClearNewTag;
  }

  public void hideCover() {
    coverView.setVisibility(GONE);
  }

  /**
   * Called from both constructors; every later method assumes the child views found here are
   * non-null. A repeat limit of -1 keeps the marquee looping without end.
   */
  protected void initViews() {
    RelativeLayout.inflate(context, R.layout.item_filter_list, this);

    icon = findViewById(R.id.iv_filter_icon);

    nameView = findViewById(R.id.iv_filter_name);
    nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    nameView.setMarqueeRepeatLimit(-1);

    coverView = findViewById(R.id.iv_filter_cover);

    strengthIcon = findViewById(R.id.iv_filter_strength_icon);
  }

  /**
   * Clears the cover's bitmap and shows it; a later setFilterThumb puts the cover shape back into
   * it.
   */
  public void showPlaceholder() {
    coverView.setImageBitmap(null);
    coverView.setVisibility(VISIBLE);
  }

  public void showCover() {
    coverView.setVisibility(VISIBLE);
  }

  public void setFavorite(boolean isFavorite) {
    setFavorite(isFavorite, false);
  }

  /**
   * A hidden icon uses INVISIBLE, so it keeps its space, and always gets the normal drawable
   * whatever selected is.
   */
  public void setStrengthSelected(boolean visible, boolean selected) {
    strengthIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    strengthIcon.setImageResource(
        visible && selected
            ? R.drawable.filtercontrol_selected
            : R.drawable.filtercontrol_normal);
  }

  public void setFavorite(boolean isFavorite, boolean animated) {
  }

  public Filter getFilter() {
    return this.filter;
  }

  /**
   * Returns the label's current text, as last set by either setFilterName overload.
   */
  public String getFilterName() {
    if (this.nameView != null) {
      return this.nameView.getText().toString();
    } else {
      return null;
    }
  }

  /**
   * Reports pressed whenever the cover is VISIBLE, so showCover, showPlaceholder and hideCover
   * drive this state rather than touch does.
   */
  @Override
  public boolean isPressed() {
    return coverView.getVisibility() == VISIBLE;
  }

  public void setAsNew() {
    isNew = true;
    findViewById(R.id.iv_new_filter).setVisibility(View.VISIBLE);
  }

  public void setFilter(Filter filter) {
    this.filter = filter;
  }

  public void setFilterName(String name) {
    this.nameView.setText(name);
  }

  /**
   * A null bitmap leaves both the thumbnail and the cover untouched.
   */
  public void setFilterThumb(Bitmap bitmap) {
    if (null == bitmap) {
      return;
    }
    icon.setImageBitmap(bitmap);
    coverView.setImageResource(R.drawable.shape_filter_cover_rect);
  }

  /**
   * If colorStr cannot be parsed by Color.parseColor, the previous text color is kept and the name
   * is still set; for example "#FF0000" turns the label red.
   */
  public void setFilterName(String name, String colorStr) {
    try {
      this.nameView.setTextColor(Color.parseColor(colorStr));
    } catch (Exception e) {
      // ignore.
    }
    this.nameView.setText(name);
  }
}
