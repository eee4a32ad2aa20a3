/*
 * Binds the privacy agreement bar, whose root is a LinearLayout, to its bottom and empty
 * background frames, the agreement row, and the privacy-policy and terms-of-service text views.
 * Only bind creates it, from a view the caller already has. bind checks the five ids in order and
 * either returns all five references or throws naming the first id not found.
 */
package com.cydelor.justshot.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

/**
 * 隐私协议条款栏
 */
public final class PrivacyAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomBackground;

  @NonNull
  public final FrameLayout emptyBackground;

  @NonNull
  public final LinearLayout agreePrivacyPolicy;

  @NonNull
  public final AppCompatTextView privacyPolicyText;

  @NonNull
  public final AppCompatTextView termsOfServiceText;

  /**
   * bind calls this only after all five lookups returned non-null, so each public field is set
   * exactly once and is never null.
   */
  private PrivacyAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomBackground, @NonNull FrameLayout emptyBackground,
      @NonNull LinearLayout agreePrivacyPolicy, @NonNull AppCompatTextView privacyPolicyText,
      @NonNull AppCompatTextView termsOfServiceText) {
    this.rootView = rootView;
    this.bottomBackground = bottomBackground;
    this.emptyBackground = emptyBackground;
    this.agreePrivacyPolicy = agreePrivacyPolicy;
    this.privacyPolicyText = privacyPolicyText;
    this.termsOfServiceText = termsOfServiceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyAgreementBinding bind(@NonNull View rootView) {
    int id;
    // Lookups search rootView and its descendants, and the first null result breaks to the error
    // path. For example, a view lacking only tv_privacy_policy fails with that name after the
    // first three lookups succeed.
    missingId: {
      id = R.id.fl_bottom_background;
      FrameLayout bottomBackground = rootView.findViewById(id);
      if (bottomBackground == null) {
        break missingId;
      }

      id = R.id.fl_empty_background;
      FrameLayout emptyBackground = rootView.findViewById(id);
      if (emptyBackground == null) {
        break missingId;
      }

      id = R.id.ll_agree_privacy_policy;
      LinearLayout agreePrivacyPolicy = rootView.findViewById(id);
      if (agreePrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      AppCompatTextView privacyPolicyText = rootView.findViewById(id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_service;
      AppCompatTextView termsOfServiceText = rootView.findViewById(id);
      if (termsOfServiceText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching getRoot's return type; any other root type
      // throws ClassCastException here.
      return new PrivacyAgreementBinding((LinearLayout) rootView, bottomBackground,
          emptyBackground, agreePrivacyPolicy, privacyPolicyText, termsOfServiceText);
    }
    // The message uses the full resource name of the failing id, so it names the exact view that
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
