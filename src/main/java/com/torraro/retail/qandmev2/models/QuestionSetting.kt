/*
 * Per-field profile settings parsed by Gson, with one QuestionSettingItem for each profile field
 * such as email, age or phone. Only email, fullname and age can be read from outside, and reading
 * any of them before Gson sets it throws.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class QuestionSetting {
    @SerializedName("email")
    lateinit var email: QuestionSettingItem
        private set

    @SerializedName("fullname")
    lateinit var fullname: QuestionSettingItem
        private set

    @SerializedName("children_dob")
    private lateinit var childrenDob: QuestionSettingItem

    @SerializedName("age")
    lateinit var age: QuestionSettingItem
        private set

    @SerializedName("gender")
    private lateinit var gender: QuestionSettingItem

    @SerializedName("occupation")
    private lateinit var occupation: QuestionSettingItem

    @SerializedName("areaid")
    private lateinit var areaid: QuestionSettingItem

    @SerializedName("marriedstatus")
    private lateinit var marriedstatus: QuestionSettingItem

    @SerializedName("phone")
    private lateinit var phone: QuestionSettingItem

    /**
     * Holds one field's edit option, label and type. editOpt is the only value exposed, and it
     * stays 0 when the JSON omits it.
     */
    class QuestionSettingItem {
        @SerializedName("edit_opt")
        var editOpt: Int = 0
            private set

        @SerializedName("label")
        private lateinit var label: String

        @SerializedName("type")
        private var type: Int = 0
    }
}
