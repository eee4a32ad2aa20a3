/*
 * Binds the multi-frame record layout: a content FrameLayout and a RelativeLayout of function
 * controls under a FrameLayout root. inflate builds and optionally attaches the tree before
 * calling bind, which finds the two children by ID and throws on the first one missing.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class FxMultiFrameRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fxContent;

  @NonNull
  public final RelativeLayout functionLayout;

  /**
   * Same object as the root returned by getRoot(); bind fills it from the root view, not from a
   * child lookup.
   */
  @NonNull
  public final FrameLayout container;

  private FxMultiFrameRecordBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fxContent, @NonNull RelativeLayout functionLayout,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.fxContent = fxContent;
    this.functionLayout = functionLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FxMultiFrameRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent sets the layout params type; attaching is a separate step so it stays under the
    // flag.
    View root = inflater.inflate(R.layout.layout_fx_multi_frame_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxMultiFrameRecordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.fl_fx_content;
      FrameLayout fxContent = rootView.findViewById(id);
      if (fxContent == null) {
        break missingId;
      }

      id = R.id.rl_function;
      RelativeLayout functionLayout = rootView.findViewById(id);
      if (functionLayout == null) {
        break missingId;
      }

      // No ID lookup is done for container, so only fl_fx_content and rl_function can raise the
      // missing-view exception; a non-FrameLayout root fails this cast instead.
      FrameLayout container = (FrameLayout) rootView;

      return new FxMultiFrameRecordBinding((FrameLayout) rootView, fxContent, functionLayout,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
