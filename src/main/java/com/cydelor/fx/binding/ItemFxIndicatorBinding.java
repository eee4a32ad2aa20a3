/*
 * Binds one item_fx_indicator view, rooted at a CardView, to three ImageViews and a duration
 * TextView. inflate takes a parent, which may be null, and an attach flag, then passes the tree to
 * bind. bind looks up each required ID and throws, naming the first one that is missing.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class ItemFxIndicatorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivClip;

  @NonNull
  public final ImageView ivSelector;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvDuration;

  private ItemFxIndicatorBinding(@NonNull CardView rootView, @NonNull ImageView ivClip,
      @NonNull ImageView ivSelector, @NonNull ImageView ivThumb, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivClip = ivClip;
    this.ivSelector = ivSelector;
    this.ivThumb = ivThumb;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFxIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the row's LayoutParams. The row is added to parent only when attachToParent is
    // true, and a null parent then causes a NullPointerException.
    View root = inflater.inflate(R.layout.item_fx_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFxIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being looked up, so a break reports exactly that view.
    missingId: {
      id = R.id.iv_clip;
      ImageView ivClip = rootView.findViewById(id);
      if (ivClip == null) {
        break missingId;
      }

      id = R.id.iv_selector;
      ImageView ivSelector = rootView.findViewById(id);
      if (ivSelector == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      // Fails with ClassCastException if the row's root is not a CardView.
      return new ItemFxIndicatorBinding((CardView) rootView, ivClip, ivSelector, ivThumb,
          tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
