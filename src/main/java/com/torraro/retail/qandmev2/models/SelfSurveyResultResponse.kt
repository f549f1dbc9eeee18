/*
 * Response whose 'data' object is one survey result, or null when absent.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class SelfSurveyResultResponse(@SerializedName("data") val surveyModel: SurveyModel? = null) :
    BaseResponse()
