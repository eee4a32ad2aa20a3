/*
 * Binds a widescreen template item whose root is a CardView holding a thumbnail, a debug text, a
 * description text, a foreground image and four tag images. inflate builds the views from its
 * layout and passes the root to bind. bind resolves eight children by id in a fixed order and
 * either builds the binding or throws a NullPointerException naming the first id absent from the
 * tree. The binding keeps references only and does not fill any view.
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
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import fx.camera.effects.R;

public final class FxTemplate169ItemBinding implements ViewBinding {
  @NonNull
  public final TextView debugInfosText;

  @NonNull
  public final ImageView hotTagImage;

  @NonNull
  public final ImageView newTagImage;

  @NonNull
  public final ImageView proTagImage;

  /**
   * Private; callers reach the root through getRoot as ViewBinding requires.
   */
  @NonNull
  private final CardView root;

  @NonNull
  public final ImageView resTagImage;

  @NonNull
  public final SimpleDraweeView thumbImage;

  /**
   * Of the eight children passed in, descriptionText and foreground are not assigned to fields,
   * yet bind refuses a layout that lacks either.
   */
  private FxTemplate169ItemBinding(@NonNull CardView root, @NonNull TextView debugInfosText,
      @NonNull TextView descriptionText, @NonNull ImageView foreground,
      @NonNull ImageView hotTagImage, @NonNull ImageView newTagImage,
      @NonNull ImageView proTagImage, @NonNull ImageView resTagImage,
      @NonNull SimpleDraweeView thumbImage) {
    this.root = root;
    this.debugInfosText = debugInfosText;
    this.hotTagImage = hotTagImage;
    this.newTagImage = newTagImage;
    this.proTagImage = proTagImage;
    this.resTagImage = resTagImage;
    this.thumbImage = thumbImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static FxTemplate169ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false yields layout params for that parent without attaching;
    // attachment is done by hand below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_fx_tem_16_9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxTemplate169ItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id breaks out and is reported.
    int id;
    // After a break, id still holds the failed lookup's id: if hot_tag is missing, id is
    // R.id.hot_tag, and the lookups from new_tag onward are skipped.
    missingId: {
      id = R.id.debugInfos;
      TextView debugInfosText = (TextView) rootView.findViewById(id);
      if (debugInfosText == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionText = (TextView) rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.foreground;
      ImageView foreground = (ImageView) rootView.findViewById(id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.hot_tag;
      ImageView hotTagImage = (ImageView) rootView.findViewById(id);
      if (hotTagImage == null) {
        break missingId;
      }

      id = R.id.new_tag;
      ImageView newTagImage = (ImageView) rootView.findViewById(id);
      if (newTagImage == null) {
        break missingId;
      }

      id = R.id.pro_tag;
      ImageView proTagImage = (ImageView) rootView.findViewById(id);
      if (proTagImage == null) {
        break missingId;
      }

      id = R.id.res_tag;
      ImageView resTagImage = (ImageView) rootView.findViewById(id);
      if (resTagImage == null) {
        break missingId;
      }

      id = R.id.thumb_img;
      // A view of another type under thumb_img fails this cast with ClassCastException instead of
      // reaching the missing-id message.
      SimpleDraweeView thumbImage = (SimpleDraweeView) rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      // Requires the layout's top view to be a CardView, or the cast throws.
      return new FxTemplate169ItemBinding((CardView) rootView, debugInfosText, descriptionText,
          foreground, hotTagImage, newTagImage, proTagImage, resTagImage, thumbImage);
    }
    // Resolves the id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
