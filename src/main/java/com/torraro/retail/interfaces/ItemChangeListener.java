/*
 * Callback that passes the child position, parent position and the changed AnswerModel.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

public interface ItemChangeListener {
    void onItemChange(int position, int parentPosition, AnswerModel answerModel);
}
