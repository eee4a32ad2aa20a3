/*
 * Turns ad fills, impressions, revenue, launches and country signals into analytics events.
 * Impression and revenue totals are compared with per-country percentile thresholds read through
 * IaaSettings, and a tier event is logged only when IaaSettings.markFirstShow returns true for its
 * id. Running counters live in nullable fields that load from IaaSettings on first use and are
 * written back after each update, while the threshold tables are fetched lazily through
 * CachedProvider. Time-boxed events depend on the one-day, three-day and one-week ends stored by
 * initIntervals, and on midnight anchors that onImpression and onRetention create on their first
 * run and later set to -1 to stop their flows. onCountryChanged stores the first known country,
 * which onFill, onImpression and onRevenue all need before they check any threshold.
 */
package com.cydelor.iaa.sdk

import android.text.TextUtils
import com.cydelor.analytics.Analytics
import com.cydelor.baseevent.attribution.AttributionData
import com.cydelor.common.utils.LogUtils
import androidx.core.util.Supplier
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlin.reflect.KProperty

@Suppress("unused", "MemberVisibilityCanBePrivate")
object AdsAnalytic {
    private const val TAG = "iaa_AdsAnalytic"
    /**
     * Days and weeks are fixed second counts, so the day numbers below are whole 86400-second
     * steps from a local-midnight anchor.
     */
    private const val SECOND_IN_DAY = 86400L
    private const val SECOND_IN_WEEK = 604800L

    /**
     * A property delegate that calls the supplier on each read until it yields a non-null value,
     * then keeps returning that value; a null result is not cached, so the supplier is asked again
     * on the next read.
     */
    private class CachedProvider<T>(private val provider: Supplier<T?>) {

        private var cachedValue: T? = null

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            if (cachedValue == null) {
                cachedValue = provider.get()
            }
            return cachedValue
        }
    }

    /**
     * These are threshold tables from IaaSettings, each fetched on first read; while a table is
     * absent, the code that reads it skips its checks through the ?. chains or the early return.
     */
    private val arpu by CachedProvider(Supplier<Arpu?> { IaaSettings.getArpu() })
    private val ipu by CachedProvider(Supplier<Ipu?> { IaaSettings.getIpu() })
    private val ecpm by CachedProvider(Supplier<Ecpm?> { IaaSettings.getEcpm() })
    private val mtc by CachedProvider(Supplier<Mtc?> { IaaSettings.getMtc() })

    private val oneDayArpu by CachedProvider(Supplier<One_Day_Arpu?> { IaaSettings.getOneDayArpu() })
    private val oneDayIpu by CachedProvider(Supplier<One_Day_Ipu?> { IaaSettings.getOneDayIpu() })
    private val oneDayMtc by CachedProvider(Supplier<One_Day_Mtc?> { IaaSettings.getOneDayMtc() })



    /**
     * These are in-memory copies of persisted counters, where null means not yet loaded; the first
     * onRevenue or onImpression call fills them from IaaSettings, or with zero when nothing is
     * stored.
     */
    private var totalRevenue: Double? = null
    private var oneWeekRevenue: Double? = null
    private var totalImpressions: Int? = null

    private fun todayStartSeconds(): Long {
        return Date().startOfDaySeconds()
    }

    /**
     * Returns the epoch second of midnight of this date in the default time zone. Milliseconds are
     * not cleared, but the integer division by 1000 drops them, so for example 10:15:30.250
     * becomes 00:00:00.250 and then the exact midnight second.
     */
    private fun Date.startOfDaySeconds(): Long {
        val cal = Calendar.getInstance()
        cal.time = this
        // 清零时分秒
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        val startOfDay = cal.time
        return startOfDay.time / 1000
    }

    /**
     * 上报Adjust渠道参数
     */
    fun reportAdjustAttribution(adjustAttrBean: AttributionData) {
        // Logs adjust_tracker with campaign_id and channel. An empty or null campaign is sent as
        // "0", while network goes through a string template, so a null network is sent as the text
        // null.
        val params = HashMap<String, String>()
        // 如果参数为空，默认为0
        if (TextUtils.isEmpty(adjustAttrBean.campaign)) {
            params.put("campaign_id", "0")
        } else {
            params.put("campaign_id", "${adjustAttrBean.campaign}")
        }
        params.put("channel", "${adjustAttrBean.network}")
        Analytics.logEventWithParams(IaaSettings.appContext, "adjust_tracker", params)
    }

    /**
     * Logs the weekly ARPU tier events from top50 up to the entry at maxIndex, each only if
     * markFirstShow returns true, so a user who jumps several tiers still gets the skipped ones.
     * For example, maxIndex 2 covers top50, top40 and top30. Values outside 0..3 do nothing, which
     * also keeps the array index in bounds.
     */
    fun supplementWeekRevenueEvents(maxIndex: Int) {
        if (maxIndex > 3 || maxIndex < 0) {
            // 只能位于[0, 3]
            return
        }
        val revenueSupplementEventIds = arrayOf(
            "adltv_oneweek_top50percent",
            "adltv_oneweek_top40percent",
            "adltv_oneweek_top30percent",
            "adltv_oneweek_top20percent"
        )
        for (index in 0..maxIndex) {
            if (IaaSettings.markFirstShow(revenueSupplementEventIds[index])) {
                LogUtils.debug(
                    TAG,
                    "Supplement revenue ad event! id=" +
                        "${revenueSupplementEventIds[index]}"
                )
                Analytics.logEvent(
                    IaaSettings.appContext,
                    revenueSupplementEventIds[index]
                )
            }
        }
    }

    /**
     * This mirrors the weekly version for the one-day tier ids. onRevenue passes the index of the
     * tier just below the one reached, so reaching top10 passes 3, which covers top50 through
     * top20.
     */
    fun supplementOneDayRevenueEvents(maxIndex: Int) {
        if (maxIndex > 3 || maxIndex < 0) {
            // 只能位于[0, 3]
            return
        }
        val revenueSupplementEventIds = arrayOf(
            "adltv_oneday_top50percent",
            "adltv_oneday_top40percent",
            "adltv_oneday_top30percent",
            "adltv_oneday_top20percent"
        )
        for (index in 0..maxIndex) {
            if (IaaSettings.markFirstShow(revenueSupplementEventIds[index])) {
                LogUtils.debug(
                    TAG,
                    "Supplement one day revenue ad event! id=" +
                        "${revenueSupplementEventIds[index]}"
                )
                Analytics.logEvent(
                    IaaSettings.appContext,
                    revenueSupplementEventIds[index]
                )
            }
        }
    }

    /**
     * 分发广告填充
     */
    fun onFill(format: String, price: BigDecimal) {
        // For the stored country, compares the fill price with that country's first hierarchy
        // value divided by 1000. Both are rounded half-up to 6 decimals, and an event is logged
        // only when the price is strictly higher; the ecpm parameter is the rounded price times
        // 1000. For example, hierarchyOne 2.5 gives 0.0025, and a Rewarded price of 0.003 passes
        // and sends ecpm 3.0. Formats other than Rewarded and Interstitial log nothing.
        LogUtils.debug(TAG, "Do fill, format=$format, price=$price")
        val countryCode = IaaSettings.getCountryCode()
        LogUtils.debug(TAG, "Now the country code=$countryCode")
        if (countryCode != null) {
            // Without a loaded eCPM table the method returns here. Every entry whose country
            // matches is checked, so several entries for one country can each log a fill event.
            val topValues = ecpm?.data?.ECPM ?: return
            topValues.forEach {
                if (it.country == countryCode) {
                    val params = HashMap<String, String>()
                    params["ad_format"] = format
                    params["country"] = countryCode
                    if ("Rewarded" == format) {
                        // 埋激励广告填充
                        val first = BigDecimal.valueOf(it.AdRewardVideoAd.hierarchyOne * 1.0 / 1000.0)
                            .setScale(6, BigDecimal.ROUND_HALF_UP).toDouble()
                        val value = price.setScale(6, BigDecimal.ROUND_HALF_UP).toDouble()
                        if (value > first) {
                            params["ecpm"] = (value * 1_000).toString()
                            LogUtils.debug(TAG, "Reward ad event!")
                            Analytics.logEventWithParams(
                                IaaSettings.appContext, "ad_unit_rewardvideo_fill",
                                params
                            )
                        }
                    } else if ("Interstitial" == format) {
                        // 埋插屏广告填充
                        val first = BigDecimal.valueOf(it.InterstitialAd.hierarchyOne * 1.0 / 1000.0)
                            .setScale(6, BigDecimal.ROUND_HALF_UP).toDouble()
                        val value = price.setScale(6, BigDecimal.ROUND_HALF_UP).toDouble()
                        if (value > first) {
                            params["ecpm"] = (value * 1_000).toString()
                            LogUtils.debug(TAG, "Inter ad event!")
                            Analytics.logEventWithParams(
                                IaaSettings.appContext, "ad_unit_inter_fill",
                                params
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 分发广告曝光
     */
    fun onImpression() {
        LogUtils.debug(TAG, "impression!")
        // The count is loaded from IaaSettings only once and then kept in memory; each call adds
        // one and writes the new value back.
        if (totalImpressions == null) {
            totalImpressions = IaaSettings.getImpressions()
            if (totalImpressions == null) {
                totalImpressions = 0
                IaaSettings.setImpressions(totalImpressions)
            }
        }
        totalImpressions = totalImpressions?.plus(1)
        LogUtils.debug(TAG, "Total impressions: $totalImpressions")
        IaaSettings.setImpressions(totalImpressions)
        // 拿到的广告展示次数
        val realImpressions: Int = totalImpressions!!
        // 用户画像-ipu
        val countryCode = IaaSettings.getCountryCode()
        LogUtils.debug(TAG, "Now the country code=$countryCode")
        if (countryCode != null) {
            val topValues = ipu?.data?.IPU
            topValues?.forEach {
                if (it.country == countryCode) {
                    var eventId: String? = null
                    // Tiers are tested from top10 downward, so only the highest tier reached is
                    // picked, and the thresholds need to fall from top10 to top50 for this order
                    // to mean anything. For example, with top10 50 and top20 30, a count of 35
                    // gives ad_impression_top20percent. Unlike the revenue tiers, lower tiers are
                    // not backfilled here.
                    if (realImpressions >= it.topValue.top10) {
                        eventId = "ad_impression_top10percent"
                    } else if (realImpressions >= it.topValue.top20) {
                        eventId = "ad_impression_top20percent"
                    } else if (realImpressions >= it.topValue.top30) {
                        eventId = "ad_impression_top30percent"
                    } else if (realImpressions >= it.topValue.top40) {
                        eventId = "ad_impression_top40percent"
                    } else if (realImpressions >= it.topValue.top50) {
                        eventId = "ad_impression_top50percent"
                    }
                    if (eventId != null) {
                        if (IaaSettings.markFirstShow(eventId)) {
                            LogUtils.debug(TAG, "impression ad event! id=$eventId")
                            Analytics.logEvent(
                                IaaSettings.appContext,
                                eventId
                            )
                        } else {
                            LogUtils.debug(TAG, "impression have occurred! id=$eventId")
                        }
                    }
                }
            }

            val now = IaaSettings.currentTimeSeconds()
            // 用户画像-ipu 一天内
            if (now <= IaaSettings.getOneDayEnd()) {
                val oneDayIpuBean = oneDayIpu?.data?.oneDayIPU
                oneDayIpuBean?.forEach {
                    if (it.country == countryCode) {
                        var eventId: String? = null
                        if (realImpressions >= it.topValue.top10) {
                            eventId = "adshow_oneday_top10percent"
                        } else if (realImpressions >= it.topValue.top20) {
                            eventId = "adshow_oneday_top20percent"
                        } else if (realImpressions >= it.topValue.top30) {
                            eventId = "adshow_oneday_top30percent"
                        } else if (realImpressions >= it.topValue.top40) {
                            eventId = "adshow_oneday_top40percent"
                        } else if (realImpressions >= it.topValue.top50) {
                            eventId = "adshow_oneday_top50percent"
                        }

                        if (eventId != null) {
                            if (IaaSettings.markFirstShow(eventId)) {
                                LogUtils.debug(TAG, "one day show ad event! id=$eventId")
                                Analytics.logEvent(
                                    IaaSettings.appContext,
                                    eventId
                                )
                            } else {
                                LogUtils.debug(TAG, "one day show have occurred! id=$eventId")
                            }
                        }
                    }
                }
            }

            // 用户首次展示广告
            if (now <= IaaSettings.getThreeDayEnd()) {
                // The ad-show flow anchors at midnight of the day of the first impression inside
                // the three-day window, and it seeds the expected window from that same anchor.
                var start = IaaSettings.getAdShowStart()
                if (start == null) {
                    LogUtils.debug(TAG, "ad show start first time!")
                    start = todayStartSeconds()
                    IaaSettings.setAdShowStart(start)
                    IaaSettings.setAdShowExpectLower(start)
                }
                // -1 marks the flow as ended; because this check sits at the end of the method,
                // returning here skips only the ad-show logic.
                if (start == -1L) {
                    LogUtils.debug(TAG, "ad show flow terminated!")
                    return
                }
                val expectIn = IaaSettings.getAdShowExpectLower()
                // expectIn is a pair of bounds from IaaSettings. Before the first bound nothing
                // happens; inside [first, second) the whole days since the anchor pick the event;
                // at or past second the flow stops for good. For example, with an anchor at
                // midnight, a show 30 hours later gives day 1 and ad_show_day1, while day counts
                // other than 1 and 2 log nothing but still move the window.
                if (now < expectIn.first) {
                    LogUtils.debug(TAG, "Already ad show today,Do nothing!")
                    return
                }
                if (now >= expectIn.first && now < expectIn.second) {
                    val newDayIn = ((now - start) / (SECOND_IN_DAY)).toInt()
                    var showEventId: String? = null
                    if (newDayIn == 1) {
                        showEventId = "ad_show_day1"
                    } else if (newDayIn == 2) {
                        showEventId = "ad_show_day2"
                    }
                    LogUtils.debug(TAG, "ad show ad event! id=$showEventId")
                    showEventId?.let {
                        Analytics.logEvent(
                            IaaSettings.appContext,
                            it
                        )
                    }
                    // Passes the window's upper bound to setAdShowExpectLower, so the next show is
                    // judged against the window that IaaSettings builds from it.
                    IaaSettings.setAdShowExpectLower(expectIn.second)
                } else {
                    LogUtils.debug(TAG, "Terminate ad show flow!")
                    IaaSettings.setAdShowStart(-1L)
                }
            }
        }

    }


    /**
     * 初始化一周/天时间
     */
    fun initIntervals() {
        // Sets each window end only when none is stored, so repeated calls keep the first values.
        // Nothing in this object moves the one-day or three-day end later, while onRevenue rolls
        // the week end forward.
        if (IaaSettings.getOneWeekEnd() == null) {
            // 周划分
            IaaSettings.setOneWeekEnd(IaaSettings.currentTimeSeconds() + SECOND_IN_WEEK)
        }
        if (IaaSettings.getOneDayEnd() == null) {
            // 天划分
            IaaSettings.setOneDayEnd(IaaSettings.currentTimeSeconds() + SECOND_IN_DAY)
        }
        if (IaaSettings.getThreeDayEnd() == null) {
            // 三天划分
            IaaSettings.setThreeDayEnd(IaaSettings.currentTimeSeconds() + SECOND_IN_DAY * 3)
        }
    }


    /**
     * 重新留存
     */
    fun onRetention() {
        LogUtils.debug(TAG, "retention!")
        // This works like the ad-show flow but counts launches. The first call only stores today's
        // midnight as the anchor and the initial expected window, and it logs nothing. Later calls
        // inside the window log dayN_retention from the whole days since the anchor, with 7 or
        // more mapped to day7_retention; for example, an anchor at Monday midnight and a launch on
        // Wednesday at noon give 2 days and day2_retention, while day 0 logs nothing. A call at or
        // past the window's second bound sets the anchor to -1, which ends the flow.
        var cnt = IaaSettings.getRetentionStart()
        if (cnt == null) {
            // 首次初始化时间 设定预期 单位为秒
            LogUtils.debug(TAG, "New user start first time!")
            cnt = todayStartSeconds()
            IaaSettings.setRetentionStart(cnt)
            IaaSettings.setRetentionExpectLower(cnt)
            return
        }
        if (cnt == -1L) {
            LogUtils.debug(TAG, "New user flow terminated!")
            return
        }
        val now = IaaSettings.currentTimeSeconds()
        val expectIn = IaaSettings.getRetentionExpectLower()
        if (now < expectIn.first) {
            LogUtils.debug(TAG, "Already startup today,Do nothing!")
            return
        }
        if (now >= expectIn.first && now < expectIn.second) {
            val newDayIn = ((now - cnt) / (SECOND_IN_DAY)).toInt()
            var eventId: String? = null
            if (newDayIn == 1) {
                eventId = "day1_retention"
            } else if (newDayIn == 2) {
                eventId = "day2_retention"
            } else if (newDayIn == 3) {
                eventId = "day3_retention"
            } else if (newDayIn == 4) {
                eventId = "day4_retention"
            } else if (newDayIn == 5) {
                eventId = "day5_retention"
            } else if (newDayIn == 6) {
                eventId = "day6_retention"
            } else if (newDayIn >= 7) {
                eventId = "day7_retention"
            }
            LogUtils.debug(TAG, "retention ad event! id=$eventId")
            eventId?.let {
                Analytics.logEvent(
                    IaaSettings.appContext,
                    it
                )
            }
            IaaSettings.setRetentionExpectLower(expectIn.first)
        } else {
            LogUtils.debug(TAG, "Terminate new user flow!")
            IaaSettings.setRetentionStart(-1L)
        }
    }


    /**
     * 看广告收益
     */
    fun onRevenue(euro: Double) {
        // Adds the amount to both the lifetime total and the weekly sum. Both are loaded lazily,
        // as totalImpressions is, and written back to IaaSettings on every call.
        val money = 1 * euro
        LogUtils.debug(TAG, "revenue=$money")
        if (totalRevenue == null) {
            totalRevenue = IaaSettings.getTotalRevenue()
            if (totalRevenue == null) {
                totalRevenue = 0.0
                IaaSettings.setTotalRevenue(totalRevenue)
            }
        }
        totalRevenue = totalRevenue?.plus(money)
        IaaSettings.setTotalRevenue(totalRevenue)
        LogUtils.debug(TAG, "Now the total revenue=$totalRevenue")

        if (oneWeekRevenue == null) {
            oneWeekRevenue = IaaSettings.getOneWeekRevenue()
            if (oneWeekRevenue == null) {
                oneWeekRevenue = 0.0
                IaaSettings.setOneWeekRevenue(oneWeekRevenue)
            }
        }
        oneWeekRevenue = oneWeekRevenue?.plus(money)

        // 上报并重置一周收益
        var now = IaaSettings.currentTimeSeconds()
        // When no week end is stored, the fallback 0 makes this check pass at once. The weekly sum
        // is rounded half-up to 6 decimals before it is sent, so 0.12345678 goes out as 0.123457.
        // It already includes this call's amount, and the next week starts from now with an empty
        // sum.
        if (now >= (IaaSettings.getOneWeekEnd() ?: 0L)) {
            val revenueThisWeek =
                BigDecimal.valueOf(oneWeekRevenue!!).setScale(6, BigDecimal.ROUND_HALF_UP)
                    .toDouble()
            val params = HashMap<String, String>()
            params["revenue"] = revenueThisWeek.toString()
            LogUtils.debug(TAG, "In this week, total revenue=$revenueThisWeek")
            Analytics.logEventWithParams(
                IaaSettings.appContext,
                "ad_oneweek_impression_revenue",
                params
            )
            IaaSettings.setOneWeekEnd(now + SECOND_IN_WEEK)
            oneWeekRevenue = 0.0
        }
        IaaSettings.setOneWeekRevenue(oneWeekRevenue)

        // 用户画像-arpu
        var realRevenue = totalRevenue!!
        val countryCode = IaaSettings.getCountryCode()
        LogUtils.debug(TAG, "Now the country code=$countryCode")
        if (countryCode != null) {
            val topValues = arpu?.data?.ARPU
            topValues?.forEach {
                if (it.country == countryCode) {
                    var eventId: String? = null
                    if (realRevenue >= it.topValue.top10) {
                        supplementWeekRevenueEvents(3)
                        eventId = "adltv_oneweek_top10percent"
                    } else if (realRevenue >= it.topValue.top20) {
                        supplementWeekRevenueEvents(2)
                        eventId = "adltv_oneweek_top20percent"
                    } else if (realRevenue >= it.topValue.top30) {
                        supplementWeekRevenueEvents(1)
                        eventId = "adltv_oneweek_top30percent"
                    } else if (realRevenue >= it.topValue.top40) {
                        supplementWeekRevenueEvents(0)
                        eventId = "adltv_oneweek_top40percent"
                    } else if (realRevenue >= it.topValue.top50) {
                        eventId = "adltv_oneweek_top50percent"
                    }
                    if (eventId != null) {
                        if (IaaSettings.markFirstShow(eventId)) {
                            LogUtils.debug(TAG, "revenue ad event! id=$eventId")
                            Analytics.logEvent(
                                IaaSettings.appContext,
                                eventId
                            )
                        } else {
                            LogUtils.debug(TAG, "revenue have occurred! id=$eventId")
                        }
                    }
                }
            }

            // 用户画像-arpu-1day 24 hours
            if (now <= IaaSettings.getOneDayEnd()) {
                val oneDayArpuBean = oneDayArpu?.data?.oneDayARPU
                oneDayArpuBean?.forEach {
                    if (it.country == countryCode) {
                        var eventId: String? = null
                        if (realRevenue >= it.topValue.top10) {
                            supplementOneDayRevenueEvents(3)
                            eventId = "adltv_oneday_top10percent"
                        } else if (realRevenue >= it.topValue.top20) {
                            supplementOneDayRevenueEvents(2)
                            eventId = "adltv_oneday_top20percent"
                        } else if (realRevenue >= it.topValue.top30) {
                            supplementOneDayRevenueEvents(1)
                            eventId = "adltv_oneday_top30percent"
                        } else if (realRevenue >= it.topValue.top40) {
                            supplementOneDayRevenueEvents(0)
                            eventId = "adltv_oneday_top40percent"
                        } else if (realRevenue >= it.topValue.top50) {
                            eventId = "adltv_oneday_top50percent"
                        }
                        if (eventId != null) {
                            if (IaaSettings.markFirstShow(eventId)) {
                                LogUtils.debug(TAG, "one day revenue ad event! id=$eventId")
                                Analytics.logEvent(
                                    IaaSettings.appContext,
                                    eventId
                                )
                            } else {
                                LogUtils.debug(TAG, "one day revenue have occurred! id=$eventId")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 当地区变化时
     */
    fun onCountryChanged(country: String?) {
        // Empty or null codes are ignored. The country is stored only when none is set yet, so
        // later changes are logged but not saved, and user_country_code is sent only for that
        // first value. The closing onRevenue(0.0) leaves the totals unchanged but reruns the
        // week-end check and the ARPU tier checks with the stored country.
        if (TextUtils.isEmpty(country)
        ) {
            return
        }
        var oldCode = IaaSettings.getCountryCode()
        LogUtils.info(TAG, "Current country now=$oldCode, new=$country")
        if (TextUtils.isEmpty(oldCode)) {
            IaaSettings.setCountryCode(country)
            val params = HashMap<String, String>()
            params["country_code"] = country!!
            // 用户所在区域
            Analytics.logEventWithParams(IaaSettings.appContext, "user_country_code", params)
        }
        // check arpu
        onRevenue(0.0)
    }
}
