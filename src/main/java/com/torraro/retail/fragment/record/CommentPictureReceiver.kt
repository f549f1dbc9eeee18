/*
 * Uploads a picture that a broadcast points to and adds it as an image comment on a timeline item.
 * The broadcast is handled only when the device is online and RVAdapterComment.chosenFragment is
 * "fragment_me". After the upload, the server URL becomes a new comment on the item at
 * RVAdapterComment.chosenPos. The comment goes in just before that item's trailing footer. The
 * adapter is then given the updated list, and only after that is the comment handed to
 * MainActivity.sendComment. Both the position and the fragment tag are static adapter state set
 * outside this receiver.
 */
package com.torraro.retail.fragment.record

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.RVAdapterComment
import com.torraro.retail.extension.replace
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.CustomRequest
import java.text.SimpleDateFormat
import java.util.Locale

internal class CommentPictureReceiver(private val fragment: TeamTimelineFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // When offline, the broadcast is dropped: nothing is uploaded or queued for later.
        if (AppHelper.isOnline()) {
            val filePath = intent.getStringExtra("commentPictureLocal")
            // A null chosenFragment fails this check, so the broadcast is ignored.
            if (RVAdapterComment.chosenFragment != null && RVAdapterComment.chosenFragment == "fragment_me") {
                CustomRequest.ExecuteUploadFileToPhpServer(object : CustomRequest.ReceiverAudioUrlFromServer {
                    override fun onReceiveAudioUrl(serverUrl: String, map: Map<String, Int>) {
                        // Nothing is added if the URL is null or empty, or if the view model has
                        // not loaded data yet. The loaded value is a Pair whose second part is the
                        // timeline list.
                        if (!serverUrl.isNullOrEmpty() && fragment.viewModel.data.value != null) {
                            val data: List<DataModel> = fragment.viewModel.data.value?.second ?: arrayListOf()
                            // chosenPos must point into the timeline's current data; positions
                            // past lastIndex are skipped.
                            if (RVAdapterComment.chosenPos <= data.lastIndex) {
                                // Create a new comment...
                                val dataModel = data[RVAdapterComment.chosenPos]
                                // Only timeline items that carry question_soa can hold comments;
                                // for any other item the uploaded URL is discarded.
                                if (dataModel.question_soa != null) {
                                    // The timestamp is formatted as day/month hours:minutes with a
                                    // fixed US locale, so it does not change with the device
                                    // locale.
                                    val sdf = SimpleDateFormat("dd/MM HH:mm", Locale.US)
                                    val item =
                                                    CommentModel().apply {
                                                        // Copying the panellist id ties the comment to the
                                                        // same question; name and avatar come from shared
                                                        // preferences and default to empty strings.
                                                        this.business_panellist_id = dataModel.question_soa.business_panellist_id
                                                        username = AppHelper.sp.getString("fullname", "")
                                                        avatar = AppHelper.sp.getString("avatar", "")
                                                        // isContent true marks a real comment, while
                                                        // isContent false marks the paging footer added
                                                        // below.
                                                        isContent = true
                                                        isImage = true
                                                        img_url = serverUrl
                                                        date_formated = AppUtils.getDateTimeStamp(sdf)
                                                    }

                                    // Lấy dữ liệu hiện tại của comment list.
                                    val viewContent = dataModel.question_soa.commentList
                                    // The last entry is taken to be the footer, so [c1, c2,
                                    // footer] becomes [c1, c2, new, footer]. If the list is null
                                    // or empty, the comment is not stored, but the adapter refresh
                                    // and the send below still run.
                                    if (viewContent != null && viewContent.isNotEmpty()) {
                                        viewContent.removeAt(viewContent.size - 1) /// Xóa đi cái footer.!

                                        // Cập nhật lại data.
                                        dataModel.question_soa.commentList.add(item)

                                        val paging = CommentModel().apply {
                                            this.isContent = false
                                        }
                                        dataModel.question_soa.commentList.add(paging)
                                    }
                                    //Cập nhật thông tin lên adapter, và đồng bộ hóa lên màn hình
                                    with(fragment.adapter) {
                                        // Non-DataModel entries are dropped by filterIsInstance,
                                        // and the entry that areItemsTheSame matches is swapped
                                        // for the changed dataModel. A null originalData skips the
                                        // refresh.
                                        val updateData = this.originalData?.filterIsInstance<DataModel>()?.toMutableList()?.replace(dataModel) {
                                            dataModel.areItemsTheSame(it)
                                        }
                                        // Insert new data.
                                        if (updateData != null) {
                                            // Submitting null first empties the shown list, so the
                                            // new list is not diffed against the previous one.
                                            mDiffer.submitList(null)
                                            submitData(updateData)
                                        }
                                    }
                                    // Tiến hành gửi thông tin lên server.
                                    (fragment.activity as? MainActivity)?.sendComment(item)
                                }
                            }
                        }
                    }

                    // A failed upload leaves the timeline unchanged and shows nothing to the user.
                    override fun onReceiveError(error: Exception) {}
                }, filePath).execute()
            }
        }
    }
}
