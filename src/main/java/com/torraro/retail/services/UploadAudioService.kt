/*
 * Uploads recorded audio files one at a time. A start intent supplies a list of paths, and the
 * first path is sent to the upload endpoint. Its completion callback removes that path from the
 * head of audioPaths, then either sends the next one or stops the service once the list is empty.
 * Start commands that arrive during an upload only append new paths, which the running chain picks
 * up. A file is deleted locally only after the server reports success. A failure still moves on to
 * the next path.
 */
package com.torraro.retail.services

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment
import com.torraro.retail.interfaces.IAudioComplete
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AudioRecordManager
import org.json.JSONObject
import timber.log.Timber
import java.io.File

class UploadAudioService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The head of this list is the file being uploaded. It is removed only in the completion
     * callback, so a non-empty list means a chain is running.
     */
    var audioPaths: ArrayList<String> = ArrayList()
        private set
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only an intent carrying the "audio_file" list starts an upload. While an upload is
        // running, paths not already queued are appended to the held list instead.
        intent?.getStringArrayListExtra("audio_file")?.let {
            if (audioPaths.isNotEmpty()) {
                it.forEach { path -> if (!audioPaths.contains(path)) audioPaths.add(path) }
            } else {
                // When idle, the intent's list is used as the queue as it is, so duplicates inside
                // it are kept.
                audioPaths = it
                startUploadAudio()
            }
        }
        return START_NOT_STICKY
    }

    private fun startUploadAudio() {
        if (audioPaths.isNotEmpty()) {
            uploadFirstAudio()
        } else {
            stopService()
        }
    }

    private fun uploadFirstAudio() {
        if (audioPaths.isNotEmpty()) {
            audioPaths[0].let {
                uploadAudio(it, object : IAudioComplete {
                    override fun onCompleted() {
                        // Both success and failure end here, so one failing file does not hold up
                        // the remaining uploads.
                        audioPaths.removeFirstOrNull()
                        if (audioPaths.isNotEmpty()) {
                            uploadFirstAudio()
                        } else {
                            stopService()
                        }
                    }
                })
            }
        }
    }

    private fun uploadAudio(audioPath: String, audioCompleteCallback: IAudioComplete) {
        synchronized(this@UploadAudioService) {
            val fileName = AudioRecordFragment.getFileNameFromAudioPath(audioPath)
            val param = HashMap<String, String>()
            param["file_name"] = fileName
            HttpRetrofitClientBase.getInstance()
                .executeAudioUpload(
                    "/retail/FileUploadAudio",
                    param,
                    File(audioPath),
                    object : BaseObserver<String?>(false) {
                        public override fun onSuccess(objRes: JSONObject, responseStr: String) {
                            // A response counts as success only when it has "result" equal to 1;
                            // any other body leaves the file on disk.
                            if (objRes.has("result") && objRes.optInt("result") == 1) {
                                deleteSuccessAudio(audioPath)
                            }
                            audioCompleteCallback.onCompleted()
                        }

                        override fun onFailure(e: Throwable, errorMsg: String) {
                            audioCompleteCallback.onCompleted()
                        }
                    })
        }
    }

    private fun deleteSuccessAudio(audioPath: String) {
        val file = File(audioPath)
        AppUtils.deleteFileExist(file)
    }

    private fun stopService() {
        Timber.d("UPLOAD AUDIO SERVICE -> STOP")
        this.stopSelf()
    }

    companion object {
        fun getAllAudioFileInFolder(context: Context): ArrayList<String> {
            val listFiles = ArrayList<String>()
            // Without read permission an empty list is returned; passed in an intent, it sends
            // onStartCommand straight to stopSelf.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) return listFiles
            val files = AudioRecordManager.getPrivateAlbumStorageDir(context)
            files?.let { directory ->
                val directoryFiles: Array<File> = directory.listFiles()
                // Every entry of the folder is listed, with no filtering by name or type.
                directoryFiles.forEach { file ->
                    listFiles.add(file.path)
                }
            }
            return listFiles
        }
    }
}
