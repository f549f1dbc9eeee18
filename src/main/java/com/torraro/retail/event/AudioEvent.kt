/*
 * Carries one audio recording command, with an optional question and file it targets; the nested
 * states list every action such an event can request.
 */
package com.torraro.retail.event

class AudioEvent(
    val state: AudioEventState,
    val questionId: String? = null,
    val filename: String? = null,
    val isSingleMode: Boolean? = false,
    val isBackground: Boolean? = false
) {
    enum class AudioEventState {
        START_RECORD,
        STOP_RECORD,
        PAUSE_RECORD,
        RESUME_RECORD,
        RESET_RECORD,
        UPDATE_UI_WHEN_STOP_RECORD
    }
}
