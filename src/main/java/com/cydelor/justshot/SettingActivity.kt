/*
 * Builds a settings screen that shows subscription status, a watermark switch, a horizontal row of
 * share targets, feedback and rate entries, and the app version. onCreate inflates the binding and
 * runs initViews before bindListeners, so listeners are attached to views that are already
 * configured. onResume re-reads SnapConfig every time the screen returns, so the status panels and
 * the switch reflect changes made elsewhere, such as in SubscribeActivity. One ShareHelper is
 * built in initViews with the recommendation text, and onItemClick reuses it for every share
 * target.
 */
package com.cydelor.justshot

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.analytics.Analytics
import com.cydelor.common.utils.AppStateUtil
import com.cydelor.ui.list.adapter.OnItemClickListener
import com.cydelor.justshot.binding.SettingActivityBinding
import com.cydelor.justshot.share.ShareItemAdapter
import com.cydelor.justshot.subscribe.SubscribeActivity
import com.cydelor.share.apps.ShareHelper
import com.cydelor.util.ToastUtil
import com.cydelor.util.VersionUtils
import fx.camera.effects.R
import java.util.Collections

class SettingActivity : BaseActivity(), OnItemClickListener {

    private lateinit var binding: SettingActivityBinding
    private var shareHelper: ShareHelper? = null
    /**
     * Makes sure the top padding from onCutoutResult is applied at most once per activity
     * instance, even if cutout results arrive more than once.
     */
    private var paddingApplied = false

    companion object {
        fun start(context: Context) {
            Intent(context, SettingActivity::class.java)
                    .also { context.startActivity(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        bindListeners()
    }

    /**
     * Pads the root down by the bottom edge of the cutout rect, or by dp_34 when rect is null.
     * Nothing happens until SnapConfig is ready and the binding exists. In that case
     * paddingApplied stays false, so a later callback can still apply the padding.
     */
    override fun onCutoutResult(hasCutout: Boolean, rect: Rect?, otherRect: Rect?) {
        super.onCutoutResult(hasCutout, rect, otherRect)
        if (!SnapConfig.getInstance().isReady) {
            return
        }
        if (!paddingApplied && ::binding.isInitialized) {
            paddingApplied = true
            binding.root.setPadding(0, rect?.bottom ?: resources.getDimensionPixelOffset(R.dimen.dp_34), 0, 0)
        }
    }

    /**
     * Exactly one of the two status layouts is visible, chosen by isPaidUser. The binding is
     * already set here because onCreate has run.
     */
    override fun onResume() {
        super.onResume()
        Analytics.logScreen(applicationContext, "settings_show")
        if (SnapConfig.getInstance().isPaidUser) {
            binding.subscribedStatusLayout.visibility = View.VISIBLE
            binding.unSubscribedStatusLayout.visibility = View.GONE
        } else {
            binding.subscribedStatusLayout.visibility = View.GONE
            binding.unSubscribedStatusLayout.visibility = View.VISIBLE
        }
        // The switch is checked when the watermark is on. If this assignment changes the switch
        // state, the listener set in bindListeners runs as well.
        binding.watermarkSwitch.isChecked = !SnapConfig.getInstance().isWatermarkOff
    }

    private fun initViews() {
        binding.shareRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Every item gets a dp_4 right gap and dp_24 above and below. Only the item at layout
        // position 0 also gets a dp_12 left gap, so the row starts indented.
        binding.shareRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = resources.getDimensionPixelOffset(R.dimen.dp_4)
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = resources.getDimensionPixelOffset(R.dimen.dp_12)
                }
                outRect.top = resources.getDimensionPixelOffset(R.dimen.dp_24)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.dp_24)
            }
        })
        val shareItemList = ArrayList<ShareItemAdapter.ShareItem>()
        // The adapter list holds every ShareItem constant, in declaration order.
        Collections.addAll(shareItemList, *ShareItemAdapter.ShareItem.values())
        val shareItemAdapter = ShareItemAdapter(this@SettingActivity, shareItemList, binding.shareRecyclerView)
        shareItemAdapter.setOnItemClickListener(this)
        binding.shareRecyclerView.adapter = shareItemAdapter

        // This runs before bindListeners attaches the change listener, so setting the initial
        // state here does not trigger it.
        binding.watermarkSwitch.isChecked = !SnapConfig.getInstance().isWatermarkOff

        val versionName = VersionUtils.getVersionName(applicationContext)
        binding.versionText.text = "V$versionName"
        // The shared text is recommend_text, a newline, then a store link chosen by the running
        // packageName. Any package not matched explicitly falls through to the else branch.
        shareHelper = ShareHelper(this, "", null, "text/plain")
        shareHelper?.setText(resources.getString(R.string.recommend_text) + "\n" + when (packageName) {
            "sweetsnap.lite.snapchat" -> "https://play.google.com/store/apps/details?id=sweetsnap.lite.snapchat"
            "fx.camera.effects" -> "https://play.google.com/store/apps/details?id=fx.camera.effects"
            else -> "https://play.google.com/store/apps/details?id=com.video.fx.live"
        })

        // API 24 and later read the first entry of configuration.locales; older versions read the
        // single deprecated locale. Any language code that starts with "ar" switches the banner
        // background.
        val language = if (Build.VERSION.SDK_INT >= 24) resources.configuration.locales.get(0) else resources.configuration.locale
        if (language.language.lowercase().startsWith("ar")) {
            binding.subscribeStatusLayout.setBackgroundResource(R.drawable.bg_arbic_setting_banner)
        }
    }

    private fun bindListeners() {
        binding.settingBackImage.setOnClickListener { finish() }

        // The banner opens the subscription screen only for unpaid users. For paid users a click
        // does nothing.
        binding.subscribeStatusLayout.setOnClickListener {
            if (!SnapConfig.getInstance().isPaidUser) {
                SubscribeActivity.start(this@SettingActivity, "banner")
                Analytics.logEvent(applicationContext, "settings_click", "function", "banner")
            }
        }
        // Turning the switch on always stores status 1. Turning it off stores 0 only for paid
        // users. Unpaid users are sent to SubscribeActivity and the switch is forced back on,
        // which re-enters this listener with isChecked true and stores 1.
        binding.watermarkSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            Analytics.logEvent(applicationContext, "settings_click", "function", "watermark")
            if (isChecked) {
                SnapConfig.getInstance().setWatermarkStatus(1)
            } else {
                if (!SnapConfig.getInstance().isPaidUser) {
                    SubscribeActivity.start(this@SettingActivity, "watermark")
                    buttonView.isChecked = true
                } else {
                    SnapConfig.getInstance().setWatermarkStatus(0)
                }
            }
        }
        binding.feedBackLayout.setOnClickListener {
            FeedBackActivity.start(this@SettingActivity)
            Analytics.logEvent(applicationContext, "settings_click", "function", "feedback")
        }
        binding.rateUsLayout.setOnClickListener {
            try {
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 存在手机里没安装应用市场的情况，跳转会包异常
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtil.showToastMessage(this@SettingActivity, resources.getString(R.string.please_install_google_play))
                e.printStackTrace()
            }
            Analytics.logEvent(applicationContext, "settings_click", "function", "rate")
        }
    }

    /**
     * The share event is logged before the fast-click check, so taps rejected by isFastClick are
     * still logged but share nothing. Values 0 to 5 each pass a fixed code to ShareHelper.share.
     * Any other value does nothing.
     */
    override fun onItemClick(view: View?, shareItem: Int) {
        Analytics.logEvent(applicationContext, "settings_click", "function", "share")
        if (AppStateUtil.isFastClick()) {
            return
        }
        when (shareItem) {
            0 -> shareHelper?.share(65557)
            1 -> shareHelper?.share(65554)
            2 -> shareHelper?.share(65544)
            3 -> shareHelper?.share(65556)
            4 -> shareHelper?.share(65545)
            5 -> shareHelper?.share(65552)
        }
    }
}
