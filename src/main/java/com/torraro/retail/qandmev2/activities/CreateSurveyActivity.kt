/*
 * Lets the user compose one self-survey question, fill in its answers, optionally add a background
 * photo or an .mp4 video link, and post it to the server. The question type comes from the
 * launching intent. It decides which answer list is shown, and later which parameters the submit
 * handler builds. Photos come from the camera or gallery: a permission check runs first, then
 * onActivityResult routes the picked file to the banner (request code 1) or to the answer slot at
 * selectedPosition (request code 2). On submit, any photos are compressed and uploaded first.
 * Their returned URLs are merged with the common fields in postSelfSurvey, and a server result of
 * "1" opens the success screen.
 */
package com.torraro.retail.qandmev2.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.qandme.enum_.AgeType
import com.torraro.retail.qandmev2.adapters.SurveyImageAnswerAdapter
import com.torraro.retail.qandmev2.adapters.SurveyOptionAdapter
import com.torraro.retail.qandmev2.models.BaseResponse
import com.torraro.retail.qandmev2.models.GenderType
import com.torraro.retail.qandmev2.models.SelfSurveyType
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.BitmapUtil
import com.torraro.retail.utils.Log
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.owner.torraro.R

import java.io.File

import kotlinx.android.synthetic.main.activity_create_self_survey.*
import kotlinx.android.synthetic.main.bottom_sheet_background_photo.view.fl_add_video_link
import kotlinx.android.synthetic.main.bottom_sheet_background_photo.view.fl_cancel_background
import kotlinx.android.synthetic.main.bottom_sheet_pick_photo.view.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the editing state of one question: the answer texts and image paths behind the two
 * adapters, the slot being filled, the banner path and the question type. The options and images
 * lists are shared by reference with their adapters, so every change made here is followed by a
 * notify call on the matching adapter.
 */
class CreateSurveyActivity : BaseQandMeActivity() {

    /**
     * Each bottom sheet is created once and then reused; every show dismisses it, re-inflates its
     * content and rebinds the listeners.
     */
    var bottomSheetAnswerPhoto: BottomSheetDialog? = null
        private set
    var bottomSheetBackgroundPhoto: BottomSheetDialog? = null
        private set
    private var optionAdapter: SurveyOptionAdapter? = null
    private var imagesAdapter: SurveyImageAnswerAdapter? = null
    /**
     * Index in images that the next picked answer photo replaces. It is set when an image cell is
     * tapped and read by updateImage.
     */
    private var selectedPosition = 0
    /**
     * Null or empty means submit uploads no banner, because every submit branch filters with
     * takeIf { it.isNotEmpty() }.
     */
    private var backgroundPhotoPath: String? = null
    /**
     * Stays single choice only when the intent has no extras at all; otherwise initQuestionType
     * overwrites it.
     */
    private var questionType = SelfSurveyType.SINGLE_CHOICE.type
    /**
     * One entry per row in rc_option. Blank entries are rows the user left empty, and
     * buildOptionAnswers drops them.
     */
    val options = ArrayList<String>()
    /**
     * One path per grid cell. An empty string marks a cell with no photo.
     */
    val images = ArrayList<String>()
    /**
     * Relative path that postSelfSurvey appends to the host.
     */
    private val POST_SELF_SURVEY = "/api/qandme/SelfSurvey/PostSelfSurvey"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initializeView and events, because the synthetic view
        // properties they use are looked up in it.
        setContentView(R.layout.activity_create_self_survey)
        initializeView()
        events()
    }

    private fun initializeView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        fl_question_background.setOnClickListener { showBottomSheetBackgroundPhoto() }
        initQuestionType()
    }

    private fun initQuestionType() {
        val extras = intent.extras
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, and questionType takes that value
            // too.
            val type = extras.getInt("SELF_SURVEY_TYPE")
            questionType = type

            if (type == SelfSurveyType.SINGLE_CHOICE.type) {
                enableChoiceQuestion(true)
            } else if (type == SelfSurveyType.MULTIPLE_CHOICE.type) {
                enableChoiceQuestion(false)
            } else if (type == SelfSurveyType.COMMENT_QUESTION.type) {
                enableCommentQuestion()
            } else if (type == SelfSurveyType.STAR_QUESTION.type) {
                enableStarQuestion()
            } else if (type == SelfSurveyType.IMAGE_QUESTION.type) {
                enableImageQuestion()
                // Photo questions hide the banner controls, so no background photo can be picked
                // for them.
                disableBannerPhotoInCasePhotoQuestion()
            }
        }
    }

    private fun enableStarQuestion() {

    }

    private fun enableCommentQuestion() {

    }

    private fun disableBannerPhotoInCasePhotoQuestion() {
        fl_question_background.visibility = View.GONE
        tv_background_photo_hint.visibility = View.GONE
    }

    private fun enableImageQuestion() {
        rc_images.visibility = View.VISIBLE
        initRecyclerImageAnswers()
    }

    /**
     * Both choice types share the same option list; only questionType, sent as "questiontype",
     * tells them apart on the server.
     */
    private fun enableChoiceQuestion(isSingle: Boolean) {

        rc_option.visibility = View.VISIBLE
        initRecyclerOption()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the screen without saving anything.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Starts with two empty rows, matching the submit rule that at least two answers must be
     * filled.
     */
    private fun initRecyclerOption() {
        options.add("")
        options.add("")
        // The adapter's add callback appends an empty row and notifies at the new last index; with
        // 3 rows, the new row is at index 3.
        optionAdapter = SurveyOptionAdapter(options) {
            options.add("")
            optionAdapter?.notifyItemInserted(options.size - 1)
        }
        rc_option.layoutManager = LinearLayoutManager(this)
        rc_option.adapter = optionAdapter
    }

    /**
     * Starts with two empty cells, matching the submit rule that at least two answer photos must
     * exist.
     */
    private fun initRecyclerImageAnswers() {
        images.add("")
        images.add("")

        // The first callback remembers the tapped cell and opens the photo picker, the second adds
        // a cell, and the third clears one.
        imagesAdapter = SurveyImageAnswerAdapter(images, { position ->
            selectedPosition = position
            showBottomSheetAnswerPhoto()
        }, {
            // Posting defers the insertion to the view's message queue, so the list is not changed
            // while the adapter is still running the callback that asked for it.
            rc_images.post {
                images.add("")
                imagesAdapter?.notifyItemInserted(images.size - 1)
            }
        }, { position ->
            if (position < images.size) {
                // The guard ignores positions past the list end. Clearing stores an empty string,
                // so the cell shows as empty and getAnswerPhoto skips it.
                images[position] = ""
                imagesAdapter?.notifyItemChanged(position)
            }
        })
        rc_images.layoutManager = GridLayoutManager(this, 2)
        rc_images.adapter = imagesAdapter
    }

    /**
     * A path comes from one of three places: a null intent means the camera wrote to
     * AppHelper.mCurrentPhotoPath; intent data is a gallery Uri resolved to a file path; otherwise
     * the camera extras are read through useCameraPhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // 2: photo for an answer
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                if (AppHelper.mCurrentPhotoPath != null && AppHelper.mCurrentPhotoPath != "") {
                    // The photo goes into the images cell at selectedPosition.
                    updateImage(AppHelper.mCurrentPhotoPath)
                }
            } else {
                val imageUri = intent.data
                if (imageUri != null) {
                    AppUtils.getRealPathFromURI(this, imageUri)?.let {
                        updateImage(it)
                    }
                } else {
                    try {
                        // A photo whose path can't be read throws here and is dropped.
                        useCameraPhoto(intent) { updateImage(it!!) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // 1: background photo of the question
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                if (AppHelper.mCurrentPhotoPath != null && AppHelper.mCurrentPhotoPath != "") {
                    enableBannerPath(AppHelper.mCurrentPhotoPath)
                }
            } else {
                val imageUri = intent.data
                if (imageUri != null) {
                    // When the Uri cannot be resolved, the null path hides the banner frame and
                    // clears the video link, as enableBannerPath(null) does.
                    enableBannerPath(AppUtils.getRealPathFromURI(this, imageUri))
                } else {
                    try {
                        useCameraPhoto(intent) { enableBannerPath(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Hands on the path of the camera's photo: its "data" thumbnail stored as an image or, without
     * that extra, the path held in AppHelper.mCurrentPhotoPath. With neither, nothing is handed on.
     */
    private fun useCameraPhoto(intent: Intent, use: (String?) -> Unit) {
        // The safe cast yields null when the "data" extra is missing or is not a Bitmap, which
        // leads to the fallback path.
        val imageBitmap = intent.extras?.get("data") as? Bitmap
        if (imageBitmap != null) {
            use(AppUtils.getRealPathFromURI(this, getImageUri(this, imageBitmap)))
        } else if (!AppHelper.mCurrentPhotoPath.isNullOrEmpty()) {
            use(AppHelper.mCurrentPhotoPath)
        }
    }

    /**
     * Only the tapped cell is rebound; the rest of the grid is left as it is.
     */
    private fun updateImage(path: String) {
        images[selectedPosition] = path
        imagesAdapter?.notifyItemChanged(selectedPosition)
    }

    /**
     * Uploads the file at the given path to "/File/SaveFileRetail" and passes the response's "url"
     * field to the callback, but only when AppUtils.isValidString accepts it. A missing field
     * throws JSONException, which shows an error dialog. On failure the progress dialog is only
     * hidden, and the callback never runs, so the submit chain stops here.
     */
    private fun getImageUrl(imageUrl: String, callback: (String) -> Unit) {
        val body = object : BaseObserver<String>(true) {
            override fun onSuccess(response: JSONObject, Message: String) {
                try {
                    val url = response.getString("url")
                    if (AppUtils.isValidString(url)) {
                        callback(url)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    val msg = AppHelper.getMessageError(this@CreateSurveyActivity, "")
                    runOnUiThread {
                        showDialogMessage(
                            getString(R.string.info_title),
                            msg
                        )
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                Log.e("Alex", "onError called onFailure " + e + "\n errorMsg: " + errorMsg)
                runOnUiThread {
                    hideProgressDialog()
                }
            }
        }


        body.url = "/File/SaveFileRetail"
        HttpRetrofitClientBase.getInstance().executeUploadImage(imageUrl, body)
    }

    /**
     * Dismissing first keeps repeated taps from stacking sheets; the dialog object is reused, but
     * its content is rebuilt each time.
     */
    private fun showBottomSheetAnswerPhoto() {
        bottomSheetAnswerPhoto?.dismiss()
        if (bottomSheetAnswerPhoto == null) {
            bottomSheetAnswerPhoto = BottomSheetDialog(this)
        }

        val bottomView = layoutInflater.inflate(R.layout.bottom_sheet_pick_photo, null, false)
        bindingPickPhoto(bottomView)
        bottomSheetAnswerPhoto?.setContentView(bottomView)
        bottomSheetAnswerPhoto?.show()
    }

    private fun bindingPickPhoto(view: View) {

        view.fl_take_a_photo.setOnClickListener {
            // Answer photos use result code 2, so onActivityResult stores the file in the images
            // list. The sheet closes whether the picker opens at once or a permission request is
            // shown.
            requestCameraPermissions(2, 5)
            bottomSheetAnswerPhoto?.dismiss()
        }

        view.fl_gallery.setOnClickListener {
            requestGalleryPermissions(2, 2)
            bottomSheetAnswerPhoto?.dismiss()
        }

        view.fl_cancel.setOnclickSingle { bottomSheetAnswerPhoto?.dismiss() }
    }

    private fun showBottomSheetBackgroundPhoto() {
        bottomSheetBackgroundPhoto?.dismiss()
        if (bottomSheetBackgroundPhoto == null) {
            bottomSheetBackgroundPhoto = BottomSheetDialog(this)
        }

        val bottomView =
            layoutInflater.inflate(R.layout.bottom_sheet_background_photo, null, false)
        bindingBackgroundPhoto(bottomView)
        bottomSheetBackgroundPhoto?.setContentView(bottomView)
        bottomSheetBackgroundPhoto?.show()
    }

    private fun bindingBackgroundPhoto(view: View) {
        // Showing the link field leaves any banner photo in place; only enableBannerPath clears
        // the link, not the other way round.
        view.fl_add_video_link.setOnClickListener {
            enableVideoLink(true)
            bottomSheetBackgroundPhoto?.dismiss()
        }

        view.fl_take_a_photo.setOnClickListener {
            // Background photos use result code 1, so onActivityResult passes the file to
            // enableBannerPath.
            requestCameraPermissions(1, 4)
            bottomSheetBackgroundPhoto?.dismiss()

        }

        view.fl_gallery.setOnClickListener {
            requestGalleryPermissions(1, 1)
            bottomSheetBackgroundPhoto?.dismiss()

        }

        view.fl_cancel_background.setOnclickSingle { bottomSheetBackgroundPhoto?.dismiss() }
    }

    /**
     * Below Android M, permissions are granted at install, so the gallery opens directly.
     * Otherwise both storage permissions must already be held; if not, they are requested, and
     * onRequestPermissionsResult calls this method again.
     */
    private fun requestGalleryPermissions(galleryRequestCode: Int, permissionRequestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (
            PackageManager.PERMISSION_GRANTED == checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
            (PackageManager.PERMISSION_GRANTED == checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)))
        ) {
            AppUtils.openGallery(this, galleryRequestCode)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                permissionRequestCode
            )
        }
    }

    /**
     * Same pattern as the gallery check, but it needs write storage and camera before starting the
     * capture intent.
     */
    private fun requestCameraPermissions(cameraRequestCode: Int, permissionRequestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (
            PackageManager.PERMISSION_GRANTED == checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            (PackageManager.PERMISSION_GRANTED == checkSelfPermission(android.Manifest.permission.CAMERA)))
        ) {
            AppUtils.startTakePictureIntent(this, cameraRequestCode)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA
                ),
                permissionRequestCode
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes 1 and 2 are gallery permissions and 4 and 5 are camera permissions, for
        // the background and answer photo respectively. After a grant, the matching request
        // function is called again, and it then launches the picker because the permission check
        // now passes. Gallery requests need every result granted; camera requests check only the
        // first.
        when (requestCode) {
            // gallery, background photo
            1 ->
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    requestGalleryPermissions(1, 1)
                }
            // gallery, answer photo
            2 ->
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    requestGalleryPermissions(2, 2)
                }
            // camera, background photo
            4 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermissions(1, 4)
                }
            // camera, answer photo
            5 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermissions(2, 5)
                }
        }
    }

    /**
     * Hiding also empties the text, so a hidden link is neither validated on submit nor sent as
     * video_url, since getCommonParams adds it only when non-empty.
     */
    private fun enableVideoLink(isVisible: Boolean) {
        fl_video_link.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (!isVisible) {
            et_video_link.setText("")
        }
    }

    /**
     * The image is loaded only for a non-empty path, but the frame's visibility tests only for
     * null. An empty path therefore leaves the frame visible, and submit then skips the upload.
     */
    private fun enableBannerPath(path: String?) {
        if (path != null && path.isNotEmpty()) {
            Glide.with(this)
                .load(path)
                .into(iv_photo)
        }
        backgroundPhotoPath = path
        fl_banner_photo.visibility = if (path != null) View.VISIBLE else View.GONE
        // Picking or deleting a banner always hides and clears the video link.
        enableVideoLink(false)
    }

    /**
     * Wires the banner delete button and the submit button. Submit validates the common fields
     * first, then builds the answers for the current questionType.
     */
    private fun events() {
        fl_delete.setOnClickListener { enableBannerPath(null) }

        btn_submit.setOnClickListener {
            if (et_question.text.isNullOrEmpty()) {
                showDialogMessage(resources.getString(R.string.please_enter_question))
                return@setOnClickListener
            }

            // A non-blank link must end in ".mp4" or ".MP4". For example, "a.mp4" passes, while
            // "a.Mp4" is rejected.
            if (!et_video_link.text.isBlank() && !isEndWithMp4(et_video_link.text.toString())) {
                showDialogMessage(resources.getString(R.string.txt_mp4_require))
                return@setOnClickListener
            }

            // Choice questions need at least two non-blank answers. For example, options ["A", "",
            // "B"] give listanswer[0]=A and listanswer[1]=B, which passes.
            if (questionType == SelfSurveyType.SINGLE_CHOICE.type) {
                val options = buildOptionAnswers()
                if (options.size < 2) {
                    showDialogMessage(resources.getString(R.string.self_survey_answer_not_null))
                    return@setOnClickListener
                }
                // uploadPhoto returns Unit, which is never null, so the run block executes only
                // when there is no usable banner path. With a banner, posting happens inside the
                // upload callback, and the photo URL is sent as listimage[0].
                backgroundPhotoPath?.takeIf { it.isNotEmpty() }?.let {
                    uploadPhoto(it) { photo ->
                        val params = HashMap<String, String>()
                        params["listimage[0]"] = photo
                        params.putAll(options)
                        postSelfSurvey(params)
                    }
                } ?: run {
                    postSelfSurvey(options)
                }
            } else if (questionType == SelfSurveyType.MULTIPLE_CHOICE.type) {
                val options = buildOptionAnswers()
                if (options.size < 2) {
                    showDialogMessage(resources.getString(R.string.self_survey_answer_not_null))
                    return@setOnClickListener
                }
                backgroundPhotoPath?.takeIf { it.isNotEmpty() }?.let {
                    uploadPhoto(it) { photo ->
                        val params = HashMap<String, String>()
                        params["listimage[0]"] = photo
                        params.putAll(options)
                        postSelfSurvey(params)
                    }
                } ?: run {
                    postSelfSurvey(options)
                }
            } else if (questionType == SelfSurveyType.COMMENT_QUESTION.type) {
                // Comment and star questions send no answers: only the common fields, plus the
                // banner URL when there is one.
                backgroundPhotoPath?.takeIf { it.isNotEmpty() }?.let {
                    uploadPhoto(it) { photo ->
                        val params = HashMap<String, String>()
                        params["listimage[0]"] = photo
                        postSelfSurvey(params)
                    }
                } ?: run {
                    postSelfSurvey(hashMapOf())
                }
            } else if (questionType == SelfSurveyType.STAR_QUESTION.type) {
                backgroundPhotoPath?.takeIf { it.isNotEmpty() }?.let {
                    uploadPhoto(it) { photo ->
                        val params = HashMap<String, String>()
                        params["listimage[0]"] = photo
                        postSelfSurvey(params)
                    }
                } ?: run {
                    postSelfSurvey(hashMapOf())
                }
            } else if (questionType == SelfSurveyType.IMAGE_QUESTION.type) {
                // Only cells whose file still exists on disk count, and at least two are required.
                val validImages = getAnswerPhoto()
                if (validImages.size < 2) {
                    showDialogMessage(resources.getString(R.string.self_survey_answer_not_null))
                    return@setOnClickListener
                }
                // Both the cursor and the URL list are shared with uploadMultiplePhoto, which
                // advances them. Without this reset, a second submit would start mid-list and
                // append to the URLs from the earlier attempt.
                photoIndex = 0
                urls = arrayListOf()
                showProgressDialog(false)
                uploadMultiplePhoto(validImages) {
                    val urls = it
                    if (urls.isNotEmpty()) {
                        showProgressDialog(false)
                        val answers = hashMapOf<String, String>()
                        urls.forEach {
                            // Each URL becomes imagecontent[i] with an empty listanswer[i]. For
                            // example, two URLs give imagecontent[0], imagecontent[1],
                            // listanswer[0]="" and listanswer[1]="".
                            answers[String.format("imagecontent[%s]", urls.indexOf(it))] = it
                            answers[String.format("listanswer[%s]", urls.indexOf(it))] = ""

                        }
                        postSelfSurvey(answers)
                    }
                }
            }
        }
    }

    /**
     * Cursor and accumulator for the sequential upload in uploadMultiplePhoto; the submit handler
     * resets both before each run.
     */
    var photoIndex = 0
    var urls = arrayListOf<String>()

    /**
     * Uploads one photo at a time. Each callback appends its URL, advances photoIndex and
     * recurses, and after the last path it passes the whole list on. For example, with three paths
     * the indices 0, 1 and 2 are uploaded, then the callback receives three URLs. The list must
     * not be empty, which the submit check guarantees.
     */
    private fun uploadMultiplePhoto(imagePaths: List<String>, callback: (List<String>) -> Unit) {
        uploadPhoto(path = imagePaths[photoIndex], true) {
            urls.add(it)
            if (photoIndex < imagePaths.size - 1) {
                photoIndex++
                uploadMultiplePhoto(imagePaths, callback)
            } else {
                callback(urls)
            }
        }
    }

    /**
     * Compresses the photo to a separate file, uploads that file, hands the URL to the callback,
     * and then deletes the compressed copy. The original photo is left untouched.
     */
    private fun uploadPhoto(path: String, hideProgress: Boolean = false, callback: (String) -> Unit) {
        showProgressDialog(false)
        BitmapUtil.compressPhoto(
            path,
            this,
            hideProgress
        ) { pathCompress ->
            getImageUrl(pathCompress) { imageUrl ->
                callback(imageUrl)
                //Xóa image zipfile
                BitmapUtil.deleteFile(pathCompress)
            }
        }
    }

    /**
     * Fields sent with every question type. The "age" key is left out when getAge returns null,
     * and "video_url" only when the link field has text.
     */
    private fun getCommonParams(): Map<String, String> {
        val params = hashMapOf<String, String>()
        params["questiontype"] = questionType.toString()
        params["questioncontent"] = et_question.text.toString()
        getGender()?.let {
            params["gender"] = it
        }
        getAge()?.let {
            params["age"] = it
        }
        params["comments"] = tv_comment.text.toString()
        if (et_video_link.text.toString().isNotEmpty()) {
            params["video_url"] = et_video_link.text.toString()
        }
        return params
    }


    private fun getGender(): String? {
        var gender: String? = null
        // Both boxes checked or both unchecked map to NORMAL. One of the three branches always
        // matches, so a gender value is always produced.
        if (cb_gender_male.isChecked == cb_gender_female.isChecked) {
            gender = GenderType.NORMAL.type.toString()
        } else if (cb_gender_male.isChecked) {
            gender = GenderType.MALE.type.toString()
        } else if (cb_gender_female.isChecked) {
            gender = GenderType.FEMALE.type.toString()
        }
        return gender
    }

    private fun getAge(): String? {
        var age: String? = null
        // An age is set only when exactly one box is checked; with both or neither, no "age" key
        // is sent.
        if (cb_age_util_25.isChecked != cb_age_more_than_25.isChecked) {
            if (cb_age_util_25.isChecked) {
                age = AgeType.UTIL_25.type.toString()
            } else if (cb_age_more_than_25.isChecked) {
                age = AgeType.MORE_THAN_25.type.toString()
            }
        }
        return age
    }

    private fun isEndWithMp4(link: String): Boolean = link.endsWith(".mp4") || link.endsWith(".MP4")

    private fun postSelfSurvey(params: Map<String, String>) {
        runOnUiThread {
            showProgressDialog(false)
        }
        // Common fields go in first, so on a key clash the type-specific value overwrites them.
        val map: MutableMap<String, String> = HashMap()
        map.putAll(getCommonParams())
        map.putAll(params)
        val path = "https://retail.example" + POST_SELF_SURVEY
        HttpRetrofitClientBase.getInstance().executePost(
            path,
            map,
            object : BaseObserver<String>(false) {
                // The result is read from the Message string parsed with Gson, not from the
                // response JSONObject.
                override fun onSuccess(response: JSONObject, Message: String) {
                    try {
                        val res =
                            Gson().fromJson(Message, BaseResponse::class.java)
                        // Only a result of "1" opens the success screen. Any other result, or a
                        // parse error, hides the progress dialog and shows an error message.
                        if (res.result == "1") {
                            gotoSuccessScreen()
                        } else {
                            showPostSurveyError()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showPostSurveyError()
                    }
                }

                // Network or server errors hide the progress dialog and show the error text from
                // BaseObserver.
                override fun onFailure(e: Throwable, errorMsg: String) {
                    runOnUiThread {
                        hideProgressDialog()
                        showDialogMessage(errorMsg)
                    }
                }
            }
        )
    }

    /**
     * Wrapped in runOnUiThread, so it can be called from the network callback thread.
     */
    private fun showPostSurveyError() {
        val msg = AppHelper.getMessageError(this, "")
        runOnUiThread {
            hideProgressDialog()
            showDialogMessage(getString(R.string.info_title), msg)
        }
    }

    /**
     * Finishing removes the form from the back stack, so Back on the success screen does not
     * return to the filled-in question.
     */
    private fun gotoSuccessScreen() {
        val intent = Intent(this, AddSelfSurveySuccess::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Drops blank entries and paths whose file no longer exists, keeping the grid order.
     */
    private fun getAnswerPhoto(): List<String> {
       return images.filter { !it.isBlank() && File(it).exists() }
    }

    /**
     * Keys are numbered by the map's current size, so skipped blanks leave no gaps. For example,
     * ["A", " ", "B"] gives listanswer[0]=A and listanswer[1]=B.
     */
    private fun buildOptionAnswers(): HashMap<String, String> {
        val map = HashMap<String, String>()
        options.filter { !it.isBlank() }.forEach {
            map[String.format("listanswer[%s]", map.size)] = it
        }
        return map
    }

    companion object
}
