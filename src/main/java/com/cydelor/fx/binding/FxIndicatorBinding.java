/*
 * Binds the indicator layout: a cursor image, a RecyclerView of items and a save text view under a
 * ConstraintLayout root. inflate creates the tree, optionally adds it to a parent, and defers to
 * bind, which resolves the three children by ID or throws naming the first one missing.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class FxIndicatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cursor;

  @NonNull
  public final RecyclerView items;

  @NonNull
  public final AppCompatTextView save;

  private FxIndicatorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cursor,
      @NonNull RecyclerView items, @NonNull AppCompatTextView save) {
    this.rootView = rootView;
    this.cursor = cursor;
    this.items = items;
    this.save = save;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FxIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params of the parent's
    // type; attaching is done separately.
    View root = inflater.inflate(R.layout.layout_fx_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxIndicatorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.iv_cursor;
      ImageView cursor = rootView.findViewById(id);
      if (cursor == null) {
        break missingId;
      }

      id = R.id.rc_items;
      RecyclerView items = rootView.findViewById(id);
      if (items == null) {
        break missingId;
      }

      id = R.id.tv_save;
      AppCompatTextView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      // Runs only after cursor, items and save were all found; a root that is not a
      // ConstraintLayout fails the cast here.
      return new FxIndicatorBinding((ConstraintLayout) rootView, cursor, items, save);
    }
    // The message reports the resource name of whichever lookup broke out first, checked in the
    // order iv_cursor, rc_items, tv_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
