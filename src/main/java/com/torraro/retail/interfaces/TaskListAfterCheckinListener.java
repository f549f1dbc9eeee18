/*
 * Callback that receives the chosen ArrayList of SurveyIdModel through onChosen.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.SurveyIdModel;

import java.util.ArrayList;

public interface TaskListAfterCheckinListener {
    void onChosen(ArrayList<SurveyIdModel> sunmitSurveyID);
}
