/*
 * On a broadcast carrying a local picture path, uploads the picture and, once a server URL comes
 * back, adds it as an image comment to the chosen timeline item. The chosen item comes from
 * RVAdapterComment's static chosenFragment and chosenPos, and the list comes from the fragment's
 * view model. The item's comment list is changed in place, the adapter is given a rebuilt list,
 * and the comment is passed to MainActivity to send.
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

class UploadCommentReceiver(private val fragment: TimelineFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Nothing happens offline or when no comment target is set, and only the "fragment_me"
        // target is handled.
        if (AppHelper.isOnline() && RVAdapterComment.chosenFragment != null) {
            if (RVAdapterComment.chosenFragment.equals("fragment_me")) {
                val commentPictureLocal2 = intent.getStringExtra("commentPictureLocal")
                //upload picture to server
                CustomRequest.ExecuteUploadFileToPhpServer(object : CustomRequest.ReceiverAudioUrlFromServer {
                    override fun onReceiveAudioUrl(serverUrl: String, map: Map<String, Int>) {
                        if (!serverUrl.isNullOrEmpty()) {
                            if (fragment.viewModel.data.value != null) {
                                val pair = fragment.viewModel.data.value
                                // The items are the second element of the view model's data pair.
                                val dataMe: List<DataModel?> = pair?.second ?: mutableListOf<DataModel?>()
                                // chosenPos is checked only against the upper end. An empty list
                                // has lastIndex -1, so every non-negative position is rejected.
                                if (RVAdapterComment.chosenPos <= dataMe.lastIndex) {
                                    if (dataMe[RVAdapterComment.chosenPos]?.question_soa != null) {

                                        // Timestamps look like 05/03 14:20, with the day before
                                        // the month and no year.
                                        val dateFormat = SimpleDateFormat("dd/MM HH:mm", Locale.US)

                                        val commentImage2 = CommentModel()
                                        commentImage2.business_panellist_id = dataMe[RVAdapterComment.chosenPos]?.question_soa?.business_panellist_id
                                        // The name and avatar come from shared preferences,
                                        // falling back to an empty string.
                                        commentImage2.username = AppHelper.sp.getString("fullname", "")

                                        commentImage2.avatar = AppHelper.sp.getString("avatar", "")
                                        commentImage2.isContent = true
                                        commentImage2.isImage = true
                                        commentImage2.img_url = serverUrl
                                        commentImage2.date_formated = AppUtils.getDateTimeStamp(dateFormat)

                                        // replace the trailing input row with the new image comment, then re-append it
                                        if (dataMe[RVAdapterComment.chosenPos]?.question_soa?.commentList?.isNotEmpty() == true) {
                                            // For example, [c1, input] becomes [c1, image, input].
                                            // An empty list is left unchanged, yet the comment is
                                            // still sent.
                                            dataMe[RVAdapterComment.chosenPos]?.question_soa?.commentList!!.removeAt(dataMe[RVAdapterComment.chosenPos]?.question_soa?.commentList!!.size - 1)
                                            dataMe[RVAdapterComment.chosenPos]?.question_soa?.commentList!!.add(commentImage2)

                                            val commentTmp = CommentModel()
                                            commentTmp.isContent = false
                                            dataMe[RVAdapterComment.chosenPos]?.question_soa?.commentList!!.add(commentTmp)

                                        }

                                        val dataModel = dataMe[RVAdapterComment.chosenPos]!!
                                        val adapterOld = fragment.adapter
                                        // Only the DataModel entries of the adapter's data are
                                        // kept, and the matching one is swapped for the updated
                                        // item. The list is cleared to null first so the in-place
                                        // change is not diffed against the same objects and lost.
                                        val dataOld = adapterOld.originalData
                                        if (dataOld != null) {
                                            val list = dataOld.filterIsInstance<DataModel>()
                                            val rs = list.replace(dataModel) { dataModel.areItemsTheSame(it as DataModel) }
                                            adapterOld.mDiffer.submitList(null)
                                            adapterOld.submitData(rs)
                                        }

                                        (fragment.activity as? MainActivity)?.sendComment(commentImage2)
                                    }
                                }
                            }
                        }
                    }

                    // Upload errors are ignored: no comment is added and nothing is sent.
                    override fun onReceiveError(error: Exception) {}
                }, commentPictureLocal2).execute()

            }
        }
    }
}
