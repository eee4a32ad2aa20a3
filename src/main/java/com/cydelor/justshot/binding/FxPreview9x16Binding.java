/*
 * Binds the preview page from layout_fx_preview_page_9_16 to its child views: two thumbnails, four
 * tag icons, clip and title text, a mask, a play button and a NetworkVideoView under a
 * ConstraintLayout root. Callers either inflate through inflate, which then calls bind, or call
 * bind on a view they already have. bind checks the ids in one fixed order and either returns the
 * filled holder or throws naming the first id not found.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.video.networkplayer.NetworkVideoView;

import fx.camera.effects.R;

public final class FxPreview9x16Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgThumb;

  @NonNull
  public final TextView clipText;

  @NonNull
  public final View fgThumb;

  @NonNull
  public final ImageView hotTag;

  @NonNull
  public final View maskView;

  @NonNull
  public final ImageView newTag;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final NetworkVideoView playerView;

  @NonNull
  public final ImageView proTag;

  @NonNull
  public final ImageView resTag;

  @NonNull
  public final ImageView thumbImg;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments arrive already null-checked by bind, so each public field is a final, non-null
   * reference held for the life of the binding.
   */
  private FxPreview9x16Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgThumb,
      @NonNull CardView cardLayout, @NonNull TextView clipText, @NonNull View fgThumb,
      @NonNull ImageView hotTag, @NonNull View maskView, @NonNull ImageView newTag,
      @NonNull ImageView playBtn, @NonNull NetworkVideoView playerView, @NonNull ImageView proTag,
      @NonNull ImageView resTag, @NonNull ImageView thumbImg, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bgThumb = bgThumb;
    this.clipText = clipText;
    this.fgThumb = fgThumb;
    this.hotTag = hotTag;
    this.maskView = maskView;
    this.newTag = newTag;
    this.playBtn = playBtn;
    this.playerView = playerView;
    this.proTag = proTag;
    this.resTag = resTag;
    this.thumbImg = thumbImg;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent false is passed to the inflater so the parent only contributes layout params.
   * The explicit addView afterwards attaches it when requested and needs a non-null parent.
   */
  @NonNull
  public static FxPreview9x16Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fx_preview_page_9_16, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegating to bind keeps one set of id checks for both ways of obtaining this binding.
    return bind(root);
  }

  @NonNull
  public static FxPreview9x16Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup searches rootView and its descendants; the first null breaks out past the return
    // to the error path. For example, with all views present except play_btn, the eight lookups
    // before it succeed and play_btn is the one reported.
    missingId: {
      id = R.id.bg_thumb;
      ImageView bgThumb = rootView.findViewById(id);
      if (bgThumb == null) {
        break missingId;
      }

      id = R.id.card_layout;
      CardView cardLayout = rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.clip_txt;
      TextView clipText = rootView.findViewById(id);
      if (clipText == null) {
        break missingId;
      }

      id = R.id.fg_thumb;
      View fgThumb = rootView.findViewById(id);
      if (fgThumb == null) {
        break missingId;
      }

      id = R.id.hot_tag;
      ImageView hotTag = rootView.findViewById(id);
      if (hotTag == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.new_tag;
      ImageView newTag = rootView.findViewById(id);
      if (newTag == null) {
        break missingId;
      }

      id = R.id.play_btn;
      ImageView playBtn = rootView.findViewById(id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.player_view;
      NetworkVideoView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.pro_tag;
      ImageView proTag = rootView.findViewById(id);
      if (proTag == null) {
        break missingId;
      }

      id = R.id.res_tag;
      ImageView resTag = rootView.findViewById(id);
      if (resTag == null) {
        break missingId;
      }

      id = R.id.thumb_img;
      ImageView thumbImg = rootView.findViewById(id);
      if (thumbImg == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout fails with ClassCastException if the view passed to
      // bind has a different root type.
      return new FxPreview9x16Binding((ConstraintLayout) rootView, bgThumb, cardLayout, clipText,
          fgThumb, hotTag, maskView, newTag, playBtn, playerView, proTag, resTag, thumbImg,
          titleText);
    }
    // The resource name of the failing id is looked up only on this error path and appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
