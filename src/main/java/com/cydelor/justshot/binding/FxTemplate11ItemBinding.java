/*
 * Binds an item layout whose root is a CardView holding a thumbnail, a debug text, a description
 * text, a foreground image and four tag images. inflate builds the views from the layout and
 * passes the root to bind, which resolves eight children by id in a fixed order. It then either
 * constructs the binding or throws a NullPointerException naming the first id it could not find.
 * The binding only holds references and sets no content on the views.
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

public final class FxTemplate11ItemBinding implements ViewBinding {
  @NonNull
  public final TextView debugInfosText;

  @NonNull
  public final ImageView hotTagImage;

  @NonNull
  public final ImageView newTagImage;

  @NonNull
  public final ImageView proTagImage;

  /**
   * Private and reached through getRoot, the accessor ViewBinding requires.
   */
  @NonNull
  private final CardView root;

  @NonNull
  public final ImageView resTagImage;

  @NonNull
  public final SimpleDraweeView thumbImage;

  /**
   * descriptionText and foreground are received but not stored, so callers cannot reach them
   * through this binding; bind still requires both to exist.
   */
  private FxTemplate11ItemBinding(@NonNull CardView root, @NonNull TextView debugInfosText,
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
  public static FxTemplate11ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes in with false so the new root gets layout params for that parent without
    // being attached; when attachToParent is true it is added explicitly, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_fx_tem_1_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FxTemplate11ItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id breaks out and is reported.
    int id;
    // id always holds the last id tried, so after a break it names the missing view: if new_tag is
    // absent, id equals R.id.new_tag, and pro_tag, res_tag and thumb_img are never looked up.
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
      // If the view under thumb_img has another type, this cast throws ClassCastException rather
      // than the missing-id message.
      SimpleDraweeView thumbImage = (SimpleDraweeView) rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a CardView.
      return new FxTemplate11ItemBinding((CardView) rootView, debugInfosText, descriptionText,
          foreground, hotTagImage, newTagImage, proTagImage, resTagImage, thumbImage);
    }
    // getResourceName gives the full package:type/entry name, which becomes the message suffix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
