/*
 * Holds typed references into an error page whose root is a ConstraintLayout. The only way to
 * create it is bind, which looks up the retry button and a description view and stops with an
 * error as soon as either one is absent.
 */
package com.cydelor.justshot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

/**
 * 错误提示页
 */
public final class ErrorRetryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView retryBtn;

  private ErrorRetryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView retryBtn,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorRetryBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return while id still holds the lookup that failed, so
    // the exception names the first missing view. tv_desc must also be present for bind to
    // succeed.
    missingId: {
      id = R.id.retry_btn;
      TextView retryBtn = rootView.findViewById(id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      return new ErrorRetryBinding((ConstraintLayout) rootView, retryBtn, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
