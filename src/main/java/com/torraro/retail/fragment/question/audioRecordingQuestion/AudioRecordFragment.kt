/*
 * Shows an audio-recording survey question, lets the user record an answer, play it back and
 * retake it, and turns the result into a PostAnswerModel. A RecordState value (NOT_YET, RECORDING,
 * RECORDED) is seeded from the fragment arguments in onViewCreated. It then changes through the
 * play toggle, stopRecord, resetRecording and the AudioEvent delivered by EventBus. Recording
 * itself is started through SurveyQuestionActivity, while playback uses a local MediaPlayer. One
 * Handler runs two repeating runnables: updateCounter for the recording timer and updateSeekBar
 * for playback progress. Navigation validates in goNext, builds the answer in submitResponse, and
 * continueNextQuestion stores it locally before moving on or posting it.
 */
package com.torraro.retail.fragment.question.audioRecordingQuestion

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.event.AudioEvent
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.utils.RECORD_TYPE
import com.torraro.retail.utils.StringHelper
import com.google.gson.Gson

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID

import kotlinx.android.synthetic.main.fragment_audio_record_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class AudioRecordFragment : BaseQuestionFragment() {

    /**
     * Path of the recorded file, taken from BUNDLE_DATA or set by initFileAndSendEventRecord;
     * non-null means a recording exists for getState and goNext, and it is the MediaPlayer data
     * source via Uri.parse.
     */
    private var currentFileRecord: String? = null
    /**
     * Generated file name of the recording made in this instance; sent as audioUrl in the answer
     * and null until a recording starts here.
     */
    private var currentAudioName: String? = null

    /**
     * When true, updateCounter keeps counting after onStop, and the flag is passed on to
     * startRecording.
     */
    private val isRecordBackground by lazy {
        arguments?.getBoolean(BUNDLE_ISBACKGROUND, false) ?: false
    }


    /**
     * Created with no explicit looper, so it posts to the looper of the thread that constructs the
     * fragment; both updateSeekBar and updateCounter run on it.
     */
    private val handler = Handler()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set in onStop and cleared in onResume; while true and not recording in background, timer
     * ticks are skipped.
     */
    private var onStop = false
    /**
     * Elapsed recording time in milliseconds, reset to 0 when a recording starts and raised by
     * 1000 per tick.
     */
    private var counter = 0

    /**
     * Lazily compares audiotype with RECORD_TYPE values; a question that is neither single nor
     * specified takes the multi branch of processRecorderChecked.
     */
    private val isSingleMode by lazy {
        mQuestionModel?.audiotype == RECORD_TYPE.SINGLE.value
    }
    private val isSpecifiedMode by lazy {
        mQuestionModel?.audiotype == RECORD_TYPE.SPECIFIED.value
    }

    /**
     * Current recording/playback phase that decides what the play toggle does.
     */
    private var state = RecordState.NOT_YET

    override fun layoutId() = com.owner.torraro.R.layout.fragment_audio_record_new

    override fun initDataQuestion() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.getSerializable(QUESTION_DATA) as? QuestionModel)?.let {
            mQuestionModel = it
        }
        currentFileRecord = arguments?.getString(BUNDLE_DATA, null)
        // The recording flag wins over a present file: isRecording=true with a path gives
        // RECORDING, while false with a path gives RECORDED.
        state = getState(arguments?.getBoolean(BUNDLE_ISRECORDING, false) ?: false,
                currentFileRecord != null)
        initView()
    }

    /**
     * Picks the starting state; with neither flag set the question starts as NOT_YET.
     */
    private fun getState(isRecording: Boolean, isRecorded: Boolean): RecordState {
        return when {
            isRecording -> RecordState.RECORDING
            isRecorded -> RecordState.RECORDED
            else -> RecordState.NOT_YET
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so AudioEvents posted while stopped are not
        // received here.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        onStop = true
        EventBus.getDefault().unregister(this);
    }

    override fun onResume() {
        super.onResume()
        onStop = false
    }

    /**
     * Handles the recorder's stop notification. State is set to RECORDED before enablePlayButton
     * unchecks the toggle, so the resulting processRecorderChecked(false) takes the playback
     * branch (onFinishPlaying) instead of calling stopRecord again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopRecordingByTimer(audioEvent: AudioEvent) {
        if (audioEvent.state == AudioEvent.AudioEventState.UPDATE_UI_WHEN_STOP_RECORD) {
            Log.e(TAG, "onStopRecordingByTimer")
            state = RecordState.RECORDED
            handler.removeCallbacks(updateCounter)
            tv_audio_record_timer.visible()
            this.enablePlayButton()
        }
    }

    /**
     * Specified mode overrides the state-based setup. Listeners are attached in initViewCommon
     * after the state-specific views, so disablePlayButton changing isChecked there does not
     * trigger processRecorderChecked.
     */
    private fun initView() {
        mQuestionModel?.apply {
            initFooter(this)

            when {
                isSpecifiedMode -> initViewSpecified()
                this@AudioRecordFragment.state == RecordState.NOT_YET -> initViewNotYet()
                this@AudioRecordFragment.state == RecordState.RECORDED -> initViewRecorded()
                this@AudioRecordFragment.state == RecordState.RECORDING -> initViewRecording()
            }

            initViewCommon()
            BaseQuestionFragment.initDynamicDescription(dynamicDescription, iv_dynamic_description, questionActivity)
        } ?: run {
            Log.e(TAG, "=====>>>> Bundle null data")
            Toast.makeText(questionActivity, "null data", Toast.LENGTH_SHORT).show()
        }

        Log.e(TAG, "=====>>>> [$isRecordBackground] [${state.name}]")
    }

    /**
     * Fills the shared header and footer: index text such as "3/10", progress bar, indicator list
     * and the previous/next buttons.
     */
    private fun initFooter(questionModel: QuestionModel) {
        view?.findViewById<TextView>(R.id.tvNumOfQuestions)?.let {
            //Set Question Index word description
            it.text = String.format(getString(com.owner.torraro.R.string.key_forward_slash_key),
                    questionModel.index.toString(),
                    questionModel.totalquestion.toString())
        }
        // Set max value for total  progress bar
        view?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.let {
            // Max is set before progress so the progress value is not clamped to an older, smaller
            // max.
            it.max = questionModel.totalquestion
        }
        // Set new value to the current progress bar
        view?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.let {
            it.progress = questionModel.index
        }


        setQuestionIndicatorData(questionModel, view?.findViewById<RecyclerView>(R.id.rv_indicator))

        // Next validates the answer and asks for a contradiction check.
        view?.findViewById<TextView>(R.id.btn_go_next)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goNext(true)
            }

        })
        view?.findViewById<TextView>(R.id.btn_go_previous)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goBack()
            }

        })
    }

    private fun initViewNotYet() {
    }

    /**
     * Specified-mode questions show the toggle disabled and unchecked.
     */
    private fun initViewSpecified() {
        disablePlayButton(false)
    }

    /**
     * Disabled but checked so the view shows a recording already in progress.
     */
    private fun initViewRecording() {
        Log.e(TAG, "initViewRecording")
        disablePlayButton(true)
    }

    /**
     * Prepares the player so the duration appears; a missing or unreadable file is only logged and
     * retake is still offered.
     */
    private fun initViewRecorded() {
        Log.e(TAG, "initViewRecorded")
        try {
            initPlayer()
        } catch (ex: Exception) {
            Log.e(TAG, "Exception:" + ex.message)
        }
        btn_audio_record_retake.visible()
    }

    private fun initViewCommon() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // "<=" is turned into entities so Html.fromHtml does not read "<" as the start of a
            // tag; N and later pass the legacy mode flag.
            txt_audio_record_title.text = Html.fromHtml(mQuestionModel.name?.replace("<=", "&#60;&#61;"), Html.FROM_HTML_MODE_LEGACY)
            txt_audio_record_description.text = Html.fromHtml(mQuestionModel.description?.replace("<=", "&#60;&#61;"), Html.FROM_HTML_MODE_LEGACY)
        } else {
            txt_audio_record_title.text = Html.fromHtml(mQuestionModel.name?.replace("<=", "&#60;&#61;"))
            txt_audio_record_description.text = Html.fromHtml(mQuestionModel.description?.replace("<=", "&#60;&#61;"))

        }
        // The description is hidden when it is null or blank.
        txt_audio_record_description?.visibility = if (mQuestionModel.description.isNullOrBlank()) View.GONE else View.VISIBLE

        btn_audio_record_retake.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetRecording()
            }
        })

        // The toggle is the single control for recording and playback; checking it also reveals
        // the timer.
        tg_audio_record_play.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) tv_audio_record_timer.visible()
                processRecorderChecked(isChecked)
            }
        })

    }

    /**
     * With state RECORDED: checked resumes if a position was kept, else starts playback; unchecked
     * pauses when playing, else finishes. Otherwise: checked starts a recording (single mode) or
     * starts one and submits at once; unchecked stops it.
     */
    private fun processRecorderChecked(isChecked: Boolean) {
        if (state == RecordState.RECORDED) {
            if (isChecked) {
                // With no player the position reads 0, so playAudio builds a fresh player and
                // plays from the start.
                when ((mediaPlayer?.currentPosition ?: 0) > 0) {
                    true -> resumePlay(mediaPlayer?.currentPosition ?: 0)
                    else -> playAudio()
                }
            } else {
                when {
                    mediaPlayer?.isPlaying == true -> pausePlay()
                    else -> onFinishPlaying()
                }
            }
        } else {
            if (isChecked) {
                if (isSingleMode) {
                    startRecord()
                } else {
                    releaseMediaPlayer()
                    initFileAndSendEventRecord()
                    // In non-single modes the answer is built as soon as recording starts;
                    // contradictions are checked only when this is not a multiple question.
                    submitResponse(!isMultipleQuestion())
                    // The timer runs here only for multiple questions, and state is not changed on
                    // this path.
                    if (isMultipleQuestion()) {
                        handler.post(updateCounter)
                    }
                }
            } else if (!isSingleMode || state == RecordState.RECORDING) {
                stopRecord()
            }
        }

    }

    /**
     * Locks the toggle in the given checked state and dims it.
     */
    private fun disablePlayButton(checked: Boolean) {
        tg_audio_record_play.isEnabled = false
        tg_audio_record_play.isChecked = checked
        tg_audio_record_play.alpha = 0.2f
    }

    /**
     * Unchecking here fires the checked listener when the toggle was checked.
     */
    private fun enablePlayButton() {
        tg_audio_record_play.isEnabled = true
        tg_audio_record_play.isChecked = false
        tg_audio_record_play.alpha = 1f
    }

    /**
     * Returns without changing state if either permission is missing, leaving the toggle as the
     * user set it. The player is released after recording starts, and RECORDING is set last.
     */
    private fun startRecord() {

        if (!PermissionUtil.checkAccessAudioPermissionGranted(questionActivity)) return
        if (!PermissionUtil.checkAccessWriteSDCardPermissionGranted(questionActivity)) return

        initFileAndSendEventRecord()
        handler.post(updateCounter)

        releaseMediaPlayer()
        Log.e(TAG, "startRecord")
        state = RecordState.RECORDING
    }

    /**
     * Resets the timer, names the file, lets the activity build its path, then starts recording.
     * questionActivity must be a SurveyQuestionActivity, or the cast throws ClassCastException.
     */
    private fun initFileAndSendEventRecord() {
        counter = 0
        currentAudioName = generateAudioName(this.mQuestionModel.surveyId, this.mQuestionModel.questionId)
        currentFileRecord = (questionActivity as SurveyQuestionActivity).generateFileRecording(currentAudioName)
        (questionActivity as SurveyQuestionActivity).startRecording(this.mQuestionModel.questionId, currentFileRecord, isSingleMode, isRecordBackground)
    }

    /**
     * Asks the recorder over EventBus to stop and marks the state RECORDED without waiting for a
     * reply; the timer stops at once.
     */
    private fun stopRecord() {
        Log.e(TAG, "stopRecord")
        val event = AudioEvent(AudioEvent.AudioEventState.STOP_RECORD)

        EventBus.getDefault().post(event)

        state = RecordState.RECORDED
        handler.removeCallbacks(updateCounter)
    }

    /**
     * Ignored while playing. Specified mode moves straight on. Otherwise state becomes NOT_YET and
     * checking the toggle runs processRecorderChecked(true), which starts a new recording; this
     * happens only if the toggle was unchecked.
     */
    private fun resetRecording() {
        if (mediaPlayer?.isPlaying == true) {
            Log.e(TAG, "resetRecording avoid is playing")
        } else {
            state = RecordState.NOT_YET
            when {
                isSpecifiedMode -> {
                    goNext(!isMultipleQuestion())
                }
                else -> {
                    Log.e(TAG, "resetRecording")
                    ll_audio_record_progress_timer.gone()
                    btn_audio_record_retake.gone()
                    tg_audio_record_play.isChecked = true
                }
            }
        }
    }

    /**
     * Releasing sets mediaPlayer to null, so the next check starts playback from the beginning.
     */
    private fun onFinishPlaying() {
        Log.e(TAG, "onFinishPlaying")
        btn_audio_record_retake.visible()
        handler.removeCallbacks(updateSeekBar)
        sb_audio_record_progress.progress = sb_audio_record_progress.max
        releaseMediaPlayer()
    }

    /**
     * The player is kept, so currentPosition stays above 0 and the next check resumes from there.
     */
    private fun pausePlay() {
        Log.e(TAG, "pauseAudio")
        btn_audio_record_retake.visible()
        mediaPlayer?.pause()
        handler.removeCallbacks(updateSeekBar)
    }

    /**
     * Moves the seek bar first so it matches the position before playback restarts the updates.
     */
    private fun resumePlay(position: Int) {
        Log.e(TAG, "resumePlay")
        sb_audio_record_progress.progress = position
        mediaPlayer?.seekTo(position)
        mediaPlayer?.start()
        handler.post(updateSeekBar)
    }


    /**
     * initPlayer creates the player only if none exists; duration is in milliseconds and becomes
     * the seek bar max. Any failure shows a "prepare failed" toast.
     */
    private fun playAudio() {
        Log.e(TAG, "playAudio:[" + currentFileRecord + "]")
        ll_audio_record_progress_timer.visible()

        try {
            initPlayer()
            mediaPlayer?.start()

            val duration = mediaPlayer?.duration ?: 0
            sb_audio_record_progress.max = duration
            tv_audio_record_duration.text = StringHelper.formatTimeForTimer(duration)
            handler.post(updateSeekBar)
        } catch (ex: Exception) {
            Log.e(TAG, "Exception:" + ex.message)
            Toast.makeText(questionActivity, "prepare failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Throws IOException when the file is missing. It builds and prepares a player synchronously
     * only when none exists. On completion it unchecks the toggle, which leads to onFinishPlaying
     * because the player is no longer playing.
     */
    @Throws(Exception::class)
    private fun initPlayer() {
        if (!AppUtils.checkingFileExist(currentFileRecord)) {
            Log.e(TAG, "File not exist")
            throw IOException("File not exist")
        }
        if (mediaPlayer == null && currentFileRecord != null) {
            val player = MediaPlayer()

            // AudioAttributes exist from API 21; older devices set the music stream type instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }

            player.setDataSource(questionActivity.applicationContext, Uri.parse(currentFileRecord))
            player.prepare()
            mediaPlayer = player
            mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    tg_audio_record_play.isChecked = false
                }
            })
            tv_audio_record_timer.visible()
            tv_audio_record_timer.text = StringHelper.formatTimeForTimer(mediaPlayer?.duration ?: 0)
        }
    }

    override fun isAudio() = true

    /**
     * A next-question value of "-1" marks the last question.
     */
    override fun isEndSurvey() = if (mQuestionModel?.nextquestion == "-1") true else false

    /**
     * Does nothing when no player exists; afterwards mediaPlayer is always null.
     */
    private fun releaseMediaPlayer() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }


    /**
     * Goes through the same validation as the Next button.
     */
    override fun checkAndSubmitResponse(checkContradiction: Boolean): PostAnswerModel? {
        return goNext(checkContradiction)
    }

    override fun isAnswerChanged() = false

    /**
     * Builds the answer for this question. It returns null when DataSingletonHelper has no current
     * task model.
     */
    fun submitResponse(checkContradiction: Boolean): PostAnswerModel? {
        val postAnswerAnswerModels = ArrayList<PostAnswerAnswerModel>()


        // Builds dd/MM/yyyy from the zero-based month. MONTH 8 plus 1 gives "09", and MONTH 9 plus
        // 1 gives "10". DATE 5 gives "05".
        val date = "${if (calendar[Calendar.DATE] < 10) "0" + calendar[Calendar.DATE] else calendar[Calendar.DATE]}/" +
                "${if (calendar[Calendar.MONTH] < 9) "0" + (calendar[Calendar.MONTH] + 1) else calendar[Calendar.MONTH] + 1}/" +
                "${calendar[Calendar.YEAR]}"

        val postAnswerQuestionModel = PostAnswerQuestionModel(date,
                mQuestionModel.inputtype,
                "${mQuestionModel.imageonly}",
                mQuestionModel.categoryid,
                mQuestionModel.typeFilter,
                mQuestionModel.questionId,
                "${mQuestionModel.endQuestion}",
                postAnswerAnswerModels,
                mQuestionModel.type, mQuestionModel.currentAudioName)

        // Both audioPath and content hold the file path, while audioUrl holds the generated name.
        postAnswerQuestionModel.apply {
            this.audioPath = currentFileRecord
            this.audiotype = mQuestionModel.audiotype
            this.content = currentFileRecord
            this.audioUrl = this@AudioRecordFragment.currentAudioName
            isSkiped = "1"
        }
        // Most request fields come from the current task model and the "userid" and
        // "curStoreLocationId" preferences.
        val model = when (DataSingletonHelper.getInstance().currentTaskQuestionModel) {
            null -> null
            else -> {
                val postAnswerModel = PostAnswerModel(mQuestionModel.lastquestion,
                        AppHelper.sp.getString("userid", ""),
                        "${mQuestionModel.totalquestion}",
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter ?: "",
                        postAnswerQuestionModel,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered ?: arrayOf(),
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId,
                        DataSingletonHelper.getInstance().rd_id)


                // The contradiction check runs only when requested; the model is returned either
                // way.
                if (checkContradiction) getContradictionMessage(mQuestionModel, postAnswerModel)
                postAnswerModel
            }
        }
        return model
    }

    /**
     * A checked toggle with nothing playing counts as an active recording. Outside specified mode
     * the user confirms first. A reply with arg1 0 stops the recording, and both replies go back a
     * question.
     */
    private fun goBack() {
        Log.e(TAG, "goback")
        if (isRecordingNotPlaying() && !isSpecifiedMode) {
            val handler = Handler(Handler.Callback { msg ->
                if (msg.arg1 == 0) {
                    stopRecord()
                }
                (questionActivity as SurveyQuestionActivity).goBackQuestion()
                false
            })
            DialogUtils.showAlertDialog(questionActivity,
                    getString(com.owner.torraro.R.string.key_msg_previous_question),
                    getString(com.owner.torraro.R.string.key_yes),
                    getString(com.owner.torraro.R.string.key_no),
                    handler,
                    false
            )
            return
        }
        (questionActivity as SurveyQuestionActivity).goBackQuestion()
    }

    /**
     * Single mode requires state RECORDED, and other non-specified modes require a file path,
     * unless the question's skip is "1". Specified mode always submits. A failed check shows an
     * alert and returns null.
     */
    private fun goNext(checkContradiction: Boolean): PostAnswerModel? {
        if (isSingleMode) {
            if (state != RecordState.RECORDED && mQuestionModel.skip != "1") {
                DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        getString(com.owner.torraro.R.string.key_msg_audio_recording),
                        null,
                        true)
                return null
            }
        } else {
            if (!isSpecifiedMode && currentFileRecord == null && mQuestionModel.skip != "1") {
                DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        getString(com.owner.torraro.R.string.key_msg_audio_recording),
                        null,
                        true)

                return null
            }
        }
        return submitResponse(checkContradiction)
    }

    /**
     * True when the toggle is checked but the player is not playing.
     */
    private fun isRecordingNotPlaying(): Boolean {
        if (tg_audio_record_play.isChecked && !(mediaPlayer?.isPlaying == true))
            return true
        return false
    }

    /**
     * The answer is first saved to the local database, with the question part stored as JSON. It
     * is then either passed on offline through goNextQuestion or posted.
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel, isFinal: Boolean) {
        val questionDataModel = QuestionDataModel()

        questionDataModel.apply {
            pubdate = postAnswerModel.questions.pubdate
            surveyid = postAnswerModel.surveyid
            panelistid = postAnswerModel.panelistid
            questionid = postAnswerModel.questions.questionid
            audio_url = postAnswerModel.questions.audioUrl
            useranswer = Gson().toJson(postAnswerModel.questions)
        }
        AppHelper.dbHelper.createQuestionRecord(questionDataModel)
        if (isDoingTaskOffline()) {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, isEndSurvey(), mQuestionModel.nextquestion)
        } else {
            postAnswerQuestion(postAnswerModel)
        }
    }

    /**
     * Refreshes playback time and seek bar every 300 ms until removed by pausePlay,
     * onFinishPlaying or onDestroyView.
     */
    private val updateSeekBar = object : Runnable {
        override fun run() {
            val currentPosition = mediaPlayer?.currentPosition ?: 0
            tv_audio_record_progress_timer.text = StringHelper.formatTimeForTimer(currentPosition)
            sb_audio_record_progress.progress = (currentPosition)
            handler.postDelayed(this, 300)
        }
    }

    /**
     * Reschedules itself every second. Time is added only while started or when recording in
     * background, so 65 counted ticks show 65000 ms.
     */
    private val updateCounter = object : Runnable {
        override fun run() {
            if (!onStop || isRecordBackground) {
                counter += 1000
                tv_audio_record_timer.text = StringHelper.formatTimeForTimer(counter)
            }
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Only single-mode recordings are stopped when the view goes. Both runnables are removed
     * because they write to views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseMediaPlayer()
        if (isSingleMode && state == RecordState.RECORDING) {
            stopRecord()
        }
        handler.removeCallbacks(updateSeekBar)
        handler.removeCallbacks(updateCounter)
    }


    /**
     * NOT_YET: nothing recorded; RECORDING: recorder running; RECORDED: a file is available for
     * playback.
     */
    enum class RecordState {
        NOT_YET, RECORDING, RECORDED
    }

    companion object {
        private val TAG = "MANDB"
        private val QUESTION_DATA = "question"
        private val BUNDLE_DATA = "data"
        private val BUNDLE_ISRECORDING = "BUNDLE_ISRECORDING"
        private val BUNDLE_ISBACKGROUND = "BUNDLE_ISBACKGROUND"

        /**
         * data is an existing recording path; isRecording=true makes the fragment open in
         * RECORDING state.
         */
        @JvmStatic
        fun newInstance(questionModel: QuestionModel, data: String?, isRecording: Boolean, isBackground: Boolean): AudioRecordFragment {
            return AudioRecordFragment().apply {
                this.arguments = Bundle().apply {
                    this.putSerializable(QUESTION_DATA, questionModel)
                    this.putString(BUNDLE_DATA, data)
                    this.putBoolean(BUNDLE_ISRECORDING, isRecording)
                    this.putBoolean(BUNDLE_ISBACKGROUND, isBackground)
                }
            }
        }

        /**
         * Pattern is surveyId_questionId_userid_yyyy_MM_dd_HH_mm_uuid.m4a; the random UUID keeps
         * names distinct within the same minute.
         */
        fun generateAudioName(surveyId: String, questionId: String): String {
            return "${surveyId}_${questionId}_${AppHelper.sp.getString("userid", "")}_${getCurrentDataTime()}_${UUID.randomUUID()}.m4a"
        }

        /**
         * Returns the text after the last separator, so "/a/b/c.m4a" gives "c.m4a". With no
         * separator, lastIndexOf gives -1 and the whole string is returned.
         */
        fun getFileNameFromAudioPath(audioPath: String): String {
            return audioPath.substring(audioPath.lastIndexOf(File.separator) + 1)
        }

        /**
         * Uses the device's default time zone at minute precision.
         */
        @SuppressLint("SimpleDateFormat")
        fun getCurrentDataTime(): String {
            val c = Calendar.getInstance()
            val df = SimpleDateFormat("yyyy_MM_dd_HH_mm")
            return df.format(c.time)
        }

    }

}
