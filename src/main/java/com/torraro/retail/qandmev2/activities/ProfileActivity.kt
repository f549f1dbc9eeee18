/*
 * Shows and edits the signed-in user's profile: a header with avatar, name, email and birth date,
 * plus a list of question rows. On create it posts to the profile endpoint, and the parsed
 * UserProfileResponse fills the header, appends questions to the list the adapter shares, and
 * enables or locks fields by their edit settings. Edits flow back into that response object (name,
 * birth date, phone, avatar), and saveClick sends its answers together with the app keys. Avatar
 * changes go through a bottom sheet, runtime permissions, the camera or gallery result,
 * compression and upload. EventBus links it to other screens: it is registered from onCreate until
 * onDestroy, receives email and phone updates, and posts avatar, profile and logout events.
 */
package com.torraro.retail.qandmev2.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.qandme.events.UpdateAvatarEvent
import com.torraro.retail.qandme.events.UpdateEmailEvent
import com.torraro.retail.qandme.events.UpdatePhoneNumberEvent
import com.torraro.retail.qandme.events.UpdateUserProfileEvent
import com.torraro.retail.qandmev2.adapters.ProfileRecyclerViewAdapter
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.dialog.ChangePasswordDialog
import com.torraro.retail.qandmev2.enums.FieldType
import com.torraro.retail.qandmev2.events.LogoutEvent
import com.torraro.retail.qandmev2.interfaces.ChangePasswordInterface
import com.torraro.retail.qandmev2.interfaces.DialogInterface
import com.torraro.retail.qandmev2.models.Profile
import com.torraro.retail.qandmev2.models.ProfileQuestionModel
import com.torraro.retail.qandmev2.models.QuestionSetting
import com.torraro.retail.qandmev2.models.UserProfileResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.BitmapUtil
import com.torraro.retail.utils.DateUtils
import com.torraro.retail.utils.Log
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class ProfileActivity : BaseQandMeActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Handed by reference to the adapter in initRecyclerView, so rows appended by addQuestion or
     * edited by updatePhoneNumber show up in the list once the adapter is notified.
     */
    private val questionModels: ArrayList<ProfileQuestionModel> = arrayListOf()
    private var profileAdapter: ProfileRecyclerViewAdapter? = null
    private var UPDATE_PROFILE = "api/qandme/App/UpdateProfile"
    /**
     * Stays null until the profile response is parsed in onNext. Every handler reaches it through
     * safe calls, so name, birth date and avatar edits made before then are not stored here.
     */
    private var userProfile: UserProfileResponse? = null
    /**
     * Created on first use and reused afterwards; only this class can assign it.
     */
    var bottomSheetPickPhoto: BottomSheetDialog? = null
        private set
    //  --  lifecycle -- //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.owner.torraro.R.layout.activity_profile)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers get email and
        // phone updates from ChangeProfileActivity only while this screen exists.
        EventBus.getDefault().register(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(com.owner.torraro.R.drawable.ic_back_white)
        // The progress dialog shown here is hidden by whichever callback of getUserProfile runs.
        showProgressDialog(false)
        getUserProfile()
        // Runs after the request is sent, and the response arrives asynchronously. Because the
        // adapter works on questionModels itself, questions added before the adapter exists still
        // appear once it is attached.
        initRecyclerView()
        disablePasswordIfFacebook()
        initEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @OnClick(R.id.iv_avatar)
    fun avatarClick() {
        showBottomSheetPickPhoto()
    }

    @OnClick(R.id.ll_change_password)
    fun changePasswordClick() {
        // The address currently displayed, which may already reflect an UpdateEmailEvent, is
        // handed to the dialog.
        val email = findViewById<TextView>(R.id.tv_email).text.toString()
        val changePasswordDialog = ChangePasswordDialog(this, email)
        changePasswordDialog.setCallback(object : ChangePasswordInterface {
            override fun onSuccess(message: String) {
                // After a password change, both closing and confirming the message log the user
                // out.
                showDialogMessage(message, false, object : DialogInterface {
                    override fun onDismiss() {
                        gotoLogin()
                    }

                    override fun onConfirm() {
                        gotoLogin()
                    }
                })
            }

            override fun onFailed(message: String) {
                runOnUiThread {
                    showDialogMessage(message)
                }
            }

        })
        changePasswordDialog.showDialog()
    }

    private fun gotoLogin() {
        // Posted so other subscribers can react to the logout before this screen closes.
        EventBus.getDefault().post(LogoutEvent())
        finish()
    }

    @OnClick(R.id.btn_save)
    fun saveClick() {
        // Focus is dropped from the name field first, so typing ends before answers are collected.
        clearFocus()
        // Child birth dates are checked only when some question has hasChild set; in that case
        // every child row needs a chosen day before saving.
        if (hasChild() && !checkChildDateOfBirth()) {
            showDialogMessage(getString(com.owner.torraro.R.string.please_select_child_birthday))
        } else {
            showProgressDialog(false)
            updateProfile()
        }
    }

    //  --  prepare data -- //
    private fun getUserProfile() {
        val map = HashMap<String, String>()
        HttpRetrofitClientBase.getInstance().executePost(
            "api/qandme/App/UserProfile", map, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    runOnUiThread {
                        hideProgressDialog()
                    }
                }

                override fun onSuccess(response: JSONObject, responseStr: String) {
                    runOnUiThread {
                        hideProgressDialog()
                    }
                }

                // onNext carries the raw body, which is parsed into UserProfileResponse; onFailure
                // and onSuccess only hide the progress dialog. Each part of the response (header,
                // questions, edit settings) is applied only when present.
                override fun onNext(response: String) {
                    runOnUiThread {
                        hideProgressDialog()
                        userProfile = Gson().fromJson(response, UserProfileResponse::class.java)
                        userProfile?.let {
                            it.profile?.let { profile ->
                                updateHeaderProfile(profile)
                            }
                            it.questionModels?.let { list ->
                                addQuestion(list)
                            }
                            it.questionSetting?.let {
                                editAble(it)
                            }

                        }
                    }
                }
            })
    }

    private fun updateHeaderProfile(profile: Profile) {
        // An empty photo string leaves the current avatar in place.
        profile.photo?.let {
            if (it.isNotEmpty())
                Glide.with(this).load(it).into(findViewById<CircleImageView>(R.id.iv_avatar))
        }
        profile.fullName?.let {
            findViewById<EditText>(R.id.et_name).setText(it)
        }
        profile.email?.let {
            findViewById<TextView>(R.id.tv_email).text = it
        }
        profile.dob?.let {
            findViewById<TextView>(R.id.tv_dob).text = getDOBFormat(it)
        }
    }

    /**
     * Turns a yyyy-MM-dd date into the day, the literal Th, the month without padding and the
     * year; for example "1990-03-05" becomes "05 Th3, 1990". A blank input is returned unchanged,
     * and a string that fails to parse prints its stack trace and yields an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getDOBFormat(dob: String): String {
        if (dob.isBlank()) return dob
        try {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(dob)
            if (date != null) {
                val format = SimpleDateFormat("dd 'Th'M, yyyy", Locale.ENGLISH)
                return format.format(date)
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return ""
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_profile).layoutManager = layoutManager
        // The lambda routes the phone row's tap to changePhoneClick, and the adapter gets the same
        // list object this class fills.
        profileAdapter = ProfileRecyclerViewAdapter({ changePhoneClick() }, questionModels)
        findViewById<RecyclerView>(R.id.rc_profile).adapter = profileAdapter
    }

    /**
     * Handles results of both the camera intent (900) and the gallery intent (912) without
     * checking the request code; any result that is not cancelled is treated as a new avatar
     * image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_CANCELED) { // check if user execute action
            // No intent data means the camera wrote to the file path kept in
            // AppHelper.mCurrentPhotoPath. A null or empty path leaves nothing to upload, and no
            // progress dialog is shown.
            if (data == null) {
                if (AppHelper.mCurrentPhotoPath != null && AppHelper.mCurrentPhotoPath != "") {
                    showProgressDialog(false)
                    getImageUrl(AppHelper.mCurrentPhotoPath)
                }
            } else {
                showProgressDialog(false)
                // A content uri from the gallery is resolved to a file path; if that yields null,
                // nothing is uploaded.
                val selectedImage = data.data
                if (selectedImage != null) {
                    val photoPath = AppUtils.getRealPathFromURI(this, selectedImage)
                    photoPath?.let { getImageUrl(it) }
                } else {
                    try {
                        // Without a uri, the image is read from the "data" extra as a Bitmap,
                        // saved to get a uri and then a path. If the extra is missing, the cast
                        // throws and the catch hides the progress dialog.
                        val imageBitmap = data.extras?.get("data") as Bitmap
                        val photoPath = getRealPathFromURI(getImageUri(this, imageBitmap))
                        getImageUrl(photoPath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideProgressDialog()
                    }
                }

            }
        }
    }

    /**
     * Compresses the picked file, previews the compressed copy in the avatar view at once, then
     * uploads it. On success the server url replaces the preview and is broadcast and stored, and
     * deleteFile is called on the compressed copy only after a valid url.
     */
    private fun getImageUrl(imagePath: String) {
        BitmapUtil.compressPhoto(imagePath, this) { compressedImagePath ->
            Glide.with(this)
                .load(compressedImagePath)
                .centerCrop()
                .fitCenter()
                .into(findViewById<CircleImageView>(R.id.iv_avatar))

            val baseObserver = object : BaseObserver<String>(true) {
                override fun onSuccess(response: JSONObject, responseString: String) {
                    runOnUiThread {
                        hideProgressDialog()
                    }
                    try {
                        // A missing "url" key throws JSONException, which shows a generic error
                        // message from AppHelper.
                        val url = response.getString("url")
                        if (AppUtils.isValidString(url)) {
                            runOnUiThread {
                                Glide.with(this@ProfileActivity)
                                    .load(url)
                                    .centerCrop()
                                    .fitCenter()
                                    .into(findViewById<CircleImageView>(R.id.iv_avatar))
                            }
                            updateMenuAvatar(url)
                            BitmapUtil.deleteFile(compressedImagePath)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        val errorString =
                            AppHelper.getMessageError(this@ProfileActivity, "")
                        runOnUiThread {
                            showDialogMessage(
                                getString(com.owner.torraro.R.string.info_title),
                                errorString
                            )
                        }
                    }
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    Log.e("Alex", "onError called onFailure $e\n errorMsg: $errorMsg")
                    runOnUiThread {
                        hideProgressDialog()
                    }
                }
            }
            // The endpoint path is set on the observer, which executeUploadImage receives along
            // with the compressed file.
            baseObserver.setUrl("/File/UpdateRetailAvatar")
            HttpRetrofitClientBase.getInstance().executeUploadImage(compressedImagePath, baseObserver)
        }
    }

    /**
     * Keeps three copies of the avatar url in step: other screens through UpdateAvatarEvent, the
     * "avatar" preference, and the in-memory profile that the next profile event carries.
     */
    private fun updateMenuAvatar(image: String) {
        EventBus.getDefault().post(UpdateAvatarEvent(image))
        AppHelper.sp.edit()
            .putString("avatar", image)
            .apply()
        userProfile?.profile?.photo = image
    }

    private fun disablePasswordIfFacebook() {
        // Accounts flagged by the IS_FACEBOOK_LOGIN preference get no change-password entry; the
        // default of false keeps it visible.
        if (AppHelper.sp.getBoolean("IS_FACEBOOK_LOGIN", false))
            findViewById<LinearLayout>(R.id.ll_change_password).visibility = View.GONE
    }

    //  ---- other ----- //
    private fun addQuestion(questions: List<ProfileQuestionModel>) {
        // Appends rather than replaces, so the list grows with each call.
        questionModels.addAll(questions)
        profileAdapter?.notifyDataSetChanged()
    }

    private fun updateProfile() {
        val map = mutableMapOf<String, String>()
        // The app keys go in first, and getAnswers entries added after them would overwrite them
        // on a matching key.
        map["accessKey"] = Constants.accessKey
        map["app_id"] = Constants.appId
        map.putAll(getAnswers())
        HttpRetrofitClientBase.getInstance()
            .executePost(UPDATE_PROFILE, map, object : BaseObserver<String>(true) {
                override fun onSuccess(result: JSONObject, response: String) {
                    runOnUiThread {
                        hideProgressDialog()
                        showDialogMessage(resources.getString(com.owner.torraro.R.string.update_profile_success))
                        // Posts the in-memory profile, which carries any name, birth date and
                        // avatar edits made on this screen.
                        userProfile?.profile?.let {
                            EventBus.getDefault().post(UpdateUserProfileEvent(it))
                        }
                    }
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    runOnUiThread {
                        hideProgressDialog()
                        showDialogMessage(errorMsg)
                    }
                }

            })
    }

    /**
     * Builds the answer map in three layers: the profile's stored answers; then, for each
     * question, its newAnswered (or its answered when that is null) under its key; then
     * children_dob when a question has children. Later layers win on the same key; for example, a
     * stored phone answer is replaced by the phone row's value.
     */
    private fun getAnswers(): Map<String, String> {
        val answers = mutableMapOf<String, String>()
        userProfile?.profile?.let {
            answers.putAll(it.answers)
        }

        for (item in questionModels) {
            answers[item.key] = "${item.newAnswered ?: item.answered}"
        }
        // Stored as a JSON array string of the formatted child dates.
        if (hasChild()) answers["children_dob"] = getChildDateOfBirth()
        return answers
    }

    @OnClick(R.id.ll_birthday)
    fun birthdayClick() {
        // Opens on the stored birth date, which onDateSet updates, so reopening starts on the last
        // pick.
        val dob = userProfile?.profile?.dob
        showDatePicker(dob)
    }

    private fun showDatePicker(dob: String?) {
        // With no stored date, the picker starts on today.
        val datePickerDialog = if (dob.isNullOrEmpty()) {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                this,
                this,
                calendar.get(Calendar.YEAR), // add current datetime to default birthday
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            DatePickerDialog(
                this,
                this,
                DateUtils.get(dob, Calendar.YEAR),
                DateUtils.get(dob, Calendar.MONTH) - 1,
                DateUtils.get(dob, Calendar.DATE)
            )
        }
        val datePicker = datePickerDialog.datePicker
        // Dates after now cannot be picked.
        datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    /**
     * Builds the date through the legacy Date setters, where the year is an offset from 1900 and
     * the month is zero-based like the picker's. For example, 5 March 1990 arrives as (1990, 2,
     * 5), sets year 90, month 2 and date 5, and formats as "1990-03-05".
     */
    @SuppressLint("SimpleDateFormat")
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val date = Date()
        date.year = year - 1900
        date.month = month
        date.date = dayOfMonth
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Written back to the profile, so the save event and the next picker opening use the new
        // date.
        userProfile?.profile?.dob = format.format(date)
        val dob = format.format(date)
        updateDOB(dob)
    }

    private fun updateDOB(dob: String) {
        // Only the displayed text changes here; the stored value was already set by onDateSet.
        findViewById<TextView>(R.id.tv_dob)?.let {
            it.text = getDOBFormat(dob)
        }
    }

    private fun initEvents() {
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            // Copies every edit into the loaded profile, so the UpdateUserProfileEvent after
            // saving carries the typed name; edits made before the profile loads are not stored.
            override fun afterTextChanged(editable: Editable?) {
                userProfile?.profile?.let { profile ->
                    profile.fullName = findViewById<EditText>(R.id.et_name).text.toString()
                }
            }

        })

        // Tapping the header hides the soft keyboard.
        findViewById<ConstraintLayout>(R.id.const_header).setOnClickListener {
            hideKeyboard()
        }
    }

    /**
     * True as soon as any question has hasChild; an empty list gives false.
     */
    private fun hasChild(): Boolean {
        for (item in questionModels) {
            if (item.hasChild) return true
        }
        return false
    }

    /**
     * A child row whose day is -1 has no date picked and fails the check; with no adapter or no
     * child rows, the check passes.
     */
    private fun checkChildDateOfBirth(): Boolean {
        profileAdapter?.let {
            for (item in it.childrenModels) {
                if (item.day == -1) return false
            }
        }
        return true
    }

    /**
     * Each child row is formatted by its own toStringFormatted and the list is serialized with
     * Gson; for example, two rows give a two-element JSON string array, and no adapter gives "[]".
     */
    private fun getChildDateOfBirth(): String {
        val birthDates = mutableListOf<String>()

        profileAdapter?.let {
            for (item in it.childrenModels) {
                val date = item.toStringFormatted()
                birthDates.add(date)
            }
        }


        return Gson().toJson(birthDates)
    }

    /**
     * Email and phone edits both open ChangeProfileActivity with IS_CHANGE_EMAIL set to true, and
     * only CHANGE_PROFILE_TYPE tells them apart. The new value comes back through the EventBus
     * handlers below.
     */
    @OnClick(R.id.tv_email)
    fun changeEmailClick() {
        clearFocus()
        val bundle = Bundle()
        bundle.putBoolean("IS_CHANGE_EMAIL", true)
        bundle.putString("CHANGE_PROFILE_TYPE", FieldType.EMAIL.type)
        val intent = Intent(this, ChangeProfileActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEmailEvent(event: UpdateEmailEvent) {
        // Updates only the label; the next change-password dialog reads its address from this
        // label.
        findViewById<TextView>(R.id.tv_email).text = event.email
    }

    private fun changePhoneClick() {
        val bundle = Bundle()
        bundle.putBoolean("IS_CHANGE_EMAIL", true)
        bundle.putString("CHANGE_PROFILE_TYPE", FieldType.PHONE.type)
        val intent = Intent(this, ChangeProfileActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePhoneNumber(event: UpdatePhoneNumberEvent) {
        // Only the first question keyed "phone" is updated, and the loop stops there, so indexOf
        // finds that same row. Both answered and newAnswered get the new number so getAnswers
        // sends it, and only that row is redrawn.
        for (item in questionModels) {
            if (item.key == "phone") {
                val index = questionModels.indexOf(item)
                item.answered = event.phoneNumber
                item.newAnswered = event.phoneNumber
                profileAdapter?.notifyItemChanged(index)
                break
            }
        }

    }

    @OnClick(R.id.iv_edit_name)
    fun editNameClick() {
        findViewById<EditText>(R.id.et_name).requestFocus()
        // Puts the cursor after the last character before the keyboard opens.
        findViewById<EditText>(R.id.et_name).setSelection(findViewById<EditText>(R.id.et_name).length())
        showKeyboard()
    }

    @OnClick(R.id.iv_edit_email)
    fun editEmailClick() {
        clearFocus()
        changeEmailClick()
    }

    private fun clearFocus() {
        findViewById<EditText>(R.id.et_name)?.let {
            it.clearFocus()
        }
    }

    /**
     * An editOpt of 1 unlocks a field. Any other value hides the field's edit icon group (name and
     * email) and disables the view, so its click handler does not run.
     */
    private fun editAble(questionSetting: QuestionSetting) {
        editAbelFullName(questionSetting.fullname.editOpt == 1)
        editAbelEmail(questionSetting.email.editOpt == 1)
        editAbelAge(questionSetting.age.editOpt == 1)
    }

    private fun editAbelFullName(isEdit: Boolean) {
        findViewById<Group>(R.id.group_iv_edit_name)?.let {
            it.visibility = if (isEdit) View.VISIBLE else View.GONE
        }
        findViewById<EditText>(R.id.et_name).let {
            it.isEnabled = isEdit
            it.isClickable = isEdit
        }
    }

    private fun editAbelEmail(isEdit: Boolean) {
        findViewById<Group>(R.id.group_iv_edit_email)?.let {
            it.visibility = if (isEdit) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_email).let {
            it.isEnabled = isEdit
            it.isClickable = isEdit
        }
    }

    /**
     * The birth date has no icon group; only the row's enabled and clickable state changes, which
     * gates birthdayClick.
     */
    private fun editAbelAge(isEdit: Boolean) {
        findViewById<LinearLayout>(R.id.ll_birthday).let {
            it.isEnabled = isEdit
            it.isClickable = isEdit
        }
    }

    private fun showBottomSheetPickPhoto() {
        // Any open sheet is closed first. The dialog is reused, but a fresh layout is inflated and
        // bound each time.
        bottomSheetPickPhoto?.dismiss()
        if (bottomSheetPickPhoto == null)
            bottomSheetPickPhoto = BottomSheetDialog(this)
        val view = layoutInflater.inflate(com.owner.torraro.R.layout.bottom_sheet_pick_photo, null, false)
        bindingPickPhoto(view)
        bottomSheetPickPhoto?.setContentView(view)
        bottomSheetPickPhoto?.show()
    }

    private fun bindingPickPhoto(view: View) {
        // 900 and 912 are passed on to the camera and gallery intents, while 2 and 1 are the
        // permission request codes matched in onRequestPermissionsResult.
        view.findViewById<FrameLayout>(R.id.fl_take_a_photo).setOnClickListener {
            requestCameraPermissions(900, 2)
            bottomSheetPickPhoto?.dismiss()
        }
        view.findViewById<FrameLayout>(R.id.fl_gallery).setOnClickListener {
            requestGalleryPermissions(912, 1)
            bottomSheetPickPhoto?.dismiss()
        }
        view.findViewById<FrameLayout>(R.id.fl_cancel).setOnclickSingle {
            bottomSheetPickPhoto?.dismiss()
        }
    }

    /**
     * Opens the gallery at once when both storage permissions are held. Otherwise it asks for
     * them, and onRequestPermissionsResult calls back in here once they are granted.
     */
    private fun requestGalleryPermissions(requestCode: Int, permissionCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M // below Android 6.0 permissions are granted at install
            || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        ) {
            AppUtils.openGallery(this, requestCode)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), permissionCode
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1: gallery permission request, 2: camera permission request
        when (requestCode) {
            1 -> {
                // Every result is checked. The repeated call opens the picker once every
                // permission is granted.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    requestGalleryPermissions(912, 1)
                }
            }
            2 -> {
                // Only the first result, for WRITE_EXTERNAL_STORAGE, is checked; the repeated call
                // rechecks both permissions and asks again if the camera one is still missing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermissions(900, 2)
                }
            }
        }
    }

    /**
     * Needs both storage write and camera permission before the capture intent starts.
     */
    private fun requestCameraPermissions(requestCode: Int, permissionCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M // below Android 6.0 permissions are granted at install
            || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        ) {
            AppUtils.startTakePictureIntent(this, requestCode)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), permissionCode
            )
        }
    }

    companion object
}
