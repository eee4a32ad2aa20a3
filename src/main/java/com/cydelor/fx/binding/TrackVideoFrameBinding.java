/*
 * Binds the track video frame layout, a ConstraintLayout root holding one RecyclerView of frames.
 * inflate builds the tree, optionally attaches it, and calls bind, which requires the rv_frame
 * child.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class TrackVideoFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView frames;

  private TrackVideoFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView frames) {
    this.rootView = rootView;
    this.frames = frames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackVideoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent sets the layout params type; the view is attached only when the flag asks for it.
    View root = inflater.inflate(R.layout.layout_track_video_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackVideoFrameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.rv_frame;
      RecyclerView frames = rootView.findViewById(id);
      if (frames == null) {
        break missingId;
      }

      // Only rv_frame is checked, so a missing frame list is the sole missing-view failure; a
      // non-ConstraintLayout root fails this cast.
      return new TrackVideoFrameBinding((ConstraintLayout) rootView, frames);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
