/*
 * Binds a home group item laid out by item_home_group, exposing its group name text and a hot-dot
 * view under a ConstraintLayout root. inflate creates the view and defers to bind, which resolves
 * both children or throws naming the missing id.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

public final class ItemHomeGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final View viewHotDot;

  private ItemHomeGroupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView groupName,
      @NonNull View viewHotDot) {
    this.rootView = rootView;
    this.groupName = groupName;
    this.viewHotDot = viewHotDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated against parent without attaching, so the parent's layout params apply.
   * addView runs only when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static ItemHomeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGroupBinding bind(@NonNull View rootView) {
    int id;
    // groupName is looked up first, so if both views are absent the exception reports groupName,
    // not view_hot_dot.
    missingId: {
      id = R.id.groupName;
      TextView groupName = rootView.findViewById(id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.view_hot_dot;
      View viewHotDot = rootView.findViewById(id);
      if (viewHotDot == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here even when both
      // children are found.
      return new ItemHomeGroupBinding((ConstraintLayout) rootView, groupName, viewHotDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
