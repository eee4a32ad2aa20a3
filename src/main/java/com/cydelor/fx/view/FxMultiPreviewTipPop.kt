/*
 * Shows a popup tip whose content is the inflated MultiPreviewTipBinding layout. The init block
 * measures the desc text once and fixes the window's width and height from it, so later text
 * changes do not resize the window. showAsDropDown shows the window while it is not focusable,
 * applies immersive system UI flags to the content, and then turns focus back on.
 */
package com.cydelor.fx.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.cydelor.fx.R
import com.cydelor.fx.binding.MultiPreviewTipBinding

class FxMultiPreviewTipPop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PopupWindow(context, attrs, defStyleAttr) {

    private val binding = MultiPreviewTipBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable())

        // Measures the text as it is at construction time, using the TextView's own paint, so the
        // width matches how the text is rendered.
        val paint = binding.desc.paint
        val textWidth = Layout.getDesiredWidth(
            binding.desc.text.toString(),
            0,
            binding.desc.text.length,
            paint
        )
        height = context.resources.getDimensionPixelOffset(R.dimen.dp_52)
        // Text width plus dp_16 on each side, never below dp_136; e.g. 200px of text with dp_16 at
        // 32px gives 200 + 64 = 264px, unless dp_136 is larger.
        width = (textWidth + 2 * context.resources.getDimension(R.dimen.dp_16)).toInt()
            .coerceAtLeast(context.resources.getDimensionPixelOffset(R.dimen.dp_136))
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        // The window is shown non-focusable so it does not take input focus while it attaches, and
        // the immersive flags are set on its content before focus is restored.
        isFocusable = false
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // A showing PopupWindow applies a focusability change only after update(), so the next
        // line is required.
        isFocusable = true
        update()
    }
}
