/* Stand-in for the maker's preview render view contract of the video editor component. */
package com.cydelor.component.videoeditor.video.render;

/**
 * The preview view contract that RenderView implements; its members are those of
 * {@link RenderViewBase}.
 */
public interface IRenderView extends RenderViewBase {
}
