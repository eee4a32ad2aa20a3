/*
 * Binds a FrameLayout view from layout_special_fodder_view holding a card, a ViewStub with id
 * net_err_layout, a progress bar and a RecyclerView. inflate creates the view and passes it to
 * bind, which finds the four children in order and throws naming the first id missing.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

public final class SpecialFodderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardFodderDel;

  /**
   * A ViewStub removes itself from the hierarchy when inflated, so this reference serves for
   * inflating the stub but not for reaching the content that replaces it.
   */
  @NonNull
  public final ViewStub netErrLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView fodderList;

  private SpecialFodderBinding(@NonNull FrameLayout rootView, @NonNull CardView cardFodderDel,
      @NonNull ViewStub netErrLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView fodderList) {
    this.rootView = rootView;
    this.cardFodderDel = cardFodderDel;
    this.netErrLayout = netErrLayout;
    this.progressBar = progressBar;
    this.fodderList = fodderList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation uses parent only for layout params. The root is added to the parent only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static SpecialFodderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_special_fodder_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialFodderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_fodder_del;
      CardView cardFodderDel = rootView.findViewById(id);
      if (cardFodderDel == null) {
        break missingId;
      }

      // This lookup succeeds only while the stub is still in the tree, so bind must run before
      // net_err_layout has been inflated.
      id = R.id.net_err_layout;
      ViewStub netErrLayout = rootView.findViewById(id);
      if (netErrLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_fodder;
      RecyclerView fodderList = rootView.findViewById(id);
      if (fodderList == null) {
        break missingId;
      }

      // The root must be a FrameLayout, matching getRoot's return type, or this cast throws
      // ClassCastException.
      return new SpecialFodderBinding((FrameLayout) rootView, cardFodderDel, netErrLayout,
          progressBar, fodderList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
