/*
 * Callback pair that moves to the next or previous question.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface QuestionInterface {
    void onNext();

    void onPrevious();

}
