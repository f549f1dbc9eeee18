/*
 * Reuses the audio-recording question screen, swapping in its own layout and reporting itself as a
 * multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment
import com.owner.torraro.R

class AudioRecordMultipleQuestionFragment : AudioRecordFragment() {
    override fun layoutId(): Int {
            return R.layout.fragment_audio_record_new_multiple
        }

    /**
     * Base type is nullable; this returns true, never null.
     */
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true
}
