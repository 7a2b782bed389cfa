package com.zenlara.mentor.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.NumberProgressBar
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.network.model.UserProfileManager
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import com.zenlara.mentor.util.Util
import com.zenlara.telematics.api.model.v4.score.ScoreRating
import java.io.Serializable

/**
 * Dashboard showing the driver's totals, eco ribbon and score compared with group averages. Bar
 * sources and labels depend on EnvironmentManager.
 */
class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {

    private lateinit var bar1Text: TextView
    private lateinit var bar2Text: TextView
    private lateinit var bar3Text: TextView
    private lateinit var barYouTitle: TextView
    private var lastBar_1 = 0
    private var lastBar_2 = 0
    private var lastBar_3 = 0
    private var lastYouValue = 0

    private lateinit var containerThree: LinearLayout

    private var driverScore: Score? = null
    private var bar_1 = 0
    private var bar_2 = 0
    private var bar_3 = 0
    private var youValue = 0
    /**
     * Redraws the trip totals and the four score bars from SessionManager state. It runs again on
     * each refresh, which is why lastBar_* and lastYouValue persist between calls.
     */
    private fun refreshSummary() {
        val driverStatsSummery = SessionManager.getInstance().driverStatsSummery
        val driverScoreList = SessionManager.getInstance().driverScoreList
        // requireContext() below throws when the fragment is detached, so nothing is drawn unless
        // it is added.
        if (!isAdded) return
        // The eco icon changes only when the session flag and the entitlement are both on.
        if (SessionManager.getInstance().isEcoDrivingEnabled &&
            EntitlementManager.getInstance().isEcoDrivingEnable
        ) {
            val ecoSummaryProfile =
                SessionManager.getInstance().cacheHelper.ecoSummaryProfile
            if (ecoSummaryProfile?.scores != null) {
                // Only the first score's rating picks the eco ribbon. A null profile or null
                // scores falls back to the gray leaf.
                ecoIcon.setImageDrawable(ImageUtil.getEcoRatingRibbon(ecoSummaryProfile.scores!![0].rating))
            } else {
                ecoIcon.setImageDrawable(MentorValues.getDrawable(R.drawable.eco_leaf_gray))
            }
        }

        if (driverScoreList != null) {
            for (score in driverScoreList.scores) {
                updateDriverRibbon(score.category, score)
            }
            // youValue is zeroed only when there are no scores; otherwise it keeps whatever the
            // loop above leaves.
            if (driverScoreList.scores.isEmpty()) {
                youValue = 0
            }
        } else {
            youValue = 0
        }

        // The same isKm flag picks both the unit label and the distance conversion below, so they
        // always agree.
        if (SessionManager.getInstance().isKm) {
            mileLabel.text = MentorValues.getString(R.string.km)
        } else {
            mileLabel.text = MentorValues.getString(R.string.miles)
        }
        if (driverStatsSummery != null) {
            if (SessionManager.getInstance().isKm) {
                mileValue.text = Util.getTripKm(driverStatsSummery.totalDistance)
            } else {
                mileValue.text = Util.getTripMile(driverStatsSummery.totalDistance)
            }
            hourValue.text = DateUtil.secToHour(driverStatsSummery.totalDuration)
            tripValue.text = Util.getTripCounter(driverStatsSummery.tripCount)
        } else if (SessionManager.getInstance().isUserDoesNotHaveAnyTripYet) {
            hourValue.text = "0"
            tripValue.text = "0"
            mileValue.text = "0"
        }

        // Non-consumer builds start from COMPANY and TEAM entries. A type that is absent leaves
        // its bar at 0, and for a repeated type the last entry wins.
        if (!EnvironmentManager.isConsumer) {
            bar_1 = 0
            bar_2 = 0
            bar_3 = 0
            val driverGroupIndex = SessionManager.getInstance().driverGroupIndex
            if (driverGroupIndex != null) {
                for (index in driverGroupIndex) {
                    if (index.type.equals("COMPANY")) {
                        bar_1 = index.averageScore
                        bar_3 = index.top10Score
                    } else if (index.type.equals("TEAM")) {
                        bar_2 = index.averageScore
                    }
                }


            }
        }

        // Consumer bars compare against state average, state top-10 and country average, with
        // labels from the user profile.
        if (EnvironmentManager.isConsumer) {
            bar1Text.text = UserProfileManager.getInstance().state
            bar2Text.text = MentorValues.getString(R.string.top_10)
            bar3Text.text = UserProfileManager.getInstance().country
            bar_1 = 0
            bar_2 = 0
            bar_3 = 0
            val driverCountryStateScore = SessionManager.getInstance().driverCountryStateScore
            if (driverCountryStateScore != null) {
                for (e in driverCountryStateScore) {
                    if (e.type.equals("STATE")) {
                        bar_1 = e.averageScore
                        bar_2 = e.top10Score
                    } else if (e.type.equals("COUNTRY")) {
                        bar_3 = e.averageScore
                    }
                }
            }
        } else if (EnvironmentManager.isAmazon) {
            bar1Text.text = MentorValues.getString(R.string.your_dsp)
            bar2Text.text = MentorValues.getString(R.string.top_10)
            bar_1 = 0
            bar_2 = 0
            bar_3 = 0
            val driverGroupIndex = SessionManager.getInstance().driverGroupIndex
            if (driverGroupIndex != null) {
                for (index in driverGroupIndex) {
                    if (index.type.equals("COMPANY")) {
                        bar_1 = index.averageScore
                        bar_2 = index.top10Score
                    }
                }
            }

            // Amazon shows two comparison bars, so bar_3 stays 0 here.
            bar3Text.visibility = View.GONE
            progressBar3.visibility = View.GONE
            containerThree.visibility = View.GONE
        }

        // All four values go into one list, so every bar's percentage is computed against the same
        // set, including the zeros.
        val aryMax: MutableList<Int> = ArrayList()
        aryMax.add(youValue)
        aryMax.add(bar_1)
        aryMax.add(bar_2)
        aryMax.add(bar_3)
        // Zero means no score: the bar gets an empty label, a fixed progress of 5 and the default
        // colours.
        if (youValue == 0) {
            you_bar.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            you_bar.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            you_bar.showProgress("", 5)
            barYouTitle.setBackgroundColor((ContextCompat.getColor(requireContext(), R.color.blue_bar)))
        } else {
            // A non-zero youValue assumes driverScore was set, because the !! here throws on null.
            barYouTitle.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(driverScore!!.rating), true)
                )
            )

            you_bar.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(driverScore!!.rating), true)
                )
            )
            you_bar.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    TripUtilV4.setYouBarColor(ScoreRating.valueOf(driverScore!!.rating), false)
                )
            )

            // Only a value that differs from the last one shown uses showProgressWithNoDelay;
            // later refreshes with the same value use showProgress.
            if (youValue != lastYouValue) {
                you_bar.showProgressWithNoDelay(youValue.toString(), Util.getPercentage(aryMax, youValue),15)
                lastYouValue = youValue
            } else {
                you_bar.showProgress(youValue.toString(), Util.getPercentage(aryMax, youValue))
            }
        }

        if (bar_1 == 0) {
            progressBar1.visibility = View.VISIBLE
            progressBar1.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar1.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar1.showProgress("", 5)
        } else {
            progressBar1.visibility = View.VISIBLE

            // lastBar_1 is updated only here, so zero placeholders never reset it.
            if (bar_1 != lastBar_1) {
                progressBar1.showProgressWithNoDelay(bar_1.toString(), Util.getPercentage(aryMax, bar_1),15)
                lastBar_1 = bar_1
            } else {
                progressBar1.showProgress(bar_1.toString(), Util.getPercentage(aryMax, bar_1))
            }
        }

        if (bar_2 == 0) {
            progressBar2.visibility = View.VISIBLE
            progressBar2.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar2.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar2.showProgress("", 5)
        } else {
            progressBar2.visibility = View.VISIBLE
            if (bar_2 != lastBar_2) {
                progressBar2.showProgressWithNoDelay(bar_2.toString(), Util.getPercentage(aryMax, bar_2),15)
                lastBar_2 = bar_2
            } else {
                progressBar2.showProgress(bar_2.toString(), Util.getPercentage(aryMax, bar_2))
            }
        }

        if (bar_3 == 0) {
            progressBar3.visibility = View.VISIBLE
            progressBar3.setReachedBarColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_bar
                )
            )
            progressBar3.setProgressTextBgColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bar_default_color
                )
            )
            progressBar3.showProgress("", 5)
        } else {
            progressBar3.visibility = View.VISIBLE
            if (bar_3 != lastBar_3) {
                progressBar3.showProgressWithNoDelay(bar_3.toString(), Util.getPercentage(aryMax, bar_3),15)
                lastBar_3 = bar_3
            } else {
                progressBar3.showProgress(bar_3.toString(), Util.getPercentage(aryMax, bar_3))
            }
        }
    }

    private lateinit var hourValue: TextView
    private lateinit var mileValue: TextView
    private lateinit var tripValue: TextView
    private lateinit var progressBar1: NumberProgressBar
    private lateinit var you_bar: NumberProgressBar
    private lateinit var progressBar2: NumberProgressBar
    private lateinit var progressBar3: NumberProgressBar
    private lateinit var mileLabel: TextView
    private lateinit var ecoIcon: ImageView
}
