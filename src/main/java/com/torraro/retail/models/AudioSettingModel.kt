/*
 * Gson-filled audio recording settings. Most fields are private and are read only through the
 * getters below.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AudioSettingModel {

    @SerializedName("audiotype")
    private lateinit var audioType: String

    @SerializedName("audio_specific_questions")
    private var specifiedList:String? = null

    @SerializedName("questionid")
    lateinit var questionId: String
        private set

    @SerializedName("audioquestion")
    private lateinit var questionUpto: String

    @SerializedName("is_record_background")
    private lateinit var recordBackground: String

    fun isBackground():Boolean{
        // Only the exact string "1" means background recording. If the key was missing, this
        // throws because the field was never set.
        return recordBackground == "1"
    }
    /**
     * A missing value becomes an empty string.
     */
    fun getSpecifiedList () = specifiedList ?: ""
}
