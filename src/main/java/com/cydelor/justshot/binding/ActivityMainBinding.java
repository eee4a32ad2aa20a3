/*
 * Binds the home screen layout. bind looks up twelve required views in a fixed order, among them
 * two RecyclerViews, two ViewStubs, a Lottie gift box and several ImageViews, and the first absent
 * ID aborts with an exception naming it. Ten of them become public fields, while app_title and
 * cl_bottom are only required to exist. inflate builds the tree and delegates to bind; getRoot
 * returns the ConstraintLayout root.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import fx.camera.effects.R;

/**
 * Generated class from view binding tool.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView freeTrialLayout;

  @NonNull
  public final LottieAnimationView giftBoxView;

  @NonNull
  public final ImageView imCloseGiftBox;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivEditor;

  /**
   * These fields hold the stubs themselves; inflating a ViewStub removes it from the hierarchy, so
   * afterwards the field still points to the detached stub, not to the inflated content.
   */
  @NonNull
  public final ViewStub netErrLayout;

  @NonNull
  public final ViewStub policyLayout;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final RecyclerView templateGroup;

  @NonNull
  public final RecyclerView templateList;

  /**
   * appTitle and clBottom are accepted only so that bind can insist they exist; the constructor
   * does not store them.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appTitle,
      @NonNull ConstraintLayout clBottom, @NonNull TextView freeTrialLayout,
      @NonNull LottieAnimationView giftBoxView, @NonNull ImageView imCloseGiftBox,
      @NonNull ImageView ivCamera, @NonNull ImageView ivEditor, @NonNull ViewStub netErrLayout,
      @NonNull ViewStub policyLayout, @NonNull ImageView setting,
      @NonNull RecyclerView templateGroup, @NonNull RecyclerView templateList) {
    this.rootView = rootView;
    this.freeTrialLayout = freeTrialLayout;
    this.giftBoxView = giftBoxView;
    this.imCloseGiftBox = imCloseGiftBox;
    this.ivCamera = ivCamera;
    this.ivEditor = ivEditor;
    this.netErrLayout = netErrLayout;
    this.policyLayout = policyLayout;
    this.setting = setting;
    this.templateGroup = templateGroup;
    this.templateList = templateList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since it receives the view through
    // addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the break always leaves it at the first view that
    // could not be found.
    missingId: {
      id = R.id.app_title;
      ImageView appTitle = rootView.findViewById(id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      // cl_bottom must be a ConstraintLayout; another view class under this ID throws
      // ClassCastException instead of the missing-ID error.
      ConstraintLayout clBottom = rootView.findViewById(id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.free_trial_layout;
      TextView freeTrialLayout = rootView.findViewById(id);
      if (freeTrialLayout == null) {
        break missingId;
      }

      id = R.id.gift_box_view;
      LottieAnimationView giftBoxView = rootView.findViewById(id);
      if (giftBoxView == null) {
        break missingId;
      }

      id = R.id.im_close_gift_box;
      ImageView imCloseGiftBox = rootView.findViewById(id);
      if (imCloseGiftBox == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = rootView.findViewById(id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_editor;
      ImageView ivEditor = rootView.findViewById(id);
      if (ivEditor == null) {
        break missingId;
      }

      id = R.id.net_err_layout;
      ViewStub netErrLayout = rootView.findViewById(id);
      if (netErrLayout == null) {
        break missingId;
      }

      id = R.id.policy_layout;
      ViewStub policyLayout = rootView.findViewById(id);
      if (policyLayout == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.template_group;
      RecyclerView templateGroup = rootView.findViewById(id);
      if (templateGroup == null) {
        break missingId;
      }

      id = R.id.template_list;
      RecyclerView templateList = rootView.findViewById(id);
      if (templateList == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new ActivityMainBinding((ConstraintLayout) rootView, appTitle, clBottom,
          freeTrialLayout, giftBoxView, imCloseGiftBox, ivCamera, ivEditor, netErrLayout,
          policyLayout, setting, templateGroup, templateList);
    }
    // The resource name of the failing ID goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
