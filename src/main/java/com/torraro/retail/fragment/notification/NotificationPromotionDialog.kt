/*
 * Shows a full-screen promotion popup for one push notification, built from the PushModel passed
 * to the constructor. After the views exist, onActivityCreated fills the title and HTML body,
 * builds a swipeable pager of one optional video page followed by image pages, lists any
 * attachments, and then wires the buttons. Tapping an attachment opens its URL in a BrowserDialog
 * through gotoBrowser. The detail button marks the notification as read on the server, which on
 * success broadcasts a count-refresh event over EventBus. It then opens the detail dialog and
 * dismisses this one.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.OnItemClickListening
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.PushModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.view.TextViewHTML
import com.viewpagerindicator.CirclePageIndicator
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@SuppressLint("ValidFragment")
class NotificationPromotionDialog(
    private var pushModel: PushModel? = null
) : DialogFragment() {

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.owner.torraro.R.layout.dialog_notification_promotion, container, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect on the dialog built after onCreate, so the full-screen style
        // has to be applied here rather than later.
        setStyle(STYLE_NORMAL, com.owner.torraro.R.style.FullScreenDialog)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * By this point onCreateView has returned, so requireView() succeeds. With a null pushModel
     * the views keep their layout defaults, but the buttons are still wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pushModel?.let {
            initData(it)
        }
        clickEvents()
    }

    private fun initData(model: PushModel) {
        initViewPager(model)
    }

    private fun initViewPager(model: PushModel) {
        // A null or blank title hides its view instead of showing empty text, and the body below
        // follows the same rule.
        if (!model.title.isNullOrBlank()) {
            requireView().findViewById<TextViewHTML>(R.id.tv_title).text = model.title
        }
        else {
            requireView().findViewById<TextViewHTML>(R.id.tv_title).visibility =View.GONE
        }

        if (!model.bodyHtml.isNullOrBlank()) {
            requireView().findViewById<TextViewHTML>(R.id.tv_message).text = model.bodyHtml
        }
        else {
            requireView().findViewById<TextViewHTML>(R.id.tv_message).visibility =View.GONE
        }

        // Pages are ordered with the video first, then images in list order. For example, a
        // youtubeId plus two images gives 3 pages, and the indicator is shown.
        val sources: MutableList<Fragment> = mutableListOf()


        if (!model.youtubeId.isNullOrBlank()) {
            sources.add(VideoPromotionFragment(model.youtubeId!!))
        }

        // Blank image entries are skipped, so no empty photo page is created.
        model.imageList?.forEach { item: String ->
            if (item.isNotBlank()) {
                sources.add(PhotoPromotionFragment(item))
            }
        }

        model.attachmentList?.let {
            // The click position indexes the same list that was handed to AttachmentAdapter, so
            // tapping row n opens the nth URL.
            val onItemClick: OnItemClickListening = object  : OnItemClickListening {
                override fun onItemClicked(position: Int) {
                    val attachmentUrl : String =  it[position]
                    gotoBrowser(attachmentUrl)
                }
                // Only position-based clicks do anything here.
                override fun onItemClicked(obj: ItemChangeAble) {}
            }
            val attachmentAdapter = AttachmentAdapter(it, onItemClick)
            requireView().findViewById<RecyclerView>(R.id.recycler_attachment).apply {
                this.adapter =  attachmentAdapter
            }
        }

        // With zero pages the pager gets no adapter, and the banner and indicator groups keep
        // their layout visibility.
        if (sources.isNotEmpty()) {
            //show group wrapper for image slider
            requireView().findViewById<Group>(R.id.group_banner_swipe).visibility = View.VISIBLE
            // A single page leaves the indicator group untouched, since there is nothing to swipe
            // to.
            if (sources.size >= 2) {
                //more than one image slide, show indicator
                requireView().findViewById<Group>(R.id.group_indicator).visibility = View.VISIBLE
            }

            // The child fragment manager makes the page fragments belong to this dialog rather
            // than to the activity.
            val adapter = PromotionViewPagerAdapter(childFragmentManager, sources)
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
            // The limit equals the page count, so every page stays created while swiping. For
            // example, 3 pages give a limit of 3, and the video page is not torn down when the
            // user moves to an image.
            requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = sources.size
            // The indicator is bound after the adapter is set, so it reads the right page count.
            requireView().findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        }
    }

    private fun clickEvents() {
        // A tap anywhere on the root background closes the dialog, just like the close button.
        requireView().findViewById<ConstraintLayout>(R.id.constraint_root_view).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_close).setOnClickListener {
            dialog?.dismiss()
        }

        // The order of steps is: send the read update, which runs asynchronously; open the detail
        // dialog; then dismiss this dialog.
        requireView().findViewById<Button>(R.id.btn_detail).setOnClickListener {
            updateReadMessages()
            // The activity's fragment manager is used so the detail dialog outlives this one,
            // which is dismissed right after.
            activity?.supportFragmentManager?.let {
                val dialog = NotificationPromotionDetailDialog(pushModel)
                dialog.show(it, "")
            }

            dialog?.dismiss()
        }
    }

    private fun updateReadMessages() {
        // TextUtils.isEmpty treats null as empty, so the request is only sent when there is an
        // actual history id.
        if (!TextUtils.isEmpty(pushModel?.notificationHistoryId)) updatedNotification(pushModel?.notificationHistoryId!!)
    }

    private fun updatedNotification(notificationHistoryId: String) {

        val params = HashMap<String, String>()
        params["notification_history_id"] = notificationHistoryId

        // The history id is posted to the server. On success a PUSH_NOTIFICATION_NUM event is
        // posted so subscribers can refresh the notification count, and a failure is ignored
        // without feedback.
        HttpRetrofitClientBase.getInstance().executePost(
            "api/ECTimeline/UpdateNotificationHistory",
            params,
            object : BaseObserver<String?>(true) {
                override fun onSuccess(data: JSONObject, msg: String) {
                    val messageEvent = MessageEvent()
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_NUM
                    EventBus.getDefault().post(messageEvent)
                }

                override fun onFailure(e: Throwable, errorMsg: String) {}
            }
        )
    }

    /**
     * Opens the URL with an empty title. Any exception thrown while showing the dialog is printed
     * and swallowed, so a failed open leaves this dialog as it was.
     */
    internal fun gotoBrowser(url: String) {
        try {
            activity?.supportFragmentManager?.let {
                BrowserDialog(url, "").show(it, "")
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
