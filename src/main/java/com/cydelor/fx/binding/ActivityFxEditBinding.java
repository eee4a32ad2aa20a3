/*
 * Gives typed access to the five required child views of the activity_fx_edit layout, whose root
 * is a ConstraintLayout. inflate builds the view tree, may attach it, and hands it to bind. bind
 * finds each child by ID and throws if any is absent. The private constructor is reached only from
 * bind, so every final field holds a non-null view.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;
import com.cydelor.fx.view.VideoTimeLineLayout;

public final class ActivityFxEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final VideoTimeLineLayout videoTimeLineLayout;

  private ActivityFxEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCancel,
      @NonNull ImageView ivConfirm, @NonNull ImageView ivPlay, @NonNull TextureView textureView,
      @NonNull VideoTimeLineLayout videoTimeLineLayout) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.ivPlay = ivPlay;
    this.textureView = textureView;
    this.videoTimeLineLayout = videoTimeLineLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFxEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFxEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. The parent is passed only so the inflater builds LayoutParams
    // that match it, and the addView below does the attaching. If attachToParent is true while
    // parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_fx_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFxEditBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that after any break it still names the view that was
    // not found. Lookups run in a fixed order, so only the first missing view is reported.
    int id;
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      ImageView ivConfirm = rootView.findViewById(id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.video_time_line_layout;
      VideoTimeLineLayout videoTimeLineLayout = rootView.findViewById(id);
      if (videoTimeLineLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound tree's root is not a ConstraintLayout.
      return new ActivityFxEditBinding((ConstraintLayout) rootView, ivCancel, ivConfirm, ivPlay,
          textureView, videoTimeLineLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
