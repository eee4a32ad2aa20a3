/*
 * Shows one image cell per path in imagePaths, loading each path through Glide into a frame item
 * binding. Assigning imagePaths swaps the whole list and forces a full rebind, while changing the
 * current list in place triggers no refresh. On bind, the holder looks up its path by position and
 * shows a placeholder drawable until Glide finishes loading.
 */
package com.cydelor.fx.view.track.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cydelor.fx.R
import com.cydelor.fx.binding.ItemVideoFrameImageBinding

class TrackFrameAdapter : RecyclerView.Adapter<TrackFrameAdapter.FrameViewHolder>() {

    var imagePaths: ArrayList<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemVideoFrameImageBinding.inflate(inflater, parent, false)
        return FrameViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        holder.loadImage(position)
    }

    override fun getItemCount() = imagePaths.size

    /**
     * Inner, so the holder reads the adapter's current imagePaths rather than keeping its own
     * copy.
     */
    inner class FrameViewHolder(val binding: ItemVideoFrameImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun loadImage(position: Int) {
            // getOrNull turns a position past the end of the list into a skip instead of an
            // exception, leaving the cell's previous image in place.
            val model = imagePaths.getOrNull(position)
            if (model != null) {
                Glide.with(binding.root.context)
                    .load(model)
                    .apply(
                        RequestOptions
                            .placeholderOf(R.drawable.ic_video_time_line_placeholder)
                    )
                    .into(binding.image)
            }
        }
    }
}
