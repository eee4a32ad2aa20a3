/*
 * Binds a gift dialog layout with a ConstraintLayout root holding a video TextureView, thumbnail
 * and cover images, a Lottie animation, a progress bar inside its own frame, a card, and play,
 * close and try controls. The one-argument inflate delegates with no parent and no attach; the
 * three-argument form inflates and passes the root to bind. bind resolves eleven children by id in
 * order and either constructs the binding or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import fx.camera.effects.R;

public final class HomeGiftDialogBinding implements ViewBinding {
  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressLayout;

  /**
   * Private; exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageView thumbCoverImage;

  @NonNull
  public final TextureView videoView;

  @NonNull
  public final TextView tryText;

  /**
   * giftBoxCard is accepted but not assigned, so ten of the eleven children become public fields.
   */
  private HomeGiftDialogBinding(@NonNull ConstraintLayout root,
      @NonNull TextView descriptionText, @NonNull ImageView playImage,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressLayout,
      @NonNull ImageView closeImage, @NonNull LottieAnimationView lottieView,
      @NonNull ImageView thumbImage, @NonNull ImageView thumbCoverImage,
      @NonNull TextureView videoView, @NonNull CardView giftBoxCard, @NonNull TextView tryText) {
    this.root = root;
    this.descriptionText = descriptionText;
    this.playImage = playImage;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.closeImage = closeImage;
    this.lottieView = lottieView;
    this.thumbImage = thumbImage;
    this.thumbCoverImage = thumbCoverImage;
    this.videoView = videoView;
    this.tryText = tryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HomeGiftDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeGiftDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true, the root is added
    // explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_home_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeGiftDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id breaks out and is reported.
    int id;
    // id keeps the last id tried, so if gift_thumb is absent the break leaves id at
    // R.id.gift_thumb and the message ends with its name; gift_thumb_cover and later ids are never
    // looked up.
    missingId: {
      id = R.id.description_txt;
      TextView descriptionText = (TextView) rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.gift_box_play_btn;
      ImageView playImage = (ImageView) rootView.findViewById(id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.gift_box_progress_bar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.gift_box_progress_layout;
      FrameLayout progressLayout = (FrameLayout) rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.gift_close_btn;
      ImageView closeImage = (ImageView) rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.gift_lottie_view;
      // The cast requires a LottieAnimationView or a subclass under gift_lottie_view; any other
      // type throws ClassCastException before the null check.
      LottieAnimationView lottieView = (LottieAnimationView) rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.gift_thumb;
      ImageView thumbImage = (ImageView) rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.gift_thumb_cover;
      ImageView thumbCoverImage = (ImageView) rootView.findViewById(id);
      if (thumbCoverImage == null) {
        break missingId;
      }

      id = R.id.gift_video_view;
      // The cast requires a TextureView under gift_video_view, not a SurfaceView or other video
      // view.
      TextureView videoView = (TextureView) rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // giftbox_card must be present for bind to succeed even though the binding does not expose
      // it.
      id = R.id.giftbox_card;
      CardView giftBoxCard = (CardView) rootView.findViewById(id);
      if (giftBoxCard == null) {
        break missingId;
      }

      id = R.id.try_btn;
      TextView tryText = (TextView) rootView.findViewById(id);
      if (tryText == null) {
        break missingId;
      }

      // Requires the layout's top view to be a ConstraintLayout.
      return new HomeGiftDialogBinding((ConstraintLayout) rootView, descriptionText, playImage,
          progressBar, progressLayout, closeImage, lottieView, thumbImage, thumbCoverImage,
          videoView, giftBoxCard, tryText);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
