/*
 * Feeds a RecyclerView of template preview cards, each with a thumbnail, tags and a looping
 * network video player, and picks one of three layouts from the item's preview ratio. Holders are
 * indexed by adapter position in a SparseArray while attached. The playback and cache methods
 * (playPreview, updatePlayback, pauseAt, stopPreview, getCachedPath, isCached) look holders up
 * there, so they only reach items on screen. currentPosition is set by the playback calls and
 * decides whether a first rendered frame may hide the thumbnail. Detached holders are kept in a
 * separate set so that releasePlayers can free every player it has seen.
 */
package com.cydelor.justshot.fxcapture.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.Player
import com.cydelor.resource.PackageUrlResolver
import com.cydelor.justshot.SnapConfig
import com.cydelor.justshot.binding.FxPreview16x9Binding
import com.cydelor.justshot.binding.FxPreview1x1Binding
import com.cydelor.justshot.binding.FxPreview9x16Binding
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import com.cydelor.justshot.fxcapture.util.addCdnSuffix
import com.cydelor.justshot.fxcapture.util.toHttps
import com.cydelor.util.LocaleUtils
import com.cydelor.util.ViewUtils
import com.cydelor.video.networkplayer.NetworkVideoView
import com.cydelor.video.networkplayer.PlayerEventListener
import fx.camera.effects.R
import java.io.File

class PreviewPageAdapter : RecyclerView.Adapter<PreviewPageAdapter.BaseViewHolder>() {
    var dataList: MutableList<ResourceRepo.ResourceBean?> = ArrayList()
        set(value) {
            field = value
            // Lists of more than three items get the last two copied to the front and the first
            // two copied to the end, and this is done on the list object passed in. For example,
            // [A,B,C,D] becomes [C,D,A,B,C,D,A,B]. Lists of three or fewer items are left as they
            // are.
            if (value.size > 3) {
                val endItem1 = value[value.size - 1]
                val endItem2 = value[value.size - 2]
                val startItem1 = value[0]
                val startItem2 = value[1]
                // Inserting the last item at 0 first and then the second-to-last at 0 keeps their
                // original order at the head.
                field.add(0, endItem1)
                field.add(0, endItem2)
                field.add(startItem1)
                field.add(startItem2)
            }
            notifyDataSetChanged()
        }

    /**
     * Chosen by position modulo the five entries, so the placeholders cycle across the list.
     */
    private val placeholders = listOf(
        R.drawable.bg_template_default_0,
        R.drawable.bg_template_default_1,
        R.drawable.bg_template_default_2,
        R.drawable.bg_template_default_3,
        R.drawable.bg_template_default_4
    )

    /**
     * Zero means no height override; only TallViewHolder reads this value.
     */
    var itemHeight = 0.0f
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Receives the adapter position and whether the player has just entered the buffering state.
     */
    private var loadingListener: ((position: Int, isLoading: Boolean) -> Unit)? = null
    private var listenerBuilder: ListenerBuilder? = null
    /**
     * Keyed by the adapter position captured when the view was attached, so a lookup by position
     * finds nothing for off-screen items.
     */
    private val holders = SparseArray<BaseViewHolder>()
    /**
     * Holds detached holders whose players have not been released yet.
     */
    private val detachedHolders = mutableSetOf<BaseViewHolder>()
    /**
     * Set by playPreview and updatePlayback and compared in the first-frame callback.
     */
    private var currentPosition = 0

    /**
     * Receiver for the configureListener block. clickAction defaults to a no-op until onClick
     * replaces it.
     */
    class ListenerBuilder {
        var clickAction: (Int) -> Unit = {}
            private set

        fun onClick(action: (Int) -> Unit) {
            clickAction = action
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * "1:1" maps to the square layout and "9:16" to the tall one. Any other ratio, a null
     * extraObject or a null item falls through to the 16:9 layout.
     */
    override fun getItemViewType(position: Int): Int {
        val ratio = dataList[position]?.extraObject?.videoPrev
        return when (ratio) {
            "1:1" -> 1
            "9:16" -> 2
            else -> 0
        }
    }

    /**
     * Attached holders are removed from the detached set as they are released so no player is
     * released twice. Both collections end up empty, and holders return only through a new attach.
     */
    fun releasePlayers() {
        val size = holders.size()
        if (size > 0) {
            for (i in 0 until size) {
                val holder = holders.valueAt(i)
                holder.playerView.release()
                detachedHolders.remove(holder)
            }
        }
        holders.clear()
        detachedHolders.forEach { it.playerView.release() }
        detachedHolders.clear()
    }

    /**
     * Does nothing when the position is not attached.
     */
    fun stopPreview(position: Int) {
        val holder = holders.get(position, null)
        holder?.playerView?.stop()
        holder?.thumbImg?.visibility = View.VISIBLE
        holder?.playBtn?.visibility = View.GONE
    }

    /**
     * Returns the file path only when the cache status is exactly 100, and an empty string
     * otherwise or when no holder is attached at that position.
     */
    fun getCachedPath(position: Int): String {
        return holders.get(position)?.takeIf { it.cacheStatus == 100 }?.cachePath ?: ""
    }

    fun isCached(position: Int): Boolean {
        return holders.get(position)?.cacheStatus == 100
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Player setup and click wiring happen once per created holder, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> SquareViewHolder(
                FxPreview1x1Binding.inflate(LayoutInflater.from(parent.context), parent, false)
            ).apply {
                setupPlayer()
                setupClick()
            }
            2 -> TallViewHolder(
                FxPreview9x16Binding.inflate(LayoutInflater.from(parent.context), parent, false)
            ).apply {
                setupPlayer()
                setupClick()
            }
            else -> DefaultViewHolder(
                FxPreview16x9Binding.inflate(LayoutInflater.from(parent.context), parent, false)
            ).apply {
                setupPlayer()
                setupClick()
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holders.put(holder.adapterPosition, holder)
        detachedHolders.remove(holder)
    }

    /**
     * The item is put back to thumbnail state, so it shows its image and no play button when it
     * scrolls back into view.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

        holder.playerView.stop()
        holder.thumbImg.visibility = View.VISIBLE
        holder.playBtn.visibility = View.GONE
        holders.remove(holder.adapterPosition)
        detachedHolders.add(holder)
    }

    /**
     * The view fields are lateinit and are assigned in each subclass's init block. They are unset
     * while this base constructor runs, so setupPlayer and setupClick must be called only after
     * construction, as onCreateViewHolder does.
     */
    open inner class BaseViewHolder(_binding: ViewBinding) : RecyclerView.ViewHolder(_binding.root) {
        protected lateinit var itemRoot: View
        protected lateinit var bgThumb: ImageView
        protected lateinit var newTag: ImageView
        protected lateinit var hotTag: ImageView
        protected lateinit var proTag: ImageView
        protected lateinit var resTag: ImageView
        protected lateinit var maskView: View
        protected lateinit var title: TextView
        lateinit var playBtn: ImageView
        lateinit var thumbImg: ImageView
        lateinit var playerView: NetworkVideoView
        lateinit var clipTxt: TextView

        /**
         * Both values are written by the player's cache listener through onCacheReady.
         */
        var cachePath = ""
            private set
        var cacheStatus = 0
            private set

        private fun onCacheReady(file: File, data: String, status: Int) {
            cachePath = file.absolutePath
            cacheStatus = status
        }

        /**
         * When a listener is configured, a click toggles the play button's visibility and reports
         * the current adapter position.
         */
        private fun onItemClick(item: View) {
            // 缩略图仍覆盖视频时不响应点击
            if (listenerBuilder != null && thumbImg.visibility != View.VISIBLE) {
                playBtn.visibility =
                    if (playBtn.visibility == View.GONE) View.VISIBLE else View.GONE
                listenerBuilder?.clickAction?.invoke(adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            // A null item returns early, leaving whatever a recycled view last showed.
            val item = dataList[position] ?: return
            adjustHeight()
            // For example, position 7 uses placeholder index 2.
            val index = position % placeholders.size
            // The same resolved URL fills both the foreground thumbnail and the background image.
            val url = PackageUrlResolver.resolve(itemView.context, item.v1PreviewUrl)
            Glide.with(itemView.context)
                .load(url)
                .apply(RequestOptions().placeholder(placeholders[index]))
                .into(thumbImg)
            Glide.with(itemView.context)
                .load(url)
                .apply(RequestOptions().placeholder(placeholders[index]))
                .into(bgThumb)
            // Falls back to the raw resShowName when the localized lookup gives null or an empty
            // string.
            title.text = LocaleUtils.getLocalizedString(item.resShowName).let {
                if (it.isNullOrEmpty()) item.resShowName else it
            }
            newTag.isVisible = item.subscriptTypeNew == 1
            hotTag.isVisible = item.subscriptTypeHot == 1
            // The tag shows only for charge levels above 1 and only for non-paid users. Level 3
            // shows the ad icon, every other paid level the pro icon.
            proTag.visibility = if (item.chargeLevel > 1 && !SnapConfig.getInstance().isPaidUser) {
                if (item.chargeLevel == 3) {
                    proTag.setImageResource(R.drawable.ic_fx_template_ad)
                } else {
                    proTag.setImageResource(R.drawable.ic_fx_template_pro)
                }
                View.VISIBLE
            } else {
                View.GONE
            }
            // Only the "hand" gesture type shows the resource tag; every other value hides it.
            if (item.extraObject.gestureType == "hand") {
                resTag.setImageResource(R.drawable.ic_home_res_type_hand)
                resTag.visibility = View.VISIBLE
            } else {
                resTag.visibility = View.GONE
            }

            clipTxt.text = item.extraObject.clipNum.toString()

            // The play button is pulsed on every bind, including binds of recycled holders.
            ViewUtils.pulse(playBtn)
        }

        open fun adjustHeight() {

        }

        /**
         * The first-frame and playback-state listeners are attached only if the player already
         * exists at setup time; otherwise this holder never reports loading or hides its thumbnail
         * on render. adapterPosition is read when each callback fires, not when it is registered.
         */
        fun setupPlayer() {
            playerView.apply {
                setAutoPlay(false)
                setLooping(true)
                player?.let {
                    setEventListener(object : PlayerEventListener {
                        override fun onRenderedFirstFrame() {
                            super.onRenderedFirstFrame()
                            // A first frame from a holder that is no longer the current position
                            // leaves its thumbnail covering the video.
                            if (this@PreviewPageAdapter.currentPosition == adapterPosition) {
                                thumbImg.visibility = View.GONE
                            }
                        }
                    })
                    it.addListener(object : Player.EventListener {
                        override fun onPlaybackStateChanged(state: Int) {
                            super.onPlaybackStateChanged(state)
                            Log.d("PreviewPageAdapter", "onPlaybackStateChanged: $state")
                            // Reports true for buffering and false for every other state, so
                            // observers see loading end when the player becomes ready, idle or
                            // ended.
                            loadingListener?.invoke(adapterPosition, state == Player.STATE_BUFFERING)
                        }
                    })
                }
                setCacheListener { file, s, i ->
                    onCacheReady(file, s, i)
                }
            }
        }

        fun setupClick() {
            maskView.setOnClickListener { onItemClick(it) }
        }
    }

    inner class DefaultViewHolder(binding: FxPreview16x9Binding) : BaseViewHolder(binding) {
        init {
            itemRoot = binding.root
            bgThumb = binding.bgThumb
            newTag = binding.newTag
            hotTag = binding.hotTag
            proTag = binding.proTag
            resTag = binding.resTag
            maskView = binding.maskView
            title = binding.titleText
            playBtn = binding.playBtn
            thumbImg = binding.thumbImg
            playerView = binding.playerView
            clipTxt = binding.clipText
        }
    }

    inner class SquareViewHolder(binding: FxPreview1x1Binding) : BaseViewHolder(binding) {
        init {
            itemRoot = binding.root
            bgThumb = binding.bgThumb
            newTag = binding.newTag
            hotTag = binding.hotTag
            proTag = binding.proTag
            resTag = binding.resTag
            maskView = binding.maskView
            title = binding.titleText
            playBtn = binding.playBtn
            thumbImg = binding.thumbImg
            playerView = binding.playerView
            clipTxt = binding.clipText
        }
    }

    inner class TallViewHolder(binding: FxPreview9x16Binding) : BaseViewHolder(binding) {
        init {
            itemRoot = binding.root
            bgThumb = binding.bgThumb
            newTag = binding.newTag
            hotTag = binding.hotTag
            proTag = binding.proTag
            resTag = binding.resTag
            maskView = binding.maskView
            title = binding.titleText
            playBtn = binding.playBtn
            thumbImg = binding.thumbImg
            playerView = binding.playerView
            clipTxt = binding.clipText
        }

        /**
         * Overrides only the player and thumbnail heights, and only when itemHeight is non-zero;
         * the 16:9 and 1:1 layouts keep their inflated sizes.
         */
        override fun adjustHeight() {
            super.adjustHeight()
            if (itemHeight != 0.0f) {
                playerView.layoutParams = playerView.layoutParams.apply {
                    height = itemHeight.toInt()
                }
                thumbImg.layoutParams = thumbImg.layoutParams.apply {
                    height = itemHeight.toInt()
                }
            }
        }
    }

    /**
     * Each call replaces the previous builder, so only the last configured click action is used.
     */
    fun configureListener(listener: ListenerBuilder.() -> Unit) {
        listenerBuilder = ListenerBuilder().apply(listener)
    }

    fun setLoadingListener(listener: (position: Int, isLoading: Boolean) -> Unit) {
        this.loadingListener = listener
    }

    /**
     * A player that is already buffering or ready is resumed in place and shown over its
     * thumbnail. Any other state, or no attached holder, goes through playPreview, which reloads
     * the source and restarts.
     */
    fun updatePlayback(position: Int) {
        // 更新当前位置
        currentPosition = position
        val playbackState = holders.get(position, null)?.playerView?.player?.playbackState
        if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            holders.get(position, null)?.playerView?.resume()
            holders.get(position, null)?.thumbImg?.visibility = View.GONE
            holders.get(position, null)?.playBtn?.visibility = View.GONE
        } else {
            playPreview(position)
        }
    }

    fun pauseAt(position: Int) {
        holders.get(position, null)?.playerView?.pause()
    }

    /**
     * When no holder is attached at this position, only currentPosition changes. The item at this
     * position must be non-null, or the lookup below throws.
     */
    fun playPreview(position: Int) {
        // 更新当前位置
        currentPosition = position
        // 从 SparseArray 中获取 ViewHolder
        val holder = holders.get(position, null)

        if (holder != null) {
            val videoUrl = dataList[position]!!.videoPreviewUrl.toHttps().addCdnSuffix(holder.itemView.context)
            holder.playBtn.visibility = View.GONE
            holder.playerView.setDataSource(videoUrl)
            // The buffering check runs before restart, so a player already buffering reports
            // loading at once instead of waiting for a state change.
            if (holder.playerView.player?.playbackState == Player.STATE_BUFFERING) {
                loadingListener?.invoke(holder.adapterPosition, true)
            }
            holder.playerView.restart()
        }
    }
}
