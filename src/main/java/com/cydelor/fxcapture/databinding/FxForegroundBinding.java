/*
 * Binds the foreground layout's views to typed fields. inflate creates the view tree, and bind
 * finds each required child by id, so callers reach the card containers, texture views, player and
 * extend icons, progress bars, Lottie tip and pre-tip text without repeated lookups. The root must
 * be a RelativeLayout, and a missing child makes binding fail with that field's name.
 */
package com.cydelor.fxcapture.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.fxcapture.R;

public final class FxForegroundBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the given view to RelativeLayout,
   * so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The two CardViews, found by ids fl_large and fl_tiny.
   */
  @NonNull
  public final CardView flLarge;

  @NonNull
  public final CardView flTiny;

  @NonNull
  public final ImageView ivBg;

  /**
   * Four ImageViews covering both horizontal and vertical extend and unextend states, alongside a
   * progress bar for each direction.
   */
  @NonNull
  public final ImageView ivHorizontalExtend;

  @NonNull
  public final ImageView ivHorizontalUnextend;

  @NonNull
  public final ImageView ivLargePlayer;

  @NonNull
  public final ImageView ivTinyPlayer;

  @NonNull
  public final ImageView ivVerticalExtend;

  @NonNull
  public final ImageView ivVerticalUnextend;

  @NonNull
  public final LottieAnimationView lottieTip;

  @NonNull
  public final ProgressBar pbHorizontal;

  @NonNull
  public final ProgressBar pbVertical;

  /**
   * tvLarge and tvTiny are TextureViews despite sharing the tv prefix with the TextView tvPreTips,
   * so check the field type before use.
   */
  @NonNull
  public final TextureView tvLarge;

  @NonNull
  public final TextView tvPreTips;

  @NonNull
  public final TextureView tvTiny;

  /**
   * Private, so instances come only from bind, after it has confirmed every child view was found.
   */
  private FxForegroundBinding(@NonNull RelativeLayout rootView, @NonNull CardView flLarge,
      @NonNull CardView flTiny, @NonNull ImageView ivBg, @NonNull ImageView ivHorizontalExtend,
      @NonNull ImageView ivHorizontalUnextend, @NonNull ImageView ivLargePlayer,
      @NonNull ImageView ivTinyPlayer, @NonNull ImageView ivVerticalExtend,
      @NonNull ImageView ivVerticalUnextend, @NonNull LottieAnimationView lottieTip,
      @NonNull ProgressBar pbHorizontal, @NonNull ProgressBar pbVertical,
      @NonNull TextureView tvLarge, @NonNull TextView tvPreTips, @NonNull TextureView tvTiny) {
    this.rootView = rootView;
    this.flLarge = flLarge;
    this.flTiny = flTiny;
    this.ivBg = ivBg;
    this.ivHorizontalExtend = ivHorizontalExtend;
    this.ivHorizontalUnextend = ivHorizontalUnextend;
    this.ivLargePlayer = ivLargePlayer;
    this.ivTinyPlayer = ivTinyPlayer;
    this.ivVerticalExtend = ivVerticalExtend;
    this.ivVerticalUnextend = ivVerticalUnextend;
    this.lottieTip = lottieTip;
    this.pbHorizontal = pbHorizontal;
    this.pbVertical = pbVertical;
    this.tvLarge = tvLarge;
    this.tvPreTips = tvPreTips;
    this.tvTiny = tvTiny;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent requires a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static FxForegroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root rather than parent, which is what
    // bind needs; parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.layout_fx_foreground, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxForegroundBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by name.
    String missingId;
    // Labeled block: each failed lookup breaks out with missingId naming that field, skipping the
    // constructor and reaching the throw. For example, if iv_bg is absent, the first two lookups
    // pass, missingId is ivBg, and the message ends in ivBg.
    missingId: {
      missingId = "flLarge";
      CardView flLarge = rootView.findViewById(R.id.fl_large);
      if (flLarge == null) {
        break missingId;
      }

      missingId = "flTiny";
      CardView flTiny = rootView.findViewById(R.id.fl_tiny);
      if (flTiny == null) {
        break missingId;
      }

      missingId = "ivBg";
      ImageView ivBg = rootView.findViewById(R.id.iv_bg);
      if (ivBg == null) {
        break missingId;
      }

      missingId = "ivHorizontalExtend";
      ImageView ivHorizontalExtend = rootView.findViewById(R.id.iv_horizontal_extend);
      if (ivHorizontalExtend == null) {
        break missingId;
      }

      missingId = "ivHorizontalUnextend";
      ImageView ivHorizontalUnextend = rootView.findViewById(R.id.iv_horizontal_unextend);
      if (ivHorizontalUnextend == null) {
        break missingId;
      }

      missingId = "ivLargePlayer";
      ImageView ivLargePlayer = rootView.findViewById(R.id.iv_large_player);
      if (ivLargePlayer == null) {
        break missingId;
      }

      missingId = "ivTinyPlayer";
      ImageView ivTinyPlayer = rootView.findViewById(R.id.iv_tiny_player);
      if (ivTinyPlayer == null) {
        break missingId;
      }

      missingId = "ivVerticalExtend";
      ImageView ivVerticalExtend = rootView.findViewById(R.id.iv_vertical_extend);
      if (ivVerticalExtend == null) {
        break missingId;
      }

      missingId = "ivVerticalUnextend";
      ImageView ivVerticalUnextend = rootView.findViewById(R.id.iv_vertical_unextend);
      if (ivVerticalUnextend == null) {
        break missingId;
      }

      missingId = "lottieTip";
      LottieAnimationView lottieTip = rootView.findViewById(R.id.lottie_tip);
      if (lottieTip == null) {
        break missingId;
      }

      missingId = "pbHorizontal";
      ProgressBar pbHorizontal = rootView.findViewById(R.id.pb_horizontal);
      if (pbHorizontal == null) {
        break missingId;
      }

      missingId = "pbVertical";
      ProgressBar pbVertical = rootView.findViewById(R.id.pb_vertical);
      if (pbVertical == null) {
        break missingId;
      }

      missingId = "tvLarge";
      TextureView tvLarge = rootView.findViewById(R.id.tv_large);
      if (tvLarge == null) {
        break missingId;
      }

      missingId = "tvPreTips";
      TextView tvPreTips = rootView.findViewById(R.id.tv_pre_tips);
      if (tvPreTips == null) {
        break missingId;
      }

      missingId = "tvTiny";
      TextureView tvTiny = rootView.findViewById(R.id.tv_tiny);
      if (tvTiny == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new FxForegroundBinding((RelativeLayout) rootView, flLarge, flTiny, ivBg,
          ivHorizontalExtend, ivHorizontalUnextend, ivLargePlayer, ivTinyPlayer, ivVerticalExtend,
          ivVerticalUnextend, lottieTip, pbHorizontal, pbVertical, tvLarge, tvPreTips, tvTiny);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
