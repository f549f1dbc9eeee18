/*
 * Callback that hands a selected PostAnswerModel to its implementer through onSubmit.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.PostAnswerModel

interface MultipleQuestionCallback {
    fun onSubmit(selectedAnswer: PostAnswerModel)
}
