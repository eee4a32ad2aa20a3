/*
 * Binds the activity_fx_video_cut layout, under a ConstraintLayout root, to five required views:
 * three ImageViews, a TextureView and an FxSpecialVideoTimeLineLayout. inflate produces the tree.
 * bind resolves each ID and either calls the private constructor or throws for the first absent
 * view, so a returned binding never holds a null field.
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
import com.cydelor.fx.view.FxSpecialVideoTimeLineLayout;

public final class ActivityFxVideoCutBinding implements ViewBinding {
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
  public final FxSpecialVideoTimeLineLayout videoTimeLineLayout;

  private ActivityFxVideoCutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCancel,
      @NonNull ImageView ivConfirm, @NonNull ImageView ivPlay, @NonNull TextureView textureView,
      @NonNull FxSpecialVideoTimeLineLayout videoTimeLineLayout) {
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
  public static ActivityFxVideoCutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, which leaves the root's LayoutParams to whoever adds
    // it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFxVideoCutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag. parent only informs the LayoutParams, and the
    // conditional addView does the attaching, which throws if parent is null.
    View root = inflater.inflate(R.layout.activity_fx_video_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFxVideoCutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, with id naming the
    // absent view.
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
      // The generic findViewById result is cast to FxSpecialVideoTimeLineLayout on assignment, so
      // a view of another type under this ID throws ClassCastException.
      FxSpecialVideoTimeLineLayout videoTimeLineLayout = rootView.findViewById(id);
      if (videoTimeLineLayout == null) {
        break missingId;
      }

      return new ActivityFxVideoCutBinding((ConstraintLayout) rootView, ivCancel, ivConfirm,
          ivPlay, textureView, videoTimeLineLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
