package com.cydelor.justshot;

import com.melnetor.gallery.version2.GalleryActivity;

/**
 * Gallery opened from the home screen's editor entry to pick the video (or photo) to add FX
 * effects to. The media kinds shown and what a pick opens come from the GalleryBuilder that
 * starts it.
 */
public class VideoGalleryActivity extends GalleryActivity {
}
