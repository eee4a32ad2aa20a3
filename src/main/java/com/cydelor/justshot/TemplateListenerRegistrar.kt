/*
 * Registers a TemplateClickListener bound to the activity as the click handler of a
 * PreviewPageAdapter listener builder.
 */
package com.cydelor.justshot

import com.cydelor.justshot.fxcapture.adapter.PreviewPageAdapter

class TemplateListenerRegistrar(
    private val activity: FxTemplateActivity
) : (PreviewPageAdapter.ListenerBuilder) -> Unit {
    override fun invoke(builder: PreviewPageAdapter.ListenerBuilder) {
        builder.onClick(TemplateClickListener(activity))
    }
}
