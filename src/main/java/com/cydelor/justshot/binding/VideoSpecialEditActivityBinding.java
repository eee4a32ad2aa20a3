/*
 * Binds the special-effect video editing screen: a ConstraintLayout root with bottom, video and
 * watermark frames, a sticker view, a track scroll view, a special fodder view, top and
 * play-control bars, a play button, time and save texts, and several icons. inflate builds the
 * tree and passes the root to bind. bind resolves sixteen children by id in a fixed order, casting
 * each to its widget type. It throws a NullPointerException naming the first id not found.
 * Thirteen of the sixteen become public fields.
 */
package com.cydelor.justshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.view.VideoStickerView;
import com.cydelor.fx.view.track.FxTrackScrollView;
import com.cydelor.justshot.special.FxSpecialFodderView;

import fx.camera.effects.R;

public final class VideoSpecialEditActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout bottomLayout;

  /**
   * Private; reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final FrameLayout waterMarkLayout;

  /**
   * Typed as a project view class, so the cast in bind ties fx_sticker_view to VideoStickerView or
   * a subclass.
   */
  @NonNull
  public final VideoStickerView stickerView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView extendImage;

  @NonNull
  public final ImageView helpImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView playButton;

  /**
   * Typed to FxSpecialFodderView, so special_fodder must be that class or a subclass.
   */
  @NonNull
  public final FxSpecialFodderView specialFodderView;

  @NonNull
  public final TextView timeText;

  /**
   * The cast in bind needs an FxTrackScrollView under trackScroll; a plain scroll view would fail
   * it.
   */
  @NonNull
  public final FxTrackScrollView trackScrollView;

  /**
   * Narrower than TextView: tv_save must be an AppCompatTextView or a subclass, or the cast in
   * bind throws.
   */
  @NonNull
  public final AppCompatTextView saveText;

  /**
   * waterMarkCloseImage, playControlLayout and topLayout are received but not assigned; bind still
   * requires all three.
   */
  private VideoSpecialEditActivityBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout bottomLayout, @NonNull FrameLayout videoLayout,
      @NonNull FrameLayout waterMarkLayout, @NonNull VideoStickerView stickerView,
      @NonNull ImageView backImage, @NonNull ImageView extendImage, @NonNull ImageView helpImage,
      @NonNull ImageView thumbnailImage, @NonNull ImageView waterMarkCloseImage,
      @NonNull ImageView playButton, @NonNull RelativeLayout playControlLayout,
      @NonNull RelativeLayout topLayout, @NonNull FxSpecialFodderView specialFodderView,
      @NonNull TextView timeText, @NonNull FxTrackScrollView trackScrollView,
      @NonNull AppCompatTextView saveText) {
    this.root = root;
    this.bottomLayout = bottomLayout;
    this.videoLayout = videoLayout;
    this.waterMarkLayout = waterMarkLayout;
    this.stickerView = stickerView;
    this.backImage = backImage;
    this.extendImage = extendImage;
    this.helpImage = helpImage;
    this.thumbnailImage = thumbnailImage;
    this.playButton = playButton;
    this.specialFodderView = specialFodderView;
    this.timeText = timeText;
    this.trackScrollView = trackScrollView;
    this.saveText = saveText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoSpecialEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSpecialEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params; when attachToParent is true the root is added
    // explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_special_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSpecialEditActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id breaks out and is reported.
    int id;
    // id keeps the last id tried: if rl_top is absent, the break leaves id at R.id.rl_top, and
    // special_fodder, timeView, trackScroll and tv_save are never looked up.
    missingId: {
      id = R.id.fl_bottom;
      FrameLayout bottomLayout = (FrameLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.fl_video;
      FrameLayout videoLayout = (FrameLayout) rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.fl_water_mark;
      FrameLayout waterMarkLayout = (FrameLayout) rootView.findViewById(id);
      if (waterMarkLayout == null) {
        break missingId;
      }

      id = R.id.fx_sticker_view;
      // A view of another type under fx_sticker_view throws ClassCastException here, before the
      // null check can report it.
      VideoStickerView stickerView = (VideoStickerView) rootView.findViewById(id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backImage = (ImageView) rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_extend;
      ImageView extendImage = (ImageView) rootView.findViewById(id);
      if (extendImage == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView helpImage = (ImageView) rootView.findViewById(id);
      if (helpImage == null) {
        break missingId;
      }

      id = R.id.iv_thumb_nail;
      ImageView thumbnailImage = (ImageView) rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Must exist for bind to succeed, although the binding does not expose it.
      id = R.id.iv_water_mark_close;
      ImageView waterMarkCloseImage = (ImageView) rootView.findViewById(id);
      if (waterMarkCloseImage == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageView playButton = (ImageView) rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.rl_play_control;
      // playControlLayout and topLayout must be RelativeLayouts; they are checked here but not
      // kept.
      RelativeLayout playControlLayout = (RelativeLayout) rootView.findViewById(id);
      if (playControlLayout == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.special_fodder;
      FxSpecialFodderView specialFodderView = (FxSpecialFodderView) rootView.findViewById(id);
      if (specialFodderView == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeText = (TextView) rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.trackScroll;
      // As with the other project view types, a mismatched class under trackScroll throws
      // ClassCastException rather than the missing-id message.
      FxTrackScrollView trackScrollView = (FxTrackScrollView) rootView.findViewById(id);
      if (trackScrollView == null) {
        break missingId;
      }

      id = R.id.tv_save;
      AppCompatTextView saveText = (AppCompatTextView) rootView.findViewById(id);
      if (saveText == null) {
        break missingId;
      }

      // Requires the layout's top view to be a ConstraintLayout.
      return new VideoSpecialEditActivityBinding((ConstraintLayout) rootView, bottomLayout,
          videoLayout, waterMarkLayout, stickerView, backImage, extendImage, helpImage,
          thumbnailImage, waterMarkCloseImage, playButton, playControlLayout, topLayout,
          specialFodderView, timeText, trackScrollView, saveText);
    }
    // Converts the int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
