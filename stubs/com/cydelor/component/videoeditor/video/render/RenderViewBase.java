/* Stand-in for the maker's preview render view base type of the video editor component. */
package com.cydelor.component.videoeditor.video.render;

/**
 * Common type of the preview render views (image and video) handed out by RenderFactory.
 */
public interface RenderViewBase {
}
