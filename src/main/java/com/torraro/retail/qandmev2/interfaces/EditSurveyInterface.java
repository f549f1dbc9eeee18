/*
 * Single no-argument callback that requests editing of a survey.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface EditSurveyInterface {
    void onEditSurvey();
}
