/*
 * Shows a full-screen dialog with the details of a PushModel. The title appears in the toolbar and
 * in a text view, the message is rendered from HTML, a swipeable banner holds a video page
 * followed by image pages, and attachments open in BrowserDialog. onActivityCreated fills the
 * views through initData and initViewPager only when a model is present, and then sets up the
 * toolbar. Sections with no content are hidden, and the banner and its indicator are shown only
 * when there are enough pages.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.torraro.retail.R as RetailR
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.OnItemClickListening
import com.torraro.retail.models.PushModel
import com.torraro.retail.view.TextViewHTML
import com.owner.torraro.R
import com.viewpagerindicator.CirclePageIndicator

@SuppressLint("ValidFragment")
class NotificationPromotionDetailDialog(private val pushModel: PushModel? = null) : DialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_promotion, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * This runs after the view exists, which the requireView calls here and in initViewPager
     * depend on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pushModel?.let {
            initData(pushModel)
        }

        requireView().findViewById<Toolbar>(RetailR.id.toolbarDetail)?.setNavigationOnClickListener {
            dialog?.dismiss()
        }

        // A null title becomes an empty string. Html.fromHtml turns any markup in the title into
        // styled text for the toolbar.
        val title = pushModel?.title ?: ""
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<Toolbar>(RetailR.id.toolbarDetail)?.title = Html.fromHtml(
                title,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            requireView().findViewById<Toolbar>(RetailR.id.toolbarDetail)?.title = Html.fromHtml(title)
        }
    }

    private fun initData(pushModel: PushModel) {
        initViewPager(pushModel)
    }

    private fun initViewPager(pushInfo: PushModel) {

        // On both branches the title is set as raw text, not parsed as HTML. A null or blank title
        // hides the view.
        if (!pushInfo.title.isNullOrBlank()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextViewHTML>(RetailR.id.tv_title).text = pushInfo.title
            } else {
                requireView().findViewById<TextViewHTML>(RetailR.id.tv_title).text = pushInfo.title
            }
        } else {
            requireView().findViewById<TextViewHTML>(RetailR.id.tv_title).visibility = View.GONE
        }

        // bodyHtml takes precedence over body, and both are parsed as HTML. If both are null or
        // blank, the message view is hidden.
        if (!pushInfo.bodyHtml.isNullOrBlank()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextViewHTML>(RetailR.id.tv_message).text = Html.fromHtml(
                    pushInfo.bodyHtml,
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                requireView().findViewById<TextViewHTML>(RetailR.id.tv_message).text = Html.fromHtml(pushInfo.bodyHtml)
            }

        } else if (!pushInfo.body.isNullOrBlank()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextViewHTML>(RetailR.id.tv_message).text = Html.fromHtml(
                    pushInfo.body,
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                requireView().findViewById<TextViewHTML>(RetailR.id.tv_message).text = Html.fromHtml(pushInfo.body)
            }
        } else {
            requireView().findViewById<TextViewHTML>(RetailR.id.tv_message).visibility = View.GONE
        }

        // Pages are ordered with the video first, then the images in list order, and blank image
        // entries are skipped. For example, youtubeId "abc" with images ["x.jpg", " ", "y.jpg"]
        // gives 3 pages.
        val fragments = ArrayList<Fragment>()
        val videoId = pushInfo.youtubeId
        if (!videoId.isNullOrBlank()) {
            fragments.add(VideoPromotionFragment(videoId))
        }
        pushInfo.imageList?.forEach {
            if (it.isNotBlank()) {
                fragments.add(PhotoPromotionFragment(it))
            }
        }

        // A null attachment list leaves the recycler without an adapter.
        pushInfo.attachmentList?.let { attachmentList ->
            val onClickAttachMent =
                object : OnItemClickListening {
                    // Only the position callback does anything. This item-based overload is left
                    // empty.
                    override fun onItemClicked(item: ItemChangeAble) {

                    }

                    override fun onItemClicked(position: Int) {
                        // The position comes from AttachmentAdapter, which was built from this
                        // same list, so the index matches the tapped row.
                        gotoBrowser(attachmentList[position])
                    }
                }

            val adapter =
                AttachmentAdapter(attachmentList, onClickAttachMent)
            requireView().findViewById<RecyclerView>(RetailR.id.recycler_attachment).adapter = adapter

        }


        // The banner group is shown only when there is at least one page, and the indicator only
        // when there are two or more.
        if (fragments.isNotEmpty()) {
            requireView().findViewById<Group>(RetailR.id.group_banner_swipe).visibility = View.VISIBLE

            if (fragments.size >= 2) {
                requireView().findViewById<Group>(RetailR.id.group_indicator).visibility = View.VISIBLE
            }
            val adapter = PromotionViewPagerAdapter(childFragmentManager, fragments)
            requireView().findViewById<ViewPager>(RetailR.id.viewpager).adapter = adapter
            // Setting the limit to the page count keeps every page alive when it is off screen,
            // instead of destroying and re-creating it.
            requireView().findViewById<ViewPager>(RetailR.id.viewpager).offscreenPageLimit = fragments.size
            // The indicator is bound after the adapter is set, so it reads the final page count.
            requireView().findViewById<CirclePageIndicator>(RetailR.id.indicator)
                .setViewPager(requireView().findViewById<ViewPager>(RetailR.id.viewpager))
        }

    }

    /**
     * The empty title makes BrowserDialog take its title from the file name in the URL. Nothing
     * opens when activity is null. Exceptions from show are logged.
     */
    internal fun gotoBrowser(url: String) {
        try {
            activity?.let {
                BrowserDialog(url, "").show(it.supportFragmentManager, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
