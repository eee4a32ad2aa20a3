/*
 * Binds the feedback layout. inflate builds the view tree and hands it to bind, which looks up
 * eight required child views by ID and stops at the first one that is absent. Only the input
 * field, back image, length counter and submit text are exposed as fields; getRoot returns the
 * ConstraintLayout root.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

/**
 * Generated class from view binding tool.
 */
public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etFeedUs;

  @NonNull
  public final ImageView imFeedUsBack;

  @NonNull
  public final TextView tvInputLength;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Receives every view that bind verified, but keeps only those declared as fields; the other
   * four are checked for presence and then dropped.
   */
  private ActivityFeedBackBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etFeedUs,
      @NonNull ImageView imFeedUsBack, @NonNull TextView tvDiscribe,
      @NonNull TextView tvInputLength, @NonNull TextView tvInputLimit,
      @NonNull TextView tvInputSplit, @NonNull TextView tvSubmit, @NonNull TextView tvTittle) {
    this.rootView = rootView;
    this.etFeedUs = etFeedUs;
    this.imFeedUsBack = imFeedUsBack;
    this.tvInputLength = tvInputLength;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here; attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so when a lookup returns null and breaks out of the
    // labeled block, the exception names exactly that first missing view and the later views are
    // never checked.
    int id;
    missingId: {
      id = R.id.et_feed_us;
      EditText etFeedUs = rootView.findViewById(id);
      if (etFeedUs == null) {
        break missingId;
      }

      id = R.id.im_feed_us_back;
      ImageView imFeedUsBack = rootView.findViewById(id);
      if (imFeedUsBack == null) {
        break missingId;
      }

      id = R.id.tv_discribe;
      TextView tvDiscribe = rootView.findViewById(id);
      if (tvDiscribe == null) {
        break missingId;
      }

      id = R.id.tv_input_length;
      TextView tvInputLength = rootView.findViewById(id);
      if (tvInputLength == null) {
        break missingId;
      }

      id = R.id.tv_input_limit;
      TextView tvInputLimit = rootView.findViewById(id);
      if (tvInputLimit == null) {
        break missingId;
      }

      id = R.id.tv_input_split;
      TextView tvInputSplit = rootView.findViewById(id);
      if (tvInputSplit == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_tittle;
      TextView tvTittle = rootView.findViewById(id);
      if (tvTittle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException instead of the missing-ID error.
      return new ActivityFeedBackBinding((ConstraintLayout) rootView, etFeedUs, imFeedUsBack,
          tvDiscribe, tvInputLength, tvInputLimit, tvInputSplit, tvSubmit, tvTittle);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so a missing tv_submit
    // is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
