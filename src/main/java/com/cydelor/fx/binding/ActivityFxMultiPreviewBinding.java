/*
 * Binds the activity_fx_multi_preview layout, whose root is a ConstraintLayout, to typed fields: a
 * bottom-menu ConstraintLayout, a Group, four ImageViews, a RecyclerView, a SeekBar, a TextureView
 * and three TextViews. Calls run inflate, then bind, then the private constructor. bind builds
 * nothing unless every ID it checks resolves, and otherwise throws with the first missing one's
 * name. Fields are final and set once, so callers can read them without null checks.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;

public final class ActivityFxMultiPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomMenu;

  /**
   * A ConstraintLayout Group: setting its visibility changes the visibility of every view it
   * references.
   */
  @NonNull
  public final Group gpWaterMark;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEditController;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivWaterMarkClose;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvStart;

  private ActivityFxMultiPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomMenu, @NonNull Group gpWaterMark, @NonNull ImageView ivBack,
      @NonNull ImageView ivEditController, @NonNull ImageView ivPlay,
      @NonNull ImageView ivWaterMark, @NonNull ImageView ivWaterMarkClose,
      @NonNull RecyclerView rvVideos, @NonNull SeekBar seekBar, @NonNull TextureView textureView,
      @NonNull TextView tvEnd, @NonNull TextView tvSave, @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.clBottomMenu = clBottomMenu;
    this.gpWaterMark = gpWaterMark;
    this.ivBack = ivBack;
    this.ivEditController = ivEditController;
    this.ivPlay = ivPlay;
    this.ivWaterMarkClose = ivWaterMarkClose;
    this.rvVideos = rvVideos;
    this.seekBar = seekBar;
    this.textureView = textureView;
    this.tvEnd = tvEnd;
    this.tvSave = tvSave;
    this.tvStart = tvStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFxMultiPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation with no parent and no attach, so the root's layout_ attributes are not
    // turned into LayoutParams until a caller adds it with params of its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFxMultiPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's type shape the root's LayoutParams
    // without adding the root. Adding is left to the explicit addView, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fx_multi_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFxMultiPreviewBinding bind(@NonNull View rootView) {
    // id is set ahead of each findViewById so the code after the block can report which ID caused
    // the break. The first missing view in this fixed order is the one named, even if several are
    // absent.
    int id;
    missingId: {
      id = R.id.cl_bottom_menu;
      // findViewById searches the root and all its descendants, so these views need not be direct
      // children of the root.
      ConstraintLayout clBottomMenu = rootView.findViewById(id);
      if (clBottomMenu == null) {
        break missingId;
      }

      id = R.id.gp_water_mark;
      Group gpWaterMark = rootView.findViewById(id);
      if (gpWaterMark == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_edit_controller;
      ImageView ivEditController = rootView.findViewById(id);
      if (ivEditController == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_water_mark;
      ImageView ivWaterMark = rootView.findViewById(id);
      if (ivWaterMark == null) {
        break missingId;
      }

      id = R.id.iv_water_mark_close;
      ImageView ivWaterMarkClose = rootView.findViewById(id);
      if (ivWaterMarkClose == null) {
        break missingId;
      }

      id = R.id.rv_videos;
      RecyclerView rvVideos = rootView.findViewById(id);
      if (rvVideos == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = rootView.findViewById(id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = rootView.findViewById(id);
      if (tvStart == null) {
        break missingId;
      }

      // Throws ClassCastException here if rootView is not a ConstraintLayout.
      return new ActivityFxMultiPreviewBinding((ConstraintLayout) rootView, clBottomMenu, gpWaterMark,
          ivBack, ivEditController, ivPlay, ivWaterMark, ivWaterMarkClose, rvVideos, seekBar,
          textureView, tvEnd, tvSave, tvStart);
    }
    // The exception carries the resource name rather than the number: for example, a layout
    // without the seek bar reports a name ending in seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
