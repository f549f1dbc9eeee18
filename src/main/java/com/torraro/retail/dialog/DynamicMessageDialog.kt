/*
 * Renders a dialog with an HTML message whose placeholder keys are replaced by values, above a
 * list of images that opens a full-screen viewer when one is tapped. The constructor supplies the
 * raw content, the key/image items and the per-store value list, and onViewCreated runs init and
 * then events. The companion functions do the substitution and the image selection, taking
 * per-store values from the store location id reported by CheckInHelper. addDynamicMessageToAnswer
 * reuses the same functions to write the message and images onto an answer model without showing
 * any UI.
 */
package com.torraro.retail.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.DynamicMessageAdapter
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.dynamicmessage.DynamicListType
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.utils.FullImageDialog
import com.torraro.retail.view.TextViewHTML

class DynamicMessageDialog(
    private var dynamicContent: String? = null,
    private var dynamicList: List<DynamicMessageItem> = emptyList(),
    private var dynamicStoreList: List<DynamicStoreListItem> = emptyList(),
) : DialogFragment() {

    private var dynamicMessageAdapter: DynamicMessageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // The style has to be set in onCreate, before the dialog is built; below Lollipop the
            // default dialog style stays.
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.dialog_dynamic_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
        events()
    }

    private fun init() {
        //DynamicMessage
        dynamicContent?.let {
            // Text is only set when content is non-null, but the view is hidden for blank content
            // too, so whitespace-only content is substituted and then not shown.
            requireView().findViewById<TextViewHTML>(R.id.html_message).text = getMessage(it, dynamicList, dynamicStoreList)
        }
        requireView().findViewById<TextViewHTML>(R.id.html_message).isVisible = !(dynamicContent.isNullOrBlank())

        //DynamicImage
        dynamicList?.let {
            initRecyclerView()
        }

        // Visibility follows the unfiltered list, so a list whose urls are all blank still shows
        // the recycler with no rows.
        requireView().findViewById<RecyclerView>(R.id.rc_dynamic_message).isVisible =
            dynamicList.isNotEmpty()
    }

    private fun events() {
        requireView().findViewById<Button>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }

    //Recycler
    private fun initRecyclerView() {
        // The filtered list is captured by the click lambda, so the tapped position indexes the
        // same list the adapter shows.
        val dynamicImage = getDynamicMessageImageItem(dynamicList, dynamicStoreList)
        dynamicMessageAdapter =
            DynamicMessageAdapter(dynamicImage) {
                showImage(dynamicImage, it)
            }

        requireView().findViewById<RecyclerView>(R.id.rc_dynamic_message).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = dynamicMessageAdapter
        }
    }

    private fun showImage(dynamicImage: List<DynamicMessageItem>, position: Int) {
        val images = dynamicImage.getImages()
        if (images.isNotEmpty()) {
            // Indices stay aligned because getImages drops only null urls, and the filter has
            // already removed them.
            FullImageDialog(activity, images, position).showDialog()
        }
    }

    companion object {
        /**
         * Collects the non-null urls in list order and keeps empty strings.
         */
        private fun List<DynamicMessageItem>.getImages(): List<String> {
            val images = mutableListOf<String>()
            forEach {
                it.url?.let { url ->
                    images.add(url)
                }
            }
            return images
        }

        /**
         * Keeps the items whose value matches a token of the checked-in store's comma-separated
         * value, compared after trimming. For example, a store value of "A, B" gives "A" and "B",
         * so an item with value "B" is kept. The result is empty if no store is checked in or no
         * store id matches.
         */
        private fun getDynamicImageByStore(
            images: List<DynamicMessageItem>,
            locations: List<DynamicStoreListItem>,
        ): List<DynamicMessageItem> {
            val result = mutableListOf<DynamicMessageItem>()

            CheckInHelper.getCheckedInStoreLocationId()?.let { checkInLocationId ->
                locations.find { it.id == checkInLocationId }?.value?.split(",")?.let { locations ->
                    if (locations.isNotEmpty()) {
                        images.forEach {
                            if (locations.any { location -> location.trim() == it.value }) {
                                result.add(it)
                            }
                        }
                    }
                }
            }

            return result
        }

        /**
         * A FIX item uses its own value. Any other item uses the checked-in store's value, or an
         * empty string when there is no check-in, no stores or no match, so the result can be
         * "<b></b>".
         */
        private fun getMessageOrDPLink(
            item: DynamicMessageItem,
            locations: List<DynamicStoreListItem>,
        ): String {
            val message = if (item.type == DynamicListType.FIX.type) {
                item.value.orEmpty()
            } else {
                CheckInHelper.getCheckedInStoreLocationId()?.let { checkInLocationId ->
                    if (locations.isNotEmpty()) {
                        return@let locations.find { it.id == checkInLocationId }?.value.orEmpty()
                    }
                    return@let ""
                }.orEmpty()
            }

            return "<b>$message</b>"
        }

        fun getDynamicMessageImageItem(
            dynamicImages: List<DynamicMessageItem>,
            locations: List<DynamicStoreListItem>,
        ): List<DynamicMessageItem> {
            //Remove blank item
            val dynamicImageNotBlank = dynamicImages.filter { !it.url.isNullOrBlank() }

            // The type of the first non-blank item decides the mode for the whole list, so mixed
            // lists are all treated as that type.
            val isDynamicImageList = (dynamicImageNotBlank.firstOrNull()?.type == DynamicListType.DYNAMIC.type)

            return if (isDynamicImageList) getDynamicImageByStore(dynamicImageNotBlank, locations)
            else dynamicImageNotBlank
        }

        //Convert key to value
        fun getMessage(
            content: String,
            dynamicImages: List<DynamicMessageItem>,
            locations: List<DynamicStoreListItem>,
        ): String {
            // Items without a key or value are skipped. A bracketed "<key>" is replaced when
            // present, otherwise the bare key is. For example, "Go to <S1>\nnow" with key S1 and
            // FIX value "Shop" becomes "Go to <b>Shop</b><br/>now". Items run in order, so a later
            // key can also match text inserted by an earlier one.
            var messageText = content

            dynamicImages.forEach {
                if (it.key === null || it.value === null) return@forEach

                messageText = if (messageText.contains("<${it.key}>")) {
                    messageText.replace("<${it.key}>", getMessageOrDPLink(it, locations))
                } else {
                    messageText.replace(it.key, getMessageOrDPLink(it, locations))
                }
            }

            // Newlines become <br/> only after substitution, so inserted values are converted too.
            return messageText.replace("\n", "<br/>")
        }

        fun addDynamicMessageToAnswer(
            postAnswer: PostAnswerAnswerModel?,
            spv: AnswerModel?,
        ) {
            // Does nothing if either argument is null. The description is only set for non-blank
            // content and the images only when the filtered list is non-empty, so existing answer
            // fields are otherwise left as they were.
            postAnswer?.let { answer ->
                spv?.let {
                    spv.dynamicContent?.let { dynamicContent ->
                        if (dynamicContent.isNotBlank()) {
                            answer.dynamicDescription =
                                getMessage(dynamicContent, spv.dynamicList, spv.dynamicStoreList)
                        }
                    }

                    spv.dynamicList?.let { dynamicImageList ->
                        val dynamicImage = getDynamicMessageImageItem(dynamicImageList, spv.dynamicStoreList)

                        if (dynamicImage.isNotEmpty()) {
                            answer.setDynamicImage(dynamicImage)
                        }
                    }
                }
            }
        }
    }

}
