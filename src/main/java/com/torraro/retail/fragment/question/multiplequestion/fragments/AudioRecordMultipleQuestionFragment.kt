package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment
import com.owner.torraro.R

/**
 * Multiple-question variant of AudioRecordFragment; only the layout changes, and
 * isMultipleQuestion always reports true, never null.
 */
class AudioRecordMultipleQuestionFragment : AudioRecordFragment() {
    override val layoutId: Int
        get() {
            return R.layout.fragment_audio_record_new_multiple
        }

    override val isMultipleQuestion: Boolean?
        get() {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true
}
