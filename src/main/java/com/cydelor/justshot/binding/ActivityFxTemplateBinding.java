/*
 * Binds the effect template screen. bind requires seven child views, two ViewPager2s, a
 * FxDownloadButton, two ImageViews, a plain header View and a Lottie animation view, and stores
 * each one in a public field. inflate builds the tree and delegates to bind, and getRoot returns
 * the ConstraintLayout root.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.fx.view.FxDownloadButton;

import fx.camera.effects.R;

/**
 * Generated class from view binding tool.
 */
public final class ActivityFxTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 backgroundVp;

  @NonNull
  public final FxDownloadButton bottomBtnLayout;

  @NonNull
  public final ImageView fxBackBtn;

  @NonNull
  public final ImageView removeAdBtn;

  /**
   * Typed as plain View, so bind accepts any view class that carries the root_header ID.
   */
  @NonNull
  public final View rootHeader;

  @NonNull
  public final LottieAnimationView templateGiftBox;

  @NonNull
  public final ViewPager2 templateVp;

  private ActivityFxTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 backgroundVp, @NonNull FxDownloadButton bottomBtnLayout,
      @NonNull ImageView fxBackBtn, @NonNull ImageView removeAdBtn, @NonNull View rootHeader,
      @NonNull LottieAnimationView templateGiftBox, @NonNull ViewPager2 templateVp) {
    this.rootView = rootView;
    this.backgroundVp = backgroundVp;
    this.bottomBtnLayout = bottomBtnLayout;
    this.fxBackBtn = fxBackBtn;
    this.removeAdBtn = removeAdBtn;
    this.rootHeader = rootHeader;
    this.templateGiftBox = templateGiftBox;
    this.templateVp = templateVp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFxTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFxTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is added to it by hand
    // after inflating.
    View root = inflater.inflate(R.layout.activity_fx_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFxTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order; id tracks the current one, so the first absent view ends the
    // block and is the one named in the exception.
    missingId: {
      id = R.id.background_vp;
      ViewPager2 backgroundVp = rootView.findViewById(id);
      if (backgroundVp == null) {
        break missingId;
      }

      id = R.id.bottom_btn_layout;
      // findViewById casts its result to the declared type, so a view of another class under this
      // ID throws ClassCastException here rather than taking the missing-ID path.
      FxDownloadButton bottomBtnLayout = rootView.findViewById(id);
      if (bottomBtnLayout == null) {
        break missingId;
      }

      id = R.id.fx_back_btn;
      ImageView fxBackBtn = rootView.findViewById(id);
      if (fxBackBtn == null) {
        break missingId;
      }

      id = R.id.remove_ad_btn;
      ImageView removeAdBtn = rootView.findViewById(id);
      if (removeAdBtn == null) {
        break missingId;
      }

      id = R.id.root_header;
      View rootHeader = rootView.findViewById(id);
      if (rootHeader == null) {
        break missingId;
      }

      id = R.id.template_gift_box;
      LottieAnimationView templateGiftBox = rootView.findViewById(id);
      if (templateGiftBox == null) {
        break missingId;
      }

      id = R.id.template_vp;
      ViewPager2 templateVp = rootView.findViewById(id);
      if (templateVp == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a ConstraintLayout.
      return new ActivityFxTemplateBinding((ConstraintLayout) rootView, backgroundVp,
          bottomBtnLayout, fxBackBtn, removeAdBtn, rootHeader, templateGiftBox, templateVp);
    }
    // Converts the failing numeric ID to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
