/*
 * Feeds a staggered grid of template thumbnails, choosing a square or a default cell from each
 * item's preview ratio and closing the list with a full-width footer. Animated WebP previews load
 * through Fresco, and each animation they produce is stored in animatables under the adapter
 * position it was bound to. Setting positions asks every live holder to start the animations at
 * those positions and stop all others. Clicks reach a ListenerBuilder callback that is configured
 * through setListener.
 */
package com.cydelor.justshot.fxcapture.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBinding
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.cydelor.resource.PackageUrlResolver
import com.cydelor.justshot.SnapConfig
import com.cydelor.justshot.binding.FxFooterItemBinding
import com.cydelor.justshot.binding.FxTemplate11ItemBinding
import com.cydelor.justshot.binding.FxTemplate169ItemBinding
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo.ResourceBean
import fx.camera.effects.R
import java.lang.ref.WeakReference

open class FxHomeTemplatesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listenerBuilder: ListenerBuilder? = null

    // Template list; a null footer item is appended on set
    var items: MutableList<ResourceBean?> = mutableListOf()
        set(value) {
            field = value
            value.add(null)
            notifyDataSetChanged()
        }

    /**
     * Shared by all holders and keyed by adapter position, so refreshAnimations from any one
     * holder walks every stored animation.
     */
    val animatables = mutableMapOf<Int, Animatable>()
    /**
     * Weak references let recycled holders be collected; each holder created for a template cell
     * is added, and cleared entries are skipped through get().
     */
    val holders = mutableListOf<WeakReference<TemplateViewHolder>>()
    var positions = listOf<Int>()
        set(value) {
            // Store the new visible positions before refreshing, since refreshAnimations reads
            // this field.
            field = value
            holders.forEach { it.get()?.refreshAnimations() }
        }

    override fun getItemCount() = items.size

    /**
     * The last slot is always the footer. For example, with three templates itemCount is 4:
     * position 3 gives 2, a "1:1" item gives 1, and any other item gives 0.
     */
    override fun getItemViewType(position: Int) = when {
        position == itemCount - 1 -> 2
        items[position]?.extraObject?.imgPrev == "1:1" -> 1
        else -> 0
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TemplateViewHolder && (getItemViewType(position) == 1 || getItemViewType(position) == 0)) {
            holder.bindItem(position)
            return
        }
        if (holder is FooterViewHolder && getItemViewType(position) == 2) {
            // 底部填充符占满一行
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).also {
                it.isFullSpan = true
            }
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val viewBinding = FxTemplate169ItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                val viewHolder = DefaultViewHolder(viewBinding)
                viewBinding.root.setOnClickListener {
                    listenerBuilder?.apply {
                        // Position is read at click time, not bind time, and getOrNull drops
                        // out-of-range positions and the null footer, so clickAction only ever
                        // gets a real item.
                        items.getOrNull(viewHolder.layoutPosition)?.also {
                            clickAction(viewHolder.layoutPosition, it)
                        }
                    }
                }
                holders.add(WeakReference(viewHolder))
                viewHolder
            }
            1 -> {
                val viewBinding = FxTemplate11ItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                val viewHolder = SquareViewHolder(viewBinding)
                viewBinding.root.setOnClickListener {
                    listenerBuilder?.apply {
                        items.getOrNull(viewHolder.layoutPosition)?.also {
                            clickAction(viewHolder.layoutPosition, it)
                        }
                    }
                }
                holders.add(WeakReference(viewHolder))
                viewHolder
            }
            else -> FooterViewHolder(
                FxFooterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    fun setListener(builder: ListenerBuilder.() -> Unit) {
        // Each call builds a fresh ListenerBuilder and replaces the previous one, so handlers from
        // earlier calls are dropped.
        listenerBuilder = ListenerBuilder().apply { this.builder() }
    }

    /**
     * The protected views are lateinit and assigned only in subclass init blocks, so bindItem must
     * not run on a plain TemplateViewHolder.
     */
    open inner class TemplateViewHolder(binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        protected lateinit var root: View
        protected lateinit var thumbImg: SimpleDraweeView
        protected lateinit var newTag: ImageView
        protected lateinit var hotTag: ImageView
        protected lateinit var proTag: ImageView
        protected lateinit var resTag: ImageView
        protected lateinit var debugInfos: TextView

        val context: Context get() = itemView.context

        @SuppressLint("SetTextI18n")
        fun bindItem(position: Int) {
            items.getOrNull(position)?.also { data ->
                with(root) { tag = data.videoPreviewUrl }
                var isApngUsed = false
                val thumbWebP = data.v2PreviewUrl
                    ?.takeIf {
                        it.isNotEmpty() && it.endsWith(".webp")
                    }
                if (thumbWebP != null) {
                    isApngUsed=true
                    val thumbWebpUrl = PackageUrlResolver.resolveUrl(context, thumbWebP)
                    val lastController = thumbImg.controller
                    // The controller's content description holds the URL it was built for, so
                    // rebinding the same URL keeps the current controller and its running
                    // animation.
                    if (lastController == null || thumbWebpUrl != lastController.contentDescription) {
                        val controller =
                            Fresco.newDraweeControllerBuilder().setUri(thumbWebpUrl).setControllerListener(object:
                                BaseControllerListener<ImageInfo?>() {
                                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
                                    if (anim != null) {
                                        // Keyed by the position captured at bind time, so a
                                        // recycled holder rebound elsewhere leaves its old entry
                                        // in place until that key is overwritten.
                                        animatables[position] = anim
                                    }
                                }

                                override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {}
                                override fun onFailure(id: String, throwable: Throwable) {}
                            })
                                .setContentDescription(thumbWebpUrl)
                                .build()
                        thumbImg.controller = controller
                    }
                }
                if (!isApngUsed) {
                    thumbImg.setImageURI(PackageUrlResolver.resolveUrl(context, data.v1PreviewUrl))
                }
                newTag.isVisible = (data.subscriptTypeNew == 1)
                hotTag.isVisible = (data.subscriptTypeHot == 1)
                // The badge appears for charge levels above 1, and never for paid users.
                val isProVisible = data.chargeLevel > 1
                        && !SnapConfig.getInstance().isPaidUser
                proTag.isVisible = isProVisible
                if (isProVisible) {
                    // Level 3 shows the ad icon, every other paid level the pro icon.
                    when (data.chargeLevel) {
                        3 -> proTag.setImageResource(R.drawable.ic_tips_ad)
                        else -> proTag.setImageResource(R.drawable.ic_fx_pro_tag)
                    }
                }
                if (data.extraObject?.gestureType == "hand") {
                    resTag.setImageResource(R.drawable.ic_home_res_type_hand)
                    resTag.isVisible = true
                } else {
                    resTag.isVisible = false
                }
            }
        }

        fun refreshAnimations() {
            // Positions in the current list start if they are not already running; every other
            // stored animation is stopped, whether or not it is on screen.
            animatables.entries.forEach { (position, animatable) ->
                if (positions.contains(position)) {
                    if (!animatable.isRunning) {
                        animatable.start()
                    }
                } else {
                    animatable.stop()
                }
            }
        }

    }

    inner class DefaultViewHolder(binding: FxTemplate169ItemBinding) : TemplateViewHolder(binding) {
        /**
         * These assignments fill the lateinit fields that bindItem relies on, before any bind can
         * happen.
         */
        init {
            root = binding.root
            thumbImg = binding.thumbImage
            newTag = binding.newTagImage
            hotTag = binding.hotTagImage
            proTag = binding.proTagImage
            resTag = binding.resTagImage
            debugInfos = binding.debugInfosText
        }
    }

    inner class SquareViewHolder(binding: FxTemplate11ItemBinding) : TemplateViewHolder(binding) {
        init {
            root = binding.root
            thumbImg = binding.thumbImage
            newTag = binding.newTagImage
            hotTag = binding.hotTagImage
            proTag = binding.proTagImage
            resTag = binding.resTagImage
            debugInfos = binding.debugInfosText
        }
    }

    inner class FooterViewHolder(binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * 列表监听器构建器
     */
    inner class ListenerBuilder {
        /**
         * 点击事件回调
         */
        var clickAction: (position: Int, data: ResourceBean) -> Unit = { _, _ -> }
            private set

        /**
         * Calling it again replaces the earlier handler instead of adding another.
         */
        fun onItemClick(listener: (position: Int, data: ResourceBean) -> Unit) {
            clickAction = listener
        }
    }
}
