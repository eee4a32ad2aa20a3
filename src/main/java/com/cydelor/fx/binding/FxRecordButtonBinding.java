/*
 * Binds the record button layout: a download group with its progress view, a loading text, an ad
 * image and a Lottie animation, all under a ConstraintLayout root. inflate creates the tree,
 * optionally attaches it, and hands the root to bind. bind resolves the five children in a fixed
 * order and builds the binding only when every one is present; otherwise it throws with the
 * resource name of the first absent ID.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.fx.R;
import com.cydelor.fx.view.FxDownloadProgress;

public final class FxRecordButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper whose referenced views can be shown or hidden together by setting
   * its visibility.
   */
  @NonNull
  public final Group fxDownloadGroup;

  @NonNull
  public final FxDownloadProgress fxDownloadView;

  @NonNull
  public final TextView fxLoadingText;

  @NonNull
  public final ImageView fxRecordAdView;

  @NonNull
  public final LottieAnimationView fxRecordLottie;

  private FxRecordButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group fxDownloadGroup, @NonNull FxDownloadProgress fxDownloadView,
      @NonNull TextView fxLoadingText, @NonNull ImageView fxRecordAdView,
      @NonNull LottieAnimationView fxRecordLottie) {
    this.rootView = rootView;
    this.fxDownloadGroup = fxDownloadGroup;
    this.fxDownloadView = fxDownloadView;
    this.fxLoadingText = fxLoadingText;
    this.fxRecordAdView = fxRecordAdView;
    this.fxRecordLottie = fxRecordLottie;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FxRecordButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching yields layout params matching the parent
    // type; the explicit addView below does the attach.
    View root = inflater.inflate(R.layout.layout_fx_record_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxRecordButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.fx_download_group;
      Group fxDownloadGroup = rootView.findViewById(id);
      if (fxDownloadGroup == null) {
        break missingId;
      }

      id = R.id.fx_download_view;
      FxDownloadProgress fxDownloadView = rootView.findViewById(id);
      if (fxDownloadView == null) {
        break missingId;
      }

      id = R.id.fx_loading_txt;
      TextView fxLoadingText = rootView.findViewById(id);
      if (fxLoadingText == null) {
        break missingId;
      }

      id = R.id.fx_record_ad_view;
      ImageView fxRecordAdView = rootView.findViewById(id);
      if (fxRecordAdView == null) {
        break missingId;
      }

      id = R.id.fx_record_lottie;
      // Checked last, so when several children are absent the message names the first in the order
      // fx_download_group, fx_download_view, fx_loading_txt, fx_record_ad_view, fx_record_lottie.
      LottieAnimationView fxRecordLottie = rootView.findViewById(id);
      if (fxRecordLottie == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise a ClassCastException
      // is thrown here.
      return new FxRecordButtonBinding((ConstraintLayout) rootView, fxDownloadGroup, fxDownloadView,
          fxLoadingText, fxRecordAdView, fxRecordLottie);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
