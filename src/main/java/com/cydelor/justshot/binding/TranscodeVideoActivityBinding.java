/*
 * Wraps an activity layout whose root is a ConstraintLayout and exposes just that root, with no
 * child lookups. The one-argument inflate uses no parent; the three-argument one inflates and
 * hands the root to bind, which rejects null and casts.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

public final class TranscodeVideoActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TranscodeVideoActivityBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranscodeVideoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranscodeVideoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout params only; when attachToParent is true the root is added
    // explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_transcode_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranscodeVideoActivityBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check the binding would carry a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ConstraintLayout.
    return new TranscodeVideoActivityBinding((ConstraintLayout) rootView);
  }
}
