/*
 * Binds a retry button whose root is a LinearLayout. bind needs only retry_btn, unlike
 * ErrorRetryBinding, which also requires tv_desc under a ConstraintLayout root.
 */
package com.cydelor.justshot.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

/**
 * 重试按钮（与 {@link ErrorRetryBinding} 稍有不同）
 */
public final class RetryButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView retryBtn;

  private RetryButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView retryBtn) {
    this.rootView = rootView;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RetryButtonBinding bind(@NonNull View rootView) {
    int id;
    // If retry_btn is absent the block is left and the exception names it. A root that is not a
    // LinearLayout instead throws ClassCastException at the cast below.
    missingId: {
      id = R.id.retry_btn;
      TextView retryBtn = rootView.findViewById(id);
      if (retryBtn == null) {
        break missingId;
      }

      return new RetryButtonBinding((LinearLayout) rootView, retryBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
