/*
 * Callback that hands a PostAnswerModel to onContinue so processing can go on.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.PostAnswerModel;

public interface ContradictionCallBack {
    void onContinue(PostAnswerModel model);
}
