/*
 * Binds the edit menu layout, a ConstraintLayout with clip and delete sections, to typed fields.
 * Callers either inflate it, with or without a parent, or hand an already inflated root to bind.
 * Each path ends in bind, which looks up six child IDs in a fixed order and builds the binding
 * only when all are found.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class EditMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clipLayout;

  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView deleteText;

  private EditMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clipLayout, @NonNull ConstraintLayout deleteLayout,
      @NonNull ImageView ivClip, @NonNull ImageView ivDelete, @NonNull TextView tvClip,
      @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.clipLayout = clipLayout;
    this.deleteLayout = deleteLayout;
    this.deleteIcon = ivDelete;
    this.deleteText = tvDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload without a parent: the root gets no parent-derived layout params and is not attached,
   * so the caller must place it.
   */
  @NonNull
  public static EditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params type is used; attaching is left to the check
    // below.
    View root = inflater.inflate(R.layout.layout_edit_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.cl_clip;
      ConstraintLayout clipLayout = rootView.findViewById(id);
      if (clipLayout == null) {
        break missingId;
      }

      id = R.id.cl_delete;
      ConstraintLayout deleteLayout = rootView.findViewById(id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.iv_clip;
      ImageView ivClip = rootView.findViewById(id);
      if (ivClip == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_clip;
      TextView tvClip = rootView.findViewById(id);
      if (tvClip == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast also requires the layout root to be
      // a ConstraintLayout.
      return new EditMenuBinding((ConstraintLayout) rootView, clipLayout, deleteLayout, ivClip,
          ivDelete, tvClip, tvDelete);
    }
    // id still holds the ID of the failed lookup, e.g. R.id.cl_delete when only that child is
    // absent, so the message names that resource and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
