package com.torraro.retail.utils

/**
 * Audio recording modes of a question (QuestionModel.audiotype): one question only, or a list of
 * specified questions ("1" is the whole survey up to a question, which needs no constant here).
 */
enum class RECORD_TYPE(val value: String) {
    SINGLE("2"),
    SPECIFIED("3")
}
