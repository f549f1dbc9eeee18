/*
 * Profile question extending QuestionModel, with the stored answer, a separate pending answer,
 * children birth data and an icon.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class ProfileQuestionModel : QuestionModel() {
    @SerializedName("answered")
    var answered: String? = null

    var newAnswered: String? = null

    @SerializedName("children_dob")
    val children: List<ChildrenModel> = ArrayList()

    var hasChild: Boolean = false

    @SerializedName("edit_opt")
    private var editOpt = 1


    /**
     * True only when 'edit_opt' is 1, which is also the value kept if the JSON omits the key.
     */
    val isEdit: Boolean get() = editOpt == 1

    @SerializedName("icon")
    val icon: String? = null
}
