/*
 * Binds item_video_frame_image, a layout whose root is also the only bound view, an ImageView.
 * bind checks for null and casts, so rootView and image refer to the same object.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class ItemVideoFrameImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView image;

  private ItemVideoFrameImageBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoFrameImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_video_frame_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoFrameImageBinding bind(@NonNull View rootView) {
    // No ID lookup happens here, so this check is the only failure path apart from a
    // ClassCastException when the root is not an ImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView image = (ImageView) rootView;

    return new ItemVideoFrameImageBinding((ImageView) rootView, image);
  }
}
