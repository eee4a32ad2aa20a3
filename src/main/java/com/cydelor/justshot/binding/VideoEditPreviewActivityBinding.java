/*
 * Binds a video edit preview layout: a ConstraintLayout root with a cover view, a watermark frame,
 * a watermark close image and an included player-control layout. bind finds these four by id in
 * order, then binds the included subtree with PlayerControlBinding.bind. A missing id among the
 * four ends in a NullPointerException naming it.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

public final class VideoEditPreviewActivityBinding implements ViewBinding {
  @NonNull
  public final View coverView;

  /**
   * A nested binding for the included layout rather than a raw view, so its children are reached
   * through it.
   */
  @NonNull
  public final PlayerControlBinding includeLayout;

  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout waterMarkLayout;

  /**
   * waterMarkCloseImage is received but not stored; bind still requires it.
   */
  private VideoEditPreviewActivityBinding(@NonNull ConstraintLayout root,
      @NonNull View coverView, @NonNull FrameLayout waterMarkLayout,
      @NonNull ImageView waterMarkCloseImage, @NonNull PlayerControlBinding includeLayout) {
    this.root = root;
    this.coverView = coverView;
    this.waterMarkLayout = waterMarkLayout;
    this.includeLayout = includeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoEditPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEditPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_edit_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEditPreviewActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id breaks out and is reported.
    int id;
    missingId: {
      id = R.id.cover_view;
      // No cast: cover_view may be any View type.
      View coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.fl_water_mark;
      FrameLayout waterMarkLayout = (FrameLayout) rootView.findViewById(id);
      if (waterMarkLayout == null) {
        break missingId;
      }

      id = R.id.iv_water_mark_close;
      ImageView waterMarkCloseImage = (ImageView) rootView.findViewById(id);
      if (waterMarkCloseImage == null) {
        break missingId;
      }

      id = R.id.layout_include;
      // Fetched as a plain View so the null check can report layout_include before the nested bind
      // runs.
      View includeLayout = rootView.findViewById(id);
      if (includeLayout == null) {
        break missingId;
      }
      // Anything thrown inside this call escapes bind directly rather than passing through the
      // missing-id message below.
      PlayerControlBinding binding_includeLayout = PlayerControlBinding.bind(includeLayout);

      // Requires the layout's top view to be a ConstraintLayout.
      return new VideoEditPreviewActivityBinding((ConstraintLayout) rootView, coverView,
          waterMarkLayout, waterMarkCloseImage, binding_includeLayout);
    }
    // Turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
