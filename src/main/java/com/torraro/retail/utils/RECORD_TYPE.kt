package com.torraro.retail.utils

/**
 * Audio recording modes of a survey (QuestionModel.audiotype): the whole survey up to a question,
 * one question only, or a list of specified questions.
 */
enum class RECORD_TYPE(val value: String) {
    WHOLE_SURVEY("1"),
    SINGLE("2"),
    SPECIFIED("3")
}
