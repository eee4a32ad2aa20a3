/*
 * Shows a list of image sources as thumbnails, each row loading its string with Glide into ivThumb
 * behind a placeholder drawable. Assigning a new list rebinds every row.
 */
package com.cydelor.fx.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cydelor.fx.R
import com.cydelor.fx.binding.ItemVideoImageBinding

class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailAdapter.ThumbViewHolder>() {

    /**
     * The capacity of 10 only presizes the empty list; replacing the reference notifies, while
     * changing the current list in place does not.
     */
    var items: ArrayList<String> = ArrayList(10)
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemVideoImageBinding.inflate(inflater, parent, false)
        return ThumbViewHolder(binding)
    }

    inner class ThumbViewHolder(val binding: ItemVideoImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(index: Int) {
            // An out-of-range index skips the load, leaving whatever image the recycled view last
            // held.
            items.getOrNull(index)?.let {
                Glide.with(binding.root.context)
                    .load(it)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_video_time_line_placeholder))
                    .into(binding.ivThumb)
            }
        }
    }
}
