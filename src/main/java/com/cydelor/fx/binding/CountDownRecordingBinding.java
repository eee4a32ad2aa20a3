/*
 * Gives typed access to the progress circle, dot and time text of the count-down recording layout,
 * so callers skip repeated ID lookups. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, and passes the root to bind. bind resolves each child once and
 * returns a binding whose fields keep those references, or throws if a child is absent.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;
import com.cydelor.fx.view.CircleProgress;

public final class CountDownRecordingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgress circleProgress;

  @NonNull
  public final View dotView;

  @NonNull
  public final TextView tvTime;

  private CountDownRecordingBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgress circleProgress, @NonNull View dotView, @NonNull Guideline guideline,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.dotView = dotView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountDownRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params of the parent's type from
    // the root's layout attributes without attaching the view; the attach happens explicitly just
    // below.
    View root = inflater.inflate(R.layout.layout_count_down_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountDownRecordingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.circle_progress;
      CircleProgress circleProgress = rootView.findViewById(id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.dot_view;
      View dotView = rootView.findViewById(id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type fails here with
      // a ClassCastException instead of the missing-view error.
      return new CountDownRecordingBinding((FrameLayout) rootView, circleProgress, dotView,
          guideline, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
