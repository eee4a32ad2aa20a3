package com.melnetor.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * Configures and opens a gallery screen. The media flags given to {@link #create(int)}, the
 * request code and the extras travel in the intent; the selection callbacks stay here, and the
 * gallery activity reaches them through {@link #getActive()} and passes each pick to
 * {@link #dispatchSelection(Object)}.
 *
 * @param <T> type of the picked items
 */
public class GalleryBuilder<T> {

    /** Intent extra: the media flags given to {@link #create(int)}. */
    public static final String EXTRA_MEDIA_FLAGS = "gallery_media_flags";
    /** Intent extra: the request code the gallery was started with (-1 when none). */
    public static final String EXTRA_REQUEST_CODE = "gallery_request_code";
    /** Intent extra: the bundle given to {@link #setExtras(Bundle)}. */
    public static final String EXTRA_OPTIONS = "gallery_options";

    private static GalleryBuilder<?> active;

    private final int mediaFlags;
    private OnPhotoSelectListener<T> selectListener;
    private IntentProvider<T> intentProvider;
    private Bundle extras;

    private GalleryBuilder(int mediaFlags) {
        this.mediaFlags = mediaFlags;
    }

    /** A builder for a gallery showing the given media flags (callers pass 1 or 17). */
    public static GalleryBuilder<PhotoInfo> create(int mediaFlags) {
        return new GalleryBuilder<>(mediaFlags);
    }

    /** The builder of the gallery started last, or null. */
    public static synchronized GalleryBuilder<?> getActive() {
        return active;
    }

    public int getMediaFlags() {
        return mediaFlags;
    }

    public GalleryBuilder<T> setOnPhotoSelectListener(OnPhotoSelectListener<T> listener) {
        selectListener = listener;
        return this;
    }

    public GalleryBuilder<T> setCallback(OnPhotoSelectListener<T> callback) {
        return setOnPhotoSelectListener(callback);
    }

    public GalleryBuilder<T> setIntentProvider(IntentProvider<T> provider) {
        intentProvider = provider;
        return this;
    }

    /** Extra options passed to the gallery activity; null clears them. */
    public GalleryBuilder<T> setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /** Applies the default options: no extra arguments. */
    public GalleryBuilder<T> applyDefaultOptions() {
        extras = null;
        return this;
    }

    /**
     * Handles a pick: the select listener is asked first, then the intent provider.
     *
     * @return the intent the gallery should start next, or null
     */
    @SuppressWarnings("unchecked")
    public Intent dispatchSelection(Object item) {
        T data = (T) item;
        Intent next = null;
        if (selectListener != null) {
            next = selectListener.onPhotoSelected(data);
        }
        if (next == null && intentProvider != null) {
            next = intentProvider.provideIntent(data);
        }
        return next;
    }

    private Intent buildIntent(Context context, int requestCode, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_MEDIA_FLAGS, mediaFlags);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        if (extras != null) {
            intent.putExtra(EXTRA_OPTIONS, extras);
        }
        return intent;
    }

    /** Opens the gallery activity without a request code. */
    public void start(Context context, Class<?> activityClass) {
        start(context, -1, activityClass);
    }

    /**
     * Opens the gallery activity; from an Activity with a request code >= 0 it is started for a
     * result.
     */
    public void start(Context context, int requestCode, Class<?> activityClass) {
        synchronized (GalleryBuilder.class) {
            active = this;
        }
        Intent intent = buildIntent(context, requestCode, activityClass);
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void startForResult(Activity activity, int requestCode, Class<?> activityClass) {
        start(activity, requestCode, activityClass);
    }
}
