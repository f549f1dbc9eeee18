package com.torraro.retail.utils

/**
 * How a task's audio question records, compared with QuestionModel.audiotype: one recording for
 * the question (SINGLE), or recording only on the questions the task names (SPECIFIED).
 */
enum class RECORD_TYPE(val value: String) {
    SINGLE("1"),
    SPECIFIED("2")
}
