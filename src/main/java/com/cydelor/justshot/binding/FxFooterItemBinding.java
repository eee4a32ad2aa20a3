/*
 * Wraps an inflated footer item layout whose root is a ConstraintLayout and exposes only that
 * root, with no child lookups; inflate builds the view and hands it to bind, which checks for null
 * and casts.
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

public final class FxFooterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FxFooterItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FxFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from parent without
    // attaching; the root is added only on request, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_fx_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxFooterItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed in Java, so this check is what stops a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FxFooterItemBinding((ConstraintLayout) rootView);
  }
}
