/*
 * Binds the settings screen layout, a ConstraintLayout root holding feedback, rate-us,
 * subscription-status and watermark sections, a back image, a share RecyclerView, a watermark
 * Switch and a version text. inflate builds the view tree and hands the root to bind, which
 * resolves eighteen children by id in the order they are declared. bind throws a
 * NullPointerException naming the first id it cannot find. Nine of those children are stored as
 * public fields; the others must still exist for bind to succeed.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fx.camera.effects.R;

public final class SettingActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout feedBackLayout;

  @NonNull
  public final ConstraintLayout rateUsLayout;

  /**
   * Private; reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * Held separately from unSubscribedStatusLayout; this binding does not choose which of the two
   * is shown.
   */
  @NonNull
  public final ConstraintLayout subscribedStatusLayout;

  @NonNull
  public final ConstraintLayout unSubscribedStatusLayout;

  /**
   * A FrameLayout under fl_subscribe_status, distinct from the two ConstraintLayout status
   * sections.
   */
  @NonNull
  public final FrameLayout subscribeStatusLayout;

  @NonNull
  public final ImageView settingBackImage;

  /**
   * This binding sets no adapter or layout manager on the list; it only holds the reference.
   */
  @NonNull
  public final RecyclerView shareRecyclerView;

  /**
   * Typed as android.widget.Switch, so a layout using SwitchCompat or a Material switch fails the
   * cast in bind.
   */
  @NonNull
  public final Switch watermarkSwitch;

  @NonNull
  public final TextView versionText;

  /**
   * Takes the root and all eighteen children in lookup order; watermarkLayout, the arrow and two
   * checked images, and the five tv texts other than versionText are received but not assigned.
   */
  private SettingActivityBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout feedBackLayout, @NonNull ConstraintLayout rateUsLayout,
      @NonNull ConstraintLayout subscribedStatusLayout,
      @NonNull ConstraintLayout unSubscribedStatusLayout,
      @NonNull ConstraintLayout watermarkLayout, @NonNull FrameLayout subscribeStatusLayout,
      @NonNull ImageView arrowImage, @NonNull ImageView checkedImage,
      @NonNull ImageView checkedImage1, @NonNull ImageView settingBackImage,
      @NonNull RecyclerView shareRecyclerView, @NonNull Switch watermarkSwitch,
      @NonNull TextView tvGetThreeDay, @NonNull TextView tvShareTitle,
      @NonNull TextView tvSubscribeHint, @NonNull TextView tvSubscribeTittle,
      @NonNull TextView tvTittle, @NonNull TextView versionText) {
    this.root = root;
    this.feedBackLayout = feedBackLayout;
    this.rateUsLayout = rateUsLayout;
    this.subscribedStatusLayout = subscribedStatusLayout;
    this.unSubscribedStatusLayout = unSubscribedStatusLayout;
    this.subscribeStatusLayout = subscribeStatusLayout;
    this.settingBackImage = settingBackImage;
    this.shareRecyclerView = shareRecyclerView;
    this.watermarkSwitch = watermarkSwitch;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no parent-derived layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand keeps attachment optional; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id breaks out and is reported.
    int id;
    // id holds whichever lookup ran last, so if im_checked1 is missing, the break leaves id at
    // R.id.im_checked1 and the nine later ids are never tried.
    missingId: {
      id = R.id.cl_feed_back;
      ConstraintLayout feedBackLayout = (ConstraintLayout) rootView.findViewById(id);
      if (feedBackLayout == null) {
        break missingId;
      }

      id = R.id.cl_rate_us;
      ConstraintLayout rateUsLayout = (ConstraintLayout) rootView.findViewById(id);
      if (rateUsLayout == null) {
        break missingId;
      }

      id = R.id.cl_subscribed_status;
      ConstraintLayout subscribedStatusLayout = (ConstraintLayout) rootView.findViewById(id);
      if (subscribedStatusLayout == null) {
        break missingId;
      }

      id = R.id.cl_unSubscribed_status;
      // Like the other three cl_ lookups, this one needs a ConstraintLayout under its id or the
      // cast throws ClassCastException.
      ConstraintLayout unSubscribedStatusLayout = (ConstraintLayout) rootView.findViewById(id);
      if (unSubscribedStatusLayout == null) {
        break missingId;
      }

      id = R.id.cl_watermark;
      ConstraintLayout watermarkLayout = (ConstraintLayout) rootView.findViewById(id);
      if (watermarkLayout == null) {
        break missingId;
      }

      id = R.id.fl_subscribe_status;
      FrameLayout subscribeStatusLayout = (FrameLayout) rootView.findViewById(id);
      if (subscribeStatusLayout == null) {
        break missingId;
      }

      id = R.id.im_arrow;
      ImageView arrowImage = (ImageView) rootView.findViewById(id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.im_checked;
      ImageView checkedImage = (ImageView) rootView.findViewById(id);
      if (checkedImage == null) {
        break missingId;
      }

      id = R.id.im_checked1;
      ImageView checkedImage1 = (ImageView) rootView.findViewById(id);
      if (checkedImage1 == null) {
        break missingId;
      }

      id = R.id.im_setting_back;
      ImageView settingBackImage = (ImageView) rootView.findViewById(id);
      if (settingBackImage == null) {
        break missingId;
      }

      id = R.id.shareRv;
      RecyclerView shareRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (shareRecyclerView == null) {
        break missingId;
      }

      id = R.id.switch_watermark;
      // A non-Switch view under switch_watermark throws ClassCastException here, before any null
      // check.
      Switch watermarkSwitch = (Switch) rootView.findViewById(id);
      if (watermarkSwitch == null) {
        break missingId;
      }

      // tv_get_three_day and the texts after it are checked for presence even though only
      // versionText is kept.
      id = R.id.tv_get_three_day;
      TextView tvGetThreeDay = (TextView) rootView.findViewById(id);
      if (tvGetThreeDay == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = (TextView) rootView.findViewById(id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tv_subscribe_hint;
      TextView tvSubscribeHint = (TextView) rootView.findViewById(id);
      if (tvSubscribeHint == null) {
        break missingId;
      }

      id = R.id.tv_subscribe_tittle;
      TextView tvSubscribeTittle = (TextView) rootView.findViewById(id);
      if (tvSubscribeTittle == null) {
        break missingId;
      }

      id = R.id.tv_tittle;
      TextView tvTittle = (TextView) rootView.findViewById(id);
      if (tvTittle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = (TextView) rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      // Requires the layout's top view to be a ConstraintLayout.
      return new SettingActivityBinding((ConstraintLayout) rootView, feedBackLayout, rateUsLayout,
          subscribedStatusLayout, unSubscribedStatusLayout, watermarkLayout, subscribeStatusLayout,
          arrowImage, checkedImage, checkedImage1, settingBackImage, shareRecyclerView,
          watermarkSwitch, tvGetThreeDay, tvShareTitle, tvSubscribeHint, tvSubscribeTittle,
          tvTittle, versionText);
    }
    // Converts the int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
