/*
 * Lets the user pick one of five self-survey question types and reports the choice as that type's
 * Int code. The caller assigns callback after creating the dialog. Each of the five row clicks
 * invokes it with the matching SelfSurveyType value and then dismisses the dialog. Touching
 * outside the dialog or pressing back closes it without invoking the callback.
 */
package com.torraro.retail.qandmev2.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torraro.retail.qandmev2.models.SelfSurveyType
import com.owner.torraro.R

class SelectSelfSurveyTypeDialog : BaseDialogFragment() {

    /**
     * When this is null, a row tap only closes the dialog.
     */
    var callback: ((Int) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and above the Material light, no-action-bar, min-width dialog theme is
        // applied. Older versions keep whatever style the base class sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(
                STYLE_NORMAL,
                android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_sefl_survey_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        dialog?.setCanceledOnTouchOutside (true)
        dialog?.setCancelable(true)
    }

    private fun events() {
        // Every handler reports the choice before dismissing, so the caller receives the type
        // while the dialog is still showing.
        requireView().findViewById<LinearLayout>(R.id.ll_single_choice).setOnClickListener {
            callback?.invoke(SelfSurveyType.SINGLE_CHOICE.type)
            this.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_multiple_choice).setOnClickListener {
            callback?.invoke(SelfSurveyType.MULTIPLE_CHOICE.type)
            this.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_comment_question).setOnClickListener {
            callback?.invoke(SelfSurveyType.COMMENT_QUESTION.type)
            this.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_star_question).setOnClickListener {
            callback?.invoke(SelfSurveyType.STAR_QUESTION.type)
            this.dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_image_question).setOnClickListener {
            callback?.invoke(SelfSurveyType.IMAGE_QUESTION.type)
            this.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
