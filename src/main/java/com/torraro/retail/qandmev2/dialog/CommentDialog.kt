/*
 * Shows a dialog where the user writes a comment on a survey question, optionally attaches a
 * photo, and posts the comment. The send button checks the text first. If photoPath is set, the
 * photo is compressed and uploaded through getImageUrl, whose success stores the returned URL in
 * commentImage and then calls sendComment. Otherwise sendComment runs at once. sendComment hands
 * the data to the companion addComment, which posts it and drives the progress dialog through a
 * callback. Photos come from a bottom sheet offering camera or gallery, and onActivityResult
 * records the chosen file in photoPath and shows a preview.
 */
package com.torraro.retail.qandmev2.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import butterknife.ButterKnife

import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.qandmev2.models.SurveyModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.BitmapUtil
import com.torraro.retail.utils.ImageHelper
import com.torraro.retail.utils.Log
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONException
import org.json.JSONObject

class CommentDialog : BaseDialogFragment() {
    companion object {
        val ADD_COMMENT_API = "/api/qandme/SelfSurvey/AddComment"

        /**
         * Always sends questionid and comment; commentimage and parentid are added only when
         * non-null, so a text-only reply sends a two-entry map. showProgress is called with true
         * before the request and with false on both success and failure, but commentSuccess runs
         * only on success.
         */
        fun addComment(questionId: String, comment: String, commentImage: String?, parentId: String?, showProgress: (Boolean) -> Unit, commentSuccess: (() -> Unit)? = null) {
            showProgress(true)
            val hashmap = hashMapOf("questionid" to questionId, "comment" to comment)
            commentImage?.let { hashmap.put("commentimage", it) }
            parentId?.let { hashmap.put("parentid", it) }

            // The full URL is a fixed host joined with ADD_COMMENT_API.
            HttpRetrofitClientBase.getInstance().executePost("https://survey-api.example${ADD_COMMENT_API}", hashmap, object : BaseObserver<String>(false){
                override fun onSuccess(result: JSONObject, response: String) {
                    showProgress(false)
                    commentSuccess?.invoke()
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    showProgress(false)
                }
            })
        }
    }

    var surveyModel: SurveyModel? = null

    var commentImage: String? = null
    /**
     * Sent as parentid only when non-null.
     */
    private var parentId: String? = null

    /**
     * Local file path of the picked photo; a non-empty value makes the send button upload it
     * before posting, and the delete button sets it back to null.
     */
    var photoPath: String? = null
    /**
     * Passed to addComment as its success callback, so it runs only after the server accepts the
     * comment.
     */
    var commentSuccessEvent: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The minimum-width dialog theme is applied only on API 21 and above; older devices keep
        // the default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.owner.torraro.R.layout.dialog_comment, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUi()
    }

    private fun initUi() {
        requireView().findViewById<FrameLayout>(R.id.fl_take_a_photo).setOnClickListener {
            showBottomSheetPickPhoto()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_send).setOnClickListener {
            if(surveyModel == null) {
                dismiss()
            }

            // Only an empty field is rejected, because the check is on length; a comment of spaces
            // passes.
            if(requireView().findViewById<EditText>(R.id.et_comment).text.toString().length == 0) {
                showDialogMessage(resources.getString(com.owner.torraro.R.string.cs_hit_input_comment))
                return@setOnClickListener
            }

            if(!photoPath.isNullOrEmpty()) {
                // Upload the compressed photo first; the comment is sent once its URL is known
                photoPath?.let { path ->
                    showProgressDialog(false)
                    // The callback receives the compressed file's path, and that path, not the
                    // original, is uploaded.
                    BitmapUtil.compressPhoto(path, requireContext()) {
                        getImageUrl(it)
                    }
                }
            } else {
                sendComment()
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_delete).setOnClickListener {
            // Hiding the preview and clearing photoPath means the next send skips the upload step.
            enablePhoto(false)
            photoPath = null
        }
    }

    /**
     * Does nothing when surveyModel is null or the comment field is empty.
     */
    fun sendComment() {
        surveyModel?.let { it ->
            if (requireView().findViewById<EditText>(R.id.et_comment).text.length > 0) {
                // The progress callback maps true to showing the progress dialog, and false to
                // hiding it and dismissing this dialog. The dialog therefore closes after the
                // request ends, whether it succeeded or failed. Exceptions raised there are only
                // printed.
                addComment(it.questionId, requireView().findViewById<EditText>(R.id.et_comment).text.toString(), commentImage, parentId, {
                    try {
                        if(it) showProgressDialog(false)
                        else {
                            hideProgressDialog()
                            dismiss()
                        }
                    } catch(e: Exception) {
                        e.printStackTrace()
                    }
                }, commentSuccessEvent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = true
    }

    var bottomSheetPickPhoto: BottomSheetDialog? = null

    private fun showBottomSheetPickPhoto() {
        // An open sheet is closed and the same instance is reused, but its content is inflated and
        // bound again on every call.
        bottomSheetPickPhoto?.dismiss()
        if(bottomSheetPickPhoto == null) {
            bottomSheetPickPhoto = BottomSheetDialog(activity!!)
        }

        val contentView = layoutInflater.inflate(com.owner.torraro.R.layout.bottom_sheet_pick_photo, null, false)
        bindingPickPhoto(contentView)
        bottomSheetPickPhoto?.setContentView(contentView)
        bottomSheetPickPhoto?.show()
    }

    private fun bindingPickPhoto(contentView: View) {
        // Request codes: 900 for the camera, 912 for the gallery
        contentView.findViewById<FrameLayout>(R.id.fl_take_a_photo).setOnClickListener {
            AppUtils.startTakePictureIntent(activity, 900)
            bottomSheetPickPhoto?.dismiss()
        }

        contentView.findViewById<FrameLayout>(R.id.fl_gallery).setOnClickListener {
            // The gallery is launched through this fragment's startActivityForResult, so its
            // result arrives in this class's onActivityResult under request code 912.
            openGallery(912)
            bottomSheetPickPhoto?.dismiss()
        }

        contentView.findViewById<FrameLayout>(R.id.fl_cancel).setOnclickSingle {
            bottomSheetPickPhoto?.dismiss()
        }
    }

    private fun openGallery(requestCode: Int) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode)
    }

    /**
     * requestCode is not checked, so every non-cancelled result is handled the same way. With no
     * data, the camera file path kept in AppHelper.mCurrentPhotoPath is used. With a data URI, the
     * URI is resolved to a file path. With no URI, the "data" extra is taken as a Bitmap, saved as
     * an image URI, and that URI is resolved to a path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity.RESULT_CANCELED is 0, so a cancelled camera or gallery leaves the current photo
        // unchanged.
        if(resultCode != 0) {
            if (data == null) {
                if (AppHelper.mCurrentPhotoPath != null && AppHelper.mCurrentPhotoPath != "") {
                    enablePhoto(true, AppHelper.mCurrentPhotoPath)
                    photoPath = AppHelper.mCurrentPhotoPath
                }
            } else {
                data.getData()?.let {
                    val imageFile = AppUtils.getRealPathFromURI(activity, it)
                    enablePhoto(true, imageFile)
                    photoPath = imageFile
                } ?: run {
                    try {
                        // A missing extras bundle or a non-Bitmap value throws here and is caught
                        // below, leaving photoPath unchanged.
                        val bm = data.getExtras()!!.get("data") as Bitmap
                        val uri = ImageHelper.getImageUri(
                            activity,
                            bm
                        )
                        enablePhoto(true, AppUtils.getRealPathFromURI(activity, uri))
                        photoPath = AppUtils.getRealPathFromURI(activity, uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Toggles the preview frame, and loads the image with Glide only when a path is given and the
     * fragment is still attached to an activity.
     */
    private fun enablePhoto(visible: Boolean, path: String? = null) {
        requireView().findViewById<FrameLayout>(R.id.fl_photo).visibility = if(visible) View.VISIBLE else View.GONE
        path?.let {
            activity?.run {
                Glide.with(this).load(path).into(requireView().findViewById<ImageView>(R.id.iv_photo))
            }
        }
    }

    /**
     * Uploads the file, then on success hides the progress dialog on the UI thread and reads "url"
     * from the response. A valid URL is stored in commentImage and sendComment runs on the UI
     * thread, and then the file is deleted. If "url" is missing, getString throws JSONException,
     * which skips the delete and shows an error dialog instead. If the URL is present but invalid,
     * nothing is sent.
     */
    fun getImageUrl(path: String) {
        val uploadAPI: BaseObserver<String> = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }

                try {
                    val url = result.getString("url")
                    if (AppUtils.isValidString(url)) {
                        activity?.runOnUiThread {
                            commentImage = url
                            sendComment()
                        }
                    }

                    BitmapUtil.deleteFile(path)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val errorStr = AppHelper.getMessageError(activity, "")
                    activity?.runOnUiThread {
                        showDialogMessage(getString(com.owner.torraro.R.string.info_title), errorStr)
                    }
                }
            }

            // On failure the progress dialog is hidden with no message shown, and the dialog stays
            // open so the user can send again.
            override fun onFailure(e: Throwable, errorMsg: String) {
                Log.e("Dana", "onError called onFailure $e\n errorMsg: $errorMsg")

                activity?.runOnUiThread {
                    hideProgressDialog()
                }
            }
        }
        // Only a relative path is set here; the observer carries it to executeUploadImage.
        uploadAPI.setUrl("/File/SaveFileRetail")

        HttpRetrofitClientBase.getInstance().executeUploadImage(path, uploadAPI)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
