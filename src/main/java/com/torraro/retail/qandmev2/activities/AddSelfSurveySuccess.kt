package com.torraro.retail.qandmev2.activities

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton

import com.owner.torraro.R

class AddSelfSurveySuccess : BaseQandMeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_self_survey_sucess)
        events()

    }

    private fun events(){
        // This id comes from com.torraro.retail.R, not from the imported R that supplies the
        // layout.
        findViewById<AppCompatButton>(com.torraro.retail.R.id.btn_close).setOnClickListener {
            finish()
        }
    }
}
