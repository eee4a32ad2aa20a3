package com.cydelor.component.videoeditor.video.render

interface SizeListener {
    /**
     * 视图大小改变时回调
     *
     * @param width  view宽度
     * @param height view高度
     */
    fun onSizeChanged(width: Int, height: Int)

    /**
     * Reports the view's new left and top and whether its layout changed.
     */
    fun onLayoutChanged(left: Int, top: Int, changed: Boolean)
}
