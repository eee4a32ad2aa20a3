/*
 * Displays each resource's preview image blurred under a dark translucent mask, in a cell built in
 * code rather than inflated from a layout. onCreateViewHolder builds the frame, image and mask
 * once per holder. onBindViewHolder finds that image by the id set there and loads the resolved
 * preview URL through Glide.
 */
package com.cydelor.justshot.fxcapture.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cydelor.resource.PackageUrlResolver
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo.ResourceBean
import com.cydelor.util.BlurTransformation
import fx.camera.effects.R

class BlurredThumbAdapter : RecyclerView.Adapter<BlurredThumbAdapter.ThumbViewHolder>() {

    inner class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each assignment rebinds every cell through notifyDataSetChanged; a null entry still gets a
     * cell and passes a null URL to the resolver.
     */
    var items: List<ResourceBean?> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        // Relies on the id 0 given to the ImageView in onCreateViewHolder; the !! throws if the
        // lookup returns null.
        val imageView: ImageView = holder.itemView.findViewById(0)!!
        val requestOptions: RequestOptions = RequestOptions
            .bitmapTransform(BlurTransformation(25, 5))
            .placeholder(R.drawable.fx_template_background)
        Glide.with(imageView.context)
            .load(PackageUrlResolver.resolveUrl(imageView.context, items[position]?.v1PreviewUrl))
            .apply(requestOptions)
            .into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val imageView = ImageView(parent.context).also {
            it.id = 0
            it.layoutParams = FrameLayout.LayoutParams(-1, -1)
            it.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val maskView = View(parent.context).also {
            it.layoutParams = FrameLayout.LayoutParams(-1, -1)
            it.setBackgroundColor(Color.parseColor("#3D000000"))
        }
        val layout = FrameLayout(parent.context).also {
            it.layoutParams = FrameLayout.LayoutParams(-1, -1)
            // The mask is added after the image, so FrameLayout draws it on top and darkens the
            // whole thumbnail.
            it.addView(imageView)
            it.addView(maskView)
        }
        return ThumbViewHolder(layout)
    }
}
