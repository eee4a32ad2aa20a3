/*
 * Gives typed access to a player control bar: a control icon, a shrink icon, a progress SeekBar
 * and a time label under a ConstraintLayout root. There is no inflate method, so callers pass an
 * already inflated view to bind. bind checks the four children in order and throws on the first
 * one missing.
 */
package com.cydelor.justshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

public final class PlayerControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView controlIcon;

  @NonNull
  public final ImageView shrinkIcon;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView timeText;

  private PlayerControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView controlIcon, @NonNull ImageView shrinkIcon,
      @NonNull SeekBar progressSeekBar, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.controlIcon = controlIcon;
    this.shrinkIcon = shrinkIcon;
    this.progressSeekBar = progressSeekBar;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run iv_control, iv_shrink, sb_progress, tv_time. A null at any step skips the
    // rest, and id keeps the failed one for the message.
    missingId: {
      id = R.id.iv_control;
      ImageView controlIcon = rootView.findViewById(id);
      if (controlIcon == null) {
        break missingId;
      }

      id = R.id.iv_shrink;
      ImageView shrinkIcon = rootView.findViewById(id);
      if (shrinkIcon == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      SeekBar progressSeekBar = rootView.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the view passed in does not have a
      // ConstraintLayout root, even when all four children exist.
      return new PlayerControlBinding((ConstraintLayout) rootView, controlIcon, shrinkIcon,
          progressSeekBar, timeText);
    }
    // Reached only after a break, so id is the first of the four ids that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
