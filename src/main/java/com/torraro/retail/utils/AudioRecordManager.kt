/*
 * Records audio answers per question with MediaRecorder and keeps a map from question id to output
 * path, which can be saved as JSON or restored. Starting a recording stops any earlier recorder
 * first. On Android N and later, pause and resume act on the same recorder. On older versions a
 * pause stops the recorder and a resume starts a new segment file, and mergerFileRecorded must
 * then join the segments into the question's file.
 */
package com.torraro.retail.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import com.torraro.retail.helpers.AppHelper
import com.google.gson.Gson
import timber.log.Timber
import java.io.File
import java.io.IOException

class AudioRecordManager(private val appContext: Context) {

    private var recorder: MediaRecorder? = null
    private var currentQuestionId: String? = null
    /**
     * Maps question id to final path. getAudiRecordFile returns this same instance and
     * setAudioRecordFiles replaces it, so changes made through either reference show up here.
     */
    private var audiRecordFile = hashMapOf<String, String>()
    /**
     * Segment paths created by lowerOsResume, in recording order.
     */
    private var audiRecordTempFile = mutableListOf<String>()
    private var isBackground = false
    var isSingleFile = true
        private set
    var isRecording: Boolean = false
        private set

    fun getCurrentQuestionId(): String? {
        return currentQuestionId;
    }

    fun mergerFileRecorded() {
        if (!isSingleFile) {
            val newFileName = audiRecordFile[currentQuestionId]
            var tempAudioTargetFile: File? = null
            audiRecordFile[currentQuestionId]?.let {
                // The first recording is moved aside so the merge can write under the original
                // name, e.g. "/a/q1.mp4" becomes "/a/q1_0.mp4" and the list reads [q1_0, q1_01,
                // q1_11, ...].
                tempAudioTargetFile = File(it.replace(".m", "_0.m"))
                File(it).renameTo(tempAudioTargetFile!!)
                tempAudioTargetFile?.path?.let { path ->
                    audiRecordTempFile.add(0, path)
                }
            }
            Timber.d("AUDIO --> $audiRecordTempFile")
            Mp4ParserUtil.mergeMediaFiles(
                true,
                audiRecordTempFile.toTypedArray(),
                newFileName
            ) { success ->
                if (!success) {
                    // If the merge fails, only the first segment is renamed back to the question's
                    // path.
                    tempAudioTargetFile?.renameTo(File(newFileName!!))
                }
            }
            // State is reset right after the merge call, whatever its outcome, ready for a new
            // single-file recording.
            isSingleFile = true
            audiRecordTempFile = mutableListOf()
            Log.e(TAG, "mergeFileAudio finished")
        }
    }

    fun getAudiRecordFile(): HashMap<String, String> {
        return audiRecordFile
    }

    fun startRecording(questionId: String, fileName: String, isBackground: Boolean?): Boolean {
        this.isBackground = isBackground ?: false
        this.currentQuestionId = questionId
        // stopRecorder leaves recorder null, and the field is set only after start succeeds. If
        // start throws, the exception leaves this method, so the map and isRecording stay
        // unchanged.
        stopRecorder()
        start(fileName)
        audiRecordFile[questionId] = fileName
        isRecording = true
        return true
    }

    @Throws(IllegalStateException::class)
    private fun start(fileName: String) {
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(fileName)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(48000)
            setAudioSamplingRate(16000)

            // A failed prepare is only logged. start then runs anyway, and an
            // IllegalStateException from it releases the recorder and is rethrown.
            try {
                prepare()
            } catch (e: IOException) {
                Log.e(TAG, "prepare() failed")
            }

            try {
                start()
            } catch (e: IllegalStateException) {
                release()
                throw e
            }
        }
    }

    fun pauseRecorder() {
        AppHelper.loggingUserAction("PAUSE_RECORDING")
        Log.e(TAG, "pauseRecorder [$isRecording] [$isBackground] [$isSingleFile]")
        if (isRecording && !isBackground && recorder != null) {
            isRecording = false
            // From N on, the recorder pauses in place; isRecording is already false even if pause
            // throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e(TAG, "pauseRecorder")
                try {
                    recorder?.pause()
                } catch (e: Exception) {
                    Log.e(TAG, "resume() failed")
                    AppHelper.loggingUserAction("PAUSE_RECORDING_FAILED ${e.message}")
                }
            } else {
                // Older versions cannot pause, so the recorder is stopped and released, and later
                // audio goes to separate segment files.
                isSingleFile = false
                lowerOsPause()
            }
        }
    }

    fun resumeRecorder() {
        // After an older-OS pause the recorder is null, so !isSingleFile is what allows the
        // resume. isRecording becomes true even if resuming fails.
        if (!isRecording && !isBackground && (recorder != null || !isSingleFile)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e(TAG, "resumeRecorder")
                try {
                    recorder?.resume()
                } catch (e: Exception) {
                    Log.e(TAG, "resume() failed")
                }
            } else {
                lowerOsResume()
            }
            isRecording = true
        }
    }

    fun resetRecorder() {
        val fileName = audiRecordFile[currentQuestionId]
        if (fileName != null) {
            Log.e(TAG, "remove exits file [${fileName}]")
            // deleteOnExit only marks the file for deletion when the VM exits; the map entry is
            // removed at once.
            File(fileName).deleteOnExit()
        }
        audiRecordFile.remove(currentQuestionId)
    }

    /**
     * Errors are only logged. If stop() throws, the recorder is still released and cleared, while
     * isRecording keeps its old value.
     */
    fun stopRecorder() {
        try {
            recorder?.apply {
                try {
                    stop()
                } finally {
                    release()
                    recorder = null
                }
            }
            recorder = null
            isRecording = false
            Log.e(TAG, "releaseRecorder [${currentQuestionId}]")
        } catch (e: Exception) {
            Log.e(TAG, "stopRecorder error [${e.message}]")
        }
    }

    private fun lowerOsPause() {
        try {
            recorder?.apply {
                stop()
                release()
            }
            Log.e(TAG, "pauseRecorder on lower OS")
            recorder = null
        } catch (e: Exception) {
            Log.e(TAG, "lowerOsPause err -> ${e.message}")
        }
    }

    private fun lowerOsResume() {
        // With "q1.mp4", the first resume writes "q1_01.mp4" and the second writes "q1_11.mp4":
        // the earlier segment count followed by 1.
        val audioFileTemp = audiRecordFile[currentQuestionId]?.replace(
            ".m",
            "_${audiRecordTempFile.size}1.m"
        )
        if (audioFileTemp != null) {
            audiRecordTempFile.add(audioFileTemp)
            try {
                Log.e(TAG, "resumeRecorder on lower OS")
                start(audioFileTemp)
            } catch (e: Exception) {
                Log.e(TAG, "lowerOsResume err->${e.message}")
            }
            return
        }
        Log.e(TAG, "lowerOsResume err-> file null [$currentQuestionId] [$audiRecordFile]")
    }

    fun isAudioFileAvailable(): Boolean {
        return audiRecordFile.isNotEmpty()
    }

    fun getAudioRecorded(questionId: String): String? {
        return this.audiRecordFile[questionId]
    }

    fun saveAudioPathToDB(recordId: Long, surveyId: String) {
        AppHelper.dbHelper
            .updateRecordAudioPath(recordId, convertAudioFileToString(), surveyId)
    }

    fun convertAudioFileToString(): String {
        return Gson().toJson(audiRecordFile)
    }

    fun setAudioRecordFiles(audioFiles: HashMap<String, String>) {
        audiRecordFile = audioFiles
    }

    companion object {
        private val TAG: String = Companion::class.java.simpleName
        fun getPrivateAlbumStorageDir(context: Context): File? {
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AudioRecord")
            // mkdirs also returns false when the folder already exists, so this message is logged
            // on every call after the first; the path is returned either way.
            if (!file.mkdirs()) {
                Log.e("TAG", "Directory not created")
            }
            return file
        }
    }
}
