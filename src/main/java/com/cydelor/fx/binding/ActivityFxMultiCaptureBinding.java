/*
 * Binds the activity_fx_multi_capture layout, rooted at a FrameLayout, to nine typed view fields.
 * inflate creates the tree and passes it to bind. bind looks up each required ID in turn, then
 * either builds the binding through the private constructor or throws, naming the first absent
 * view. The fields are final, so one binding serves exactly one inflated tree.
 */
package com.cydelor.fx.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.fx.R;
import com.cydelor.fx.view.FxIndicatorView;
import com.cydelor.fx.view.FxMultiFrameRecordView;
import com.cydelor.fx.view.FxMultiFrameVideoPreviewView;
import com.cydelor.view.MyRotateTextView;

public final class ActivityFxMultiCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btTestSwitchDecode;

  @NonNull
  public final RelativeLayout firstFinishTips;

  @NonNull
  public final FrameLayout flDelay;

  @NonNull
  public final FxMultiFrameRecordView fxCaptureRecord;

  @NonNull
  public final FxMultiFrameVideoPreviewView fxVideoPreview;

  @NonNull
  public final FxIndicatorView indicatorView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MyRotateTextView tvDelayTime;

  @NonNull
  public final TextView tvTips;

  private ActivityFxMultiCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull Button btTestSwitchDecode, @NonNull RelativeLayout firstFinishTips,
      @NonNull FrameLayout flDelay, @NonNull FxMultiFrameRecordView fxCaptureRecord,
      @NonNull FxMultiFrameVideoPreviewView fxVideoPreview, @NonNull FxIndicatorView indicatorView,
      @NonNull ImageView ivClose, @NonNull MyRotateTextView tvDelayTime,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btTestSwitchDecode = btTestSwitchDecode;
    this.firstFinishTips = firstFinishTips;
    this.flDelay = flDelay;
    this.fxCaptureRecord = fxCaptureRecord;
    this.fxVideoPreview = fxVideoPreview;
    this.indicatorView = indicatorView;
    this.ivClose = ivClose;
    this.tvDelayTime = tvDelayTime;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFxMultiCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams for the root, so the root's own layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFxMultiCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build fitting LayoutParams. Attaching happens in the next step,
    // so attachToParent true with a null parent fails inside addView.
    View root = inflater.inflate(R.layout.activity_fx_multi_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFxMultiCaptureBinding bind(@NonNull View rootView) {
    int id;
    // This is a labeled block: each failed lookup breaks out with id still holding the ID just
    // tried, so the code after the block can name it. Every lookup before the return must succeed
    // for a binding to be built.
    missingId: {
      id = R.id.bt_test_switch_decode;
      Button btTestSwitchDecode = rootView.findViewById(id);
      if (btTestSwitchDecode == null) {
        break missingId;
      }

      id = R.id.first_finish_tips;
      RelativeLayout firstFinishTips = rootView.findViewById(id);
      if (firstFinishTips == null) {
        break missingId;
      }

      id = R.id.fl_delay;
      FrameLayout flDelay = rootView.findViewById(id);
      if (flDelay == null) {
        break missingId;
      }

      id = R.id.fx_capture_record;
      FxMultiFrameRecordView fxCaptureRecord = rootView.findViewById(id);
      if (fxCaptureRecord == null) {
        break missingId;
      }

      id = R.id.fx_video_preview;
      FxMultiFrameVideoPreviewView fxVideoPreview = rootView.findViewById(id);
      if (fxVideoPreview == null) {
        break missingId;
      }

      id = R.id.indicator_view;
      FxIndicatorView indicatorView = rootView.findViewById(id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_delay_time;
      MyRotateTextView tvDelayTime = rootView.findViewById(id);
      if (tvDelayTime == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.vb_first_hor_tips;
      ViewStub vbFirstHorTips = rootView.findViewById(id);
      if (vbFirstHorTips == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so a tree whose root is another type fails here with
      // ClassCastException.
      return new ActivityFxMultiCaptureBinding((FrameLayout) rootView, btTestSwitchDecode,
          firstFinishTips, flDelay, fxCaptureRecord, fxVideoPreview, indicatorView, ivClose,
          tvDelayTime, tvTips);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the view
    // without anyone having to look up the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
