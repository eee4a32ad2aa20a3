/*
 * Binds the item_fx_indicator_first layout, whose root is a RadiusCardView, to the same four child
 * views as ItemFxIndicatorBinding: three ImageViews and a duration TextView. inflate builds the
 * view against an optional parent and attaches it only on request. bind resolves each ID and
 * either builds the binding or throws, naming the first missing view.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;
import com.cydelor.view.RadiusCardView;

public final class ItemFxIndicatorFirstBinding implements ViewBinding {
  @NonNull
  private final RadiusCardView rootView;

  @NonNull
  public final ImageView ivClip;

  @NonNull
  public final ImageView ivSelector;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvDuration;

  private ItemFxIndicatorFirstBinding(@NonNull RadiusCardView rootView, @NonNull ImageView ivClip,
      @NonNull ImageView ivSelector, @NonNull ImageView ivThumb, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivClip = ivClip;
    this.ivSelector = ivSelector;
    this.ivThumb = ivThumb;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public RadiusCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFxIndicatorFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created with attachToRoot false, so the addView below is the only place it joins
    // parent, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.item_fx_indicator_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFxIndicatorFirstBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup, control leaves this block with id unchanged and reaches the throw after
    // it.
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

      // The root must be a RadiusCardView, and any other root type fails this cast.
      return new ItemFxIndicatorFirstBinding((RadiusCardView) rootView, ivClip, ivSelector, ivThumb,
          tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
