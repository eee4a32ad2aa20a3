/* Stand-in for Fresco's PipelineDraweeController: loads its uri with Glide. */
package com.facebook.drawee.backends.pipeline;

import android.annotation.TargetApi;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the image of its uri into the attached view with Glide. "res://package/id" loads the
 * resource id, "asset:///path" the asset; other schemes go to Glide as they are. The listener
 * hears onSubmit, then onFinalImageSet with the image size (and the drawable when it is
 * animatable, started first when auto-play is on) or onFailure; detaching reports onRelease.
 * An http image that Glide decodes as a still one (it reads an animated WebP's first frame only)
 * is decoded again from the downloaded file by the platform's ImageDecoder, whose drawable is
 * used when it is animated.
 */
public class PipelineDraweeController implements DraweeController {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id;
    private final Uri uri;
    private final boolean autoPlayAnimations;
    private final ControllerListener<? super ImageInfo> listener;
    private String contentDescription;

    private ImageView view;
    private RequestManager requestManager;
    private CustomTarget<Drawable> target;

    PipelineDraweeController(PipelineDraweeControllerBuilder builder) {
        this.id = "controller_" + NEXT_ID.incrementAndGet();
        this.uri = builder.uri;
        this.autoPlayAnimations = builder.autoPlayAnimations;
        this.listener = builder.controllerListener;
        this.contentDescription = builder.contentDescription;
    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String getContentDescription() {
        return contentDescription;
    }

    @Override
    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    @Override
    public void attachTo(ImageView imageView) {
        if (view == imageView && target != null) {
            return;
        }
        detach();
        view = imageView;
        if (listener != null) {
            listener.onSubmit(id, null);
        }
        final Object model = toGlideModel(uri);
        if (model == null) {
            imageView.setImageDrawable(null);
            if (listener != null) {
                listener.onFailure(id, new IllegalArgumentException("No image uri"));
            }
            return;
        }
        requestManager = Glide.with(imageView.getContext().getApplicationContext());
        target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (view == null || target != this) {
                    return;
                }
                if (!(resource instanceof Animatable) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && model instanceof Uri && ((Uri) model).getScheme() != null
                        && ((Uri) model).getScheme().startsWith("http")) {
                    // Glide decodes an animated WebP's first frame only: the platform decoder
                    // reads the downloaded file, and hands an animated drawable when it is one.
                    CustomTarget<Drawable> owner = this;
                    requestManager.asFile().load(model).into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(File file, Transition<? super File> transition) {
                            if (view != null && target == owner) {
                                show(animated(file, resource));
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (view != null && target == owner) {
                                show(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                    return;
                }
                show(resource);
            }

            private void show(Drawable resource) {
                view.setImageDrawable(resource);
                Animatable animatable = resource instanceof Animatable ? (Animatable) resource : null;
                if (animatable != null && autoPlayAnimations) {
                    animatable.start();
                }
                if (listener != null) {
                    listener.onFinalImageSet(id, new LoadedImageInfo(resource), animatable);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (view == null || target != this) {
                    return;
                }
                if (listener != null) {
                    listener.onFailure(id, new IOException("Failed to load " + uri));
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        requestManager.load(model).into(target);
    }

    @Override
    public void detach() {
        if (view == null) {
            return;
        }
        if (requestManager != null && target != null) {
            requestManager.clear(target);
        }
        requestManager = null;
        target = null;
        view = null;
        if (listener != null) {
            listener.onRelease(id);
        }
    }

    /** The file's image as the platform decodes it, when that is animated; else the fallback. */
    @TargetApi(Build.VERSION_CODES.P)
    private static Drawable animated(File file, Drawable fallback) {
        try {
            Drawable decoded = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            return decoded instanceof Animatable ? decoded : fallback;
        } catch (IOException | RuntimeException e) {
            return fallback;
        }
    }

    private static Object toGlideModel(Uri uri) {
        if (uri == null || uri.toString().isEmpty()) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            try {
                return Integer.valueOf(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if ("asset".equals(scheme)) {
            return Uri.parse("file:///android_asset" + uri.getPath());
        }
        return uri;
    }

    /** Size of the drawable that was set. */
    private static final class LoadedImageInfo implements ImageInfo {
        private final int width;
        private final int height;

        LoadedImageInfo(Drawable drawable) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
