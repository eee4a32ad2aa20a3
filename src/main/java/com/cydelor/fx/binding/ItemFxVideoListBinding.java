/*
 * Binds one item_fx_video_list view: a FrameLayout root holding ivEdit and ivSelector ImageViews,
 * the ivThumb RoundedImageView and the tvDuration TextView. inflate creates the view against an
 * optional parent and attaches it on request, then bind finds each required ID. The private
 * constructor runs only when all four are found; otherwise bind throws with the first missing ID's
 * name.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.advanceditor.editbase.view.roundedImageView.RoundedImageView;
import com.cydelor.fx.R;

public final class ItemFxVideoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivSelector;

  @NonNull
  public final RoundedImageView ivThumb;

  @NonNull
  public final TextView tvDuration;

  private ItemFxVideoListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEdit,
      @NonNull ImageView ivSelector, @NonNull RoundedImageView ivThumb,
      @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivEdit = ivEdit;
    this.ivSelector = ivSelector;
    this.ivThumb = ivThumb;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFxVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is false, the returned root has no parent yet, and parent, if given, only
    // influenced its LayoutParams.
    View root = inflater.inflate(R.layout.item_fx_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFxVideoListBinding bind(@NonNull View rootView) {
    int id;
    // The ID is recorded before every lookup, and the error path after the block converts it into
    // a readable resource name.
    missingId: {
      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_selector;
      ImageView ivSelector = rootView.findViewById(id);
      if (ivSelector == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      // ivThumb must be a RoundedImageView, and another view type under this ID fails the implicit
      // cast with ClassCastException.
      RoundedImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      return new ItemFxVideoListBinding((FrameLayout) rootView, ivEdit, ivSelector, ivThumb,
          tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
