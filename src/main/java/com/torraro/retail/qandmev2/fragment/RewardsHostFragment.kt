/*
 * Shows a rewards screen with a pager of three child pages, a header of four point and survey
 * counters, and a membership badge. Each child page gets this fragment as its header callback, so
 * pages push labelled counter values into onUpdate, which stores them and redraws the header.
 * Membership data is cached as JSON in shared preferences: initMembership draws from that cache,
 * and a MembershipUpdateEvent triggers a server fetch that rewrites the cache and redraws. The
 * event bus subscription spans onCreate to onDestroy, so events can arrive while no view exists,
 * and the handlers allow for that.
 */
package com.torraro.retail.qandmev2.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.qandme.events.MembershipUpdateEvent
import com.torraro.retail.qandme.fragment.TasksHistoryFragment
import com.torraro.retail.qandmev2.adapters.PointViewPagerAdapter
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.interfaces.PointHeaderUpdateInterface
import com.torraro.retail.qandmev2.models.MembershipModel
import com.torraro.retail.qandmev2.models.MembershipResponse
import com.torraro.retail.qandmev2.models.PointHeaderItem
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Keeps the latest header value and label for each of the four counters in fields, so that
 * updatePointText can redraw all of them from any single update.
 */
class RewardsHostFragment : BaseRewardFragment(), PointHeaderUpdateInterface {
    private var pointEarned = 0
    private var badSurvey = 0
    private var pointRemaining = 0
    private var selfSurvey = 0
    private var pointRemainingTitle: String? = null
    private var selfSurveyTitle: String? = null
    private var badSurveyTitle: String? = null
    private var pointEarnedTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so registration must not move to a callback that runs more than once
        // per instance.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_tab_rewards_new, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
        initMembership()
    }

    /**
     * The page order set here fixes the pager indices, so index 0 is the tasks history page that
     * onMessageEvent jumps to.
     */
    private fun initViewPager() {
        val fragmentList: MutableList<Fragment> = ArrayList()

        (TasksHistoryFragment() as BaseRewardFragment)
            .apply {
                headerUpdateInterface = this@RewardsHostFragment
                fragmentList.add(this)
            }

        (CategoriesFragment() as BaseRewardFragment)
            .apply {
                headerUpdateInterface = this@RewardsHostFragment
                fragmentList.add(this)
            }

        (RewardHistoryFragment() as BaseRewardFragment)
            .apply {
                headerUpdateInterface = this@RewardsHostFragment
                fragmentList.add(this)
            }

        // create ViewPagerAdapter
        val adapter = PointViewPagerAdapter(childFragmentManager, fragmentList)
        requireView().findViewById<ViewPager>(R.id.vp_point)?.adapter = adapter
        // Setting the limit to the page count, here 3, keeps every page alive, so each page can
        // keep sending header updates while it is off screen.
        requireView().findViewById<ViewPager>(R.id.vp_point)?.offscreenPageLimit = fragmentList.size
        requireView().findViewById<TabLayout>(R.id.tabs)?.setupWithViewPager(requireView().findViewById(R.id.vp_point))

    }

    override fun onUpdate(data: List<PointHeaderItem>) {
        // After the fragment is detached there is no activity to post to, so the update is
        // dropped.
        if (activity == null) return
        // Posted to the UI thread because child pages may call onUpdate from a network callback
        // thread, and views may only be touched on the main thread.
        activity?.runOnUiThread {
            try {
                for (item in data) {
                    // Items with a null id are skipped, and ids other than these four fall through
                    // unchanged, so a partial list only overwrites the counters it names.
                    when (item.id ?: continue) {
                        "self_survey" -> {
                            selfSurvey = item.value
                            selfSurveyTitle = item.text
                        }
                        "bad_survey" -> {
                            badSurvey = item.value
                            badSurveyTitle = item.text
                        }
                        "point" -> {
                            pointRemaining = item.value
                            pointRemainingTitle = item.text
                        }
                        "earned_point" -> {
                            pointEarned = item.value
                            pointEarnedTitle = item.text
                        }
                    }
                }
                updatePointText()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Redraws all eight header views from the stored fields. Every lookup is null-safe, so it does
     * nothing once the view is gone.
     */
    private fun updatePointText() {
        view?.findViewById<TextView?>(R.id.tv_point_remaining)?.text = formatValue(pointRemaining)
        view?.findViewById<TextView?>(R.id.tv_self_survey)?.text = formatValue(selfSurvey)
        view?.findViewById<TextView?>(R.id.tv_bad_survey)?.text = formatValue(badSurvey)
        view?.findViewById<TextView?>(R.id.tv_earned_point)?.text = formatValue(pointEarned)
        view?.findViewById<TextView?>(R.id.tv_point_remaining_title)?.text = pointRemainingTitle
        view?.findViewById<TextView?>(R.id.tv_self_survey_title)?.text = selfSurveyTitle
        view?.findViewById<TextView?>(R.id.tv_bad_survey_title)?.text = badSurveyTitle
        view?.findViewById<TextView?>(R.id.tv_earned_point_title)?.text = pointEarnedTitle
    }

    private fun formatValue(value: Int): String {
        return try {
            // The separators are fixed instead of taken from the device locale, so the grouping
            // stays constant: 1234567 becomes "1,234,567" and -1500 becomes "-1,500".
            val symbols = DecimalFormatSymbols(Locale.ENGLISH).apply {
                decimalSeparator = '.'
                groupingSeparator = ','
            }
            val decimalFormat = DecimalFormat("#,###", symbols)
            decimalFormat.format(value.toLong())
        } catch (e: Exception) {
            ""
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only a PUSH_NEW_TASK event whose content is non-empty moves the pager back to the first
        // page. All other events are ignored.
        if (event.messageEventEnum == MessageEvent.MessageEventEnum.PUSH_NEW_TASK) {
            if (!TextUtils.isEmpty(event.content)) {
                view?.findViewById<ViewPager>(R.id.vp_point)?.currentItem = 0
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMembershipUpdateEvent(event: MembershipUpdateEvent) {
        // Every membership update event starts a new server request. Repeated events are not
        // merged.
        getMembershipType()
    }

    /**
     * Runs from onViewCreated and again after each successful fetch. It returns early when there
     * is no view yet or the view has been destroyed.
     */
    fun initMembership() {
        val root = view ?: return
        val membership = AppHelper.sp.getString("membership_type", "")
        if (membership != null) {
            // When nothing is cached, the default "" makes Gson return null, so the badge keeps
            // its layout defaults.
            val item: MembershipModel? = Gson().fromJson(membership, MembershipModel::class.java)
            if (item != null) {
                root.findViewById<TextView>(R.id.tv_level).text = String.format(resources.getString(com.owner.torraro.R.string.membership_level), item.name)

                if (!item.icon.isNullOrEmpty()) {
                    activity?.let { Glide.with(it).load(item.icon).into(root.findViewById<ImageView>(R.id.iv_level)) }
                }
            }
        }

        root.findViewById<LinearLayout>(R.id.ll_level_information).setOnClickListener {
            if (context == null) return@setOnClickListener
            openBrowser(url = MEMBERSHIP_URL)
        }
    }

    /**
     * Posts the app credentials. Only a response with result "1" and a non-null model replaces the
     * cached JSON, so a rejected reply leaves the previous badge on screen.
     */
    private fun getMembershipType() {
        val map: MutableMap<String, String> = HashMap()
        map["accessKey"] = Constants.accessKey
        map["app_id"] = Constants.appId
        HttpRetrofitClientBase.getInstance().executePost(GET_MEMBERSHIP_TYPE, map, object : BaseObserver<String>(true) {

            override fun onSuccess(result: JSONObject, response: String) {
                val gson = Gson()
                val membershipResponse: MembershipResponse = gson.fromJson(response, MembershipResponse::class.java)
                if (membershipResponse.result == "1" && membershipResponse.membershipModel != null) {

                    // The cache is written before the redraw, because initMembership reads only
                    // from preferences and never from the response itself.
                    AppHelper.sp.edit().putString("membership_type", membershipResponse.membershipModel).apply()
                    activity?.runOnUiThread { initMembership() }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                // The server's error text is shown in a dialog on the UI thread. The cache and the
                // badge stay unchanged.
                activity?.runOnUiThread { showDialogMessage(errorMsg) }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG = RewardsHostFragment::class.java.simpleName
        private var GET_MEMBERSHIP_TYPE = "api/qandme/app/MembershipTypeInfo"
        var MEMBERSHIP_URL = "https://loyalty.example/the-le-cap-bac-thanh-vien"
            private set
    }
}
