/*
 * Binds the multi-frame preview layout: a video container with a TextureView, a watermark
 * container with its close icon, and a play icon, all under a ConstraintLayout root. inflate
 * builds the tree, optionally attaches it, and calls bind. bind resolves the children in a fixed
 * order and either returns a binding holding those references or throws naming the first ID it
 * could not find.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class FxMultiFramePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final FrameLayout waterMarkLayout;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView waterMarkClose;

  @NonNull
  public final TextureView videoTexture;

  private FxMultiFramePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout videoLayout, @NonNull FrameLayout waterMarkLayout,
      @NonNull ImageView playIcon, @NonNull ImageView waterMarkClose,
      @NonNull ConstraintLayout fxMultiPreviewLayout,
      @NonNull TextureView videoTexture) {
    this.rootView = rootView;
    this.videoLayout = videoLayout;
    this.waterMarkLayout = waterMarkLayout;
    this.playIcon = playIcon;
    this.waterMarkClose = waterMarkClose;
    this.videoTexture = videoTexture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FxMultiFramePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the layout params type only; the view is attached below if requested.
    View root = inflater.inflate(R.layout.layout_fx_multi_frame_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxMultiFramePreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.fl_video;
      FrameLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.fl_water_mark;
      FrameLayout waterMarkLayout = rootView.findViewById(id);
      if (waterMarkLayout == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.iv_water_mark_close;
      ImageView waterMarkClose = rootView.findViewById(id);
      if (waterMarkClose == null) {
        break missingId;
      }

      // The root itself is cast here, between lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException after fl_video through iv_water_mark_close were found and before
      // video_texture is checked.
      ConstraintLayout fxMultiPreviewLayout = (ConstraintLayout) rootView;

      id = R.id.video_texture;
      TextureView videoTexture = rootView.findViewById(id);
      if (videoTexture == null) {
        break missingId;
      }

      return new FxMultiFramePreviewBinding((ConstraintLayout) rootView, videoLayout,
          waterMarkLayout, playIcon, waterMarkClose, fxMultiPreviewLayout, videoTexture);
    }
    // id names the lookup that failed, for example R.id.video_texture when only the TextureView is
    // missing; the resource name is taken from the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
