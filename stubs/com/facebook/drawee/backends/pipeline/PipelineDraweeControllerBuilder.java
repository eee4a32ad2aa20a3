/* Stand-in for Fresco's PipelineDraweeControllerBuilder. */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Collects the uri, animation and listener settings of one controller.
 */
public class PipelineDraweeControllerBuilder {
    Uri uri;
    boolean autoPlayAnimations;
    ControllerListener<? super ImageInfo> controllerListener;
    String contentDescription;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** A null or empty string means no image. */
    public PipelineDraweeControllerBuilder setUri(String uriString) {
        this.uri = uriString == null || uriString.isEmpty() ? null : Uri.parse(uriString);
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.controllerListener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
        return this;
    }

    /** The old controller is detached by the view when the new one is set, so it is not kept. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(this);
    }
}
