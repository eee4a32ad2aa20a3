/*
 * Binds the video timeline layout: a VideoClipView, a RecyclerView of images and a duration text
 * under a ConstraintLayout root. inflate creates the tree, optionally attaches it, and defers to
 * bind, which looks up the three children in order and either returns a binding holding them or
 * throws naming the first ID not found.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;
import com.cydelor.fx.view.VideoClipView;

public final class VideoTimeLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VideoClipView clipView;

  @NonNull
  public final RecyclerView images;

  @NonNull
  public final TextView duration;

  private VideoTimeLineBinding(@NonNull ConstraintLayout rootView, @NonNull VideoClipView clipView,
      @NonNull RecyclerView images, @NonNull TextView duration) {
    this.rootView = rootView;
    this.clipView = clipView;
    this.images = images;
    this.duration = duration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoTimeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params of the parent's
    // type; attaching is explicit below.
    View root = inflater.inflate(R.layout.layout_video_time_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTimeLineBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.clip_view;
      VideoClipView clipView = rootView.findViewById(id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView images = rootView.findViewById(id);
      if (images == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      return new VideoTimeLineBinding((ConstraintLayout) rootView, clipView, images, duration);
    }
    // id holds the failed lookup, e.g. R.id.rv_images if the clip view exists but the list does
    // not; tv_duration is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
