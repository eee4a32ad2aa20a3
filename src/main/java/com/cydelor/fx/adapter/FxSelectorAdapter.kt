/*
 * Lists captures as thumbnails with a duration label and one selected row. Tapping another row
 * moves the selection and reports (index, false); tapping the selected row while its edit icon is
 * hidden swaps the selector for the edit icon and reports (index, true). The callback is optional
 * and skipped until setOnItemClickListener is called.
 */
package com.cydelor.fx.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.bzmedia.BZMedia
import com.cydelor.fx.bean.CaptureBean
import com.cydelor.fx.binding.ItemFxVideoListBinding
import java.util.Locale

class FxSelectorAdapter : RecyclerView.Adapter<FxSelectorAdapter.FxSelectorViewHolder>() {

    // 用来标识当前选中的的Item
    var selectedPosition = 0
        set(value) {
            // Notifies the old and new rows unconditionally, so setting the current index
            // refreshes that row twice.
            notifyItemChanged(field)
            notifyItemChanged(value)
            field = value
        }

    var captures: List<CaptureBean> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // 第一个参数是index
    private lateinit var mListener: (Int, Boolean) -> Unit

    override fun getItemCount(): Int {
        return captures.size
    }

    override fun onBindViewHolder(holder: FxSelectorViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Rebinds the selected row, which hides its edit icon and shows its selector again.
     */
    fun refreshSelected() {
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FxSelectorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemFxVideoListBinding.inflate(inflater, parent, false)
        return FxSelectorViewHolder(binding)
    }

    fun setOnItemClickListener(listener: (Int, Boolean) -> Unit) {
        mListener = listener
    }

    inner class FxSelectorViewHolder(private val binding: ItemFxVideoListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                if (selectedPosition != layoutPosition) {
                    selectedPosition = layoutPosition
                    if (::mListener.isInitialized) {
                        mListener.invoke(selectedPosition, false)
                    }
                } else {
                    if (binding.ivEdit.isGone) {
                        binding.ivSelector.isGone = true
                        binding.ivEdit.isVisible = true
                        if (::mListener.isInitialized) {
                            mListener.invoke(selectedPosition, true)
                        }
                    } else {
                        // A further tap on the selected row hides the edit icon without a
                        // callback; the selector stays hidden until the row is rebound.
                        binding.ivEdit.isGone = true
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(index: Int) {
            captures.getOrNull(index)?.let {
                val image = if (it.clipBean.clipImg.isNotEmpty()) {
                    it.clipBean.clipImg
                } else {
                    it.imgPath
                }
                Glide.with(binding.root.context)
                    .load(image)
                    .into(binding.ivThumb)

                // Every bind resets the row to its resting state: edit icon hidden, selector shown
                // only on the selected row.
                binding.ivEdit.isGone = true
                binding.ivSelector.isVisible = selectedPosition == index

                // Uses the duration probed from playbackPath, falling back to clipDuration when
                // the probe returns zero or less; the label divides it by 1000 and shows one
                // decimal with an s suffix.
                val duration =
                    BZMedia.getMediaDuration(it.playbackPath).let { d ->
                        if (d <= 0) {
                            it.clipDuration
                        } else {
                            d
                        }
                    }

                binding.tvDuration.text =
                    String.format(Locale.US, "%.1fs", duration / 1000)
            }
        }
    }
}
