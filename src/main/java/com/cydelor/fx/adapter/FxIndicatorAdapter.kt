/*
 * Drives a strip of capture items where position 0 uses its own layout and later rows share
 * another, both feeding the same four views into a common holder. One selectedPosition marks the
 * highlighted row: tapping another row moves it and reports the choice, while tapping the selected
 * row toggles its clip icon. Each bind sizes the row from the capture's width and shows either a
 * Glide thumbnail or a duration label. The click callback is optional and skipped until
 * setOnItemClickListener is called.
 */
package com.cydelor.fx.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.cydelor.fx.bean.CaptureBean
import com.cydelor.fx.binding.ItemFxIndicatorBinding
import com.cydelor.fx.binding.ItemFxIndicatorFirstBinding
import java.util.Locale

class FxIndicatorAdapter : RecyclerView.Adapter<FxIndicatorAdapter.CaptureViewHolder>() {

    // 用来标识当前选中的的Item
    var selectedPosition = 0
        set(value) {
            if (field != value) {
                notifyItemChanged(field)
            }
            notifyItemChanged(value)
            field = value
        }

    /**
     * Assigning a new list rebinds everything; changing the current list in place sends no
     * notification.
     */
    var captures: ArrayList<CaptureBean> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private lateinit var mListener: (Int, Boolean) -> Unit

    override fun getItemCount(): Int {
        return captures.size
    }

    override fun getItemViewType(position: Int): Int {
        if (captures.isNullOrEmpty()) {
            return super.getItemViewType(position)
        }
        // 第一个item需要单独显示
        return when (position) {
            // Position 0 gets view type 0 for the first-item layout and every other position gets
            // type 1, the two values onCreateViewHolder branches on.
            0 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    override fun onBindViewHolder(holder: CaptureViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptureViewHolder {
        return if (viewType == 0) {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemFxIndicatorFirstBinding.inflate(inflater, parent, false)
            FirstItemViewHolder(binding)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ItemFxIndicatorBinding.inflate(inflater, parent, false)
            ItemViewHolder(binding)
        }
    }

    fun setOnItemClickListener(listener: (Int, Boolean) -> Unit) {
        mListener = listener
    }

    /**
     * Both holder subclasses only copy their binding's four views into the base holder's lateinit
     * fields, which bind and the click handler need.
     */
    inner class FirstItemViewHolder(binding: ItemFxIndicatorFirstBinding) :
        CaptureViewHolder(binding) {
        init {
            ivSelector = binding.ivSelector
            ivClip = binding.ivClip
            tvDuration = binding.tvDuration
            ivThumb = binding.ivThumb
        }
    }

    inner class ItemViewHolder(binding: ItemFxIndicatorBinding) : CaptureViewHolder(binding) {
        init {
            ivSelector = binding.ivSelector
            ivClip = binding.ivClip
            tvDuration = binding.tvDuration
            ivThumb = binding.ivThumb
        }
    }

    open inner class CaptureViewHolder(private val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        lateinit var ivSelector: ImageView
        lateinit var ivClip: ImageView
        lateinit var tvDuration: TextView
        lateinit var ivThumb: ImageView

        init {
            binding.root.setOnClickListener {
                // A tap on a new row selects it and passes whether its capture has a non-empty
                // video path; nothing is reported when no capture exists at that position.
                if (selectedPosition != layoutPosition) {
                    selectedPosition = layoutPosition
                    if (::mListener.isInitialized) {
                        val capturePath = captures.getOrNull(selectedPosition)?.videoPath
                        if (capturePath != null) {
                            mListener.invoke(selectedPosition, capturePath.isNotEmpty())
                        }
                    }
                } else {
                    // Tapping the selected row toggles the clip icon only for captures with a
                    // non-empty videoPath and reports the new state, e.g. row 2 with the icon
                    // shown hides it and calls back (2, false), and the next tap shows it with (2,
                    // true).
                    val capturePath = captures.getOrNull(selectedPosition)?.videoPath
                    if (capturePath != null && capturePath.isNotEmpty()) {
                        if (ivClip.isVisible) {
                            ivClip.isGone = true
                            if (::mListener.isInitialized) {
                                mListener.invoke(selectedPosition, false)
                            }
                        } else {
                            ivClip.isVisible = true
                            if (::mListener.isInitialized) {
                                mListener.invoke(selectedPosition, true)
                            }
                        }
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        open fun bind(index: Int) {
            captures.getOrNull(index)?.let {
                Log.d("FxIndicatorAdapter", "item width: ${it.width}")
                binding.root.apply {
                    val params = layoutParams
                    // Each row takes its width from the capture, so rows can differ in size.
                    params.width = it.width
                    layoutParams = params
                }

                // A positive clip duration wins over the capture's own duration; the value is
                // divided as milliseconds, so 2500 shows as 2.5s.
                val durationSec: Float = if (it.clipBean.getDuration() > 0) {
                    it.clipBean.getDuration()
                } else {
                    it.duration.toFloat()
                }
                val duration = String.format(Locale.US, "%.1fs", durationSec / 1000)
                tvDuration.text = duration

                // On the selected row the clip icon shows for captures with video and the selector
                // icon for those without; unselected rows hide both.
                if (selectedPosition == index) {
                    ivClip.isVisible = it.videoPath.isNotEmpty()
                    ivSelector.isVisible = it.videoPath.isEmpty()
                    tvDuration.isSelected = true
                } else {
                    ivClip.isGone = true
                    ivSelector.isGone = true
                    tvDuration.isSelected = false
                }

                // A capture with an image path shows a thumbnail instead of the duration label,
                // preferring the clip's own image when set.
                if (it.imgPath.isNotEmpty()) {
                    ivThumb.isVisible = true
                    tvDuration.isGone = true
                    val image = if (it.clipBean.clipImg.isNotEmpty()) {
                        it.clipBean.clipImg
                    } else {
                        it.imgPath
                    }
                    Glide.with(binding.root.context)
                        .load(image)
                        .into(ivThumb)
                } else {
                    ivThumb.isGone = true
                    tvDuration.isVisible = true
                }
            }
        }
    }
}
