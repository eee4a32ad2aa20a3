/*
 * Supplies the pages of the full-screen browser's ViewPager from a list of media items and follows
 * the pager's page changes. instantiateItem builds each page on demand as a FrameLayout with a
 * fit-centred image, loaded with Glide for pictures and with VideoThumbnails for videos. The page
 * view itself is the key object the pager gets back. Decoding is bounded by the size given to
 * setViewSize, so that size should be set before the adapter is attached. onPageSelected records
 * the position and forwards it to the context when the context implements PageListener.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melnetor.gallery.data.VideoThumbnails;
import com.melnetor.gallery.data.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * Pages of the full-screen browser: one fitted image per item (a video shows its first frame with
 * a play mark). As a page-change listener it tracks the current page and tells a listening
 * {@link PageListener} (the gallery screen, when it is one).
 */
public class ImageBrowseAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final Context context;
    /**
     * The list is held, not copied, so changes the owner makes to it show up after
     * notifyDataSetChanged.
     */
    private final List<PhotoInfo> photos;
    private int viewWidth;
    private int viewHeight;
    /**
     * Updated by onPageSelected; setCurrentPosition seeds it before the first selection.
     */
    private int currentPosition;

    public ImageBrowseAdapter(Context context, List<PhotoInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    /** Size of the pager in px; images are decoded no larger than this. */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** The item at the position, or null outside the list. */
    public PhotoInfo getItem(int position) {
        // Bounds are checked, so -1 or a position past the end gives null instead of throwing.
        return position >= 0 && position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view, so a page matches its object only when they are
        // the same view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PhotoInfo photo = photos.get(position);
        if (photo.isVideo()) {
            TextView play = new TextView(context);
            play.setText("\u25B6");
            play.setTextColor(Color.WHITE);
            play.setTextSize(48);
            page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // A video's thumbnail is capped at the pager's longer side, e.g. 1080x1920 gives 1920.
        // Pictures are decoded to the pager size when it is known and at Glide's own size
        // otherwise. A null path leaves the page blank.
        if (photo.getPath() != null && photo.isVideo()) {
            VideoThumbnails.load(image, photo.getPath(), Math.max(viewWidth, viewHeight));
        } else if (photo.getPath() != null) {
            if (viewWidth > 0 && viewHeight > 0) {
                Glide.with(context).load(new File(photo.getPath())).override(viewWidth, viewHeight).fitCenter().into(image);
            } else {
                Glide.with(context).load(new File(photo.getPath())).fitCenter().into(image);
            }
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all live pages, so a
        // removed or changed item never keeps a stale page.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Only a context implementing PageListener, such as GalleryActivity, is told; for other
        // contexts the position is only recorded.
        if (context instanceof PageListener) {
            ((PageListener) context).onBrowsePageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Told when the browser moves to another page.
     */
    public interface PageListener {
        void onBrowsePageChanged(int position);
    }
}
