/*
 * Carries the infographic and survey lists from 'listinfographics' and 'listsurvey'; reading
 * either one before Gson sets it throws.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class SelfSurveyResponse : BaseResponse() {
    @SerializedName("listinfographics")
    lateinit var listInfographics: List<InfoGraphics>
        private set

    @SerializedName("listsurvey")
    lateinit var listSurvey: List<SurveyModel>
        private set
}
