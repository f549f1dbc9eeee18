/*
 * Shows self-survey pages in tabs and provides a floating button for creating a new survey.
 * onCreateView inflates and binds the layout, and onViewCreated then sets up the pager and the
 * button, so both setup steps need the view to exist already. When a type is picked in the dialog,
 * a short snackbar appears and the creation screen opens with that type.
 */
package com.torraro.retail.qandme.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.torraro.retail.R
import com.torraro.retail.qandmev2.activities.CreateSurveyActivity
import com.torraro.retail.qandmev2.adapters.SelfSurveyTabAdapter
import com.torraro.retail.qandmev2.dialog.SelectSelfSurveyTypeDialog
import com.torraro.retail.qandmev2.fragment.BaseQandMeFragment
import com.torraro.retail.qandmev2.models.SelfSurveyType
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

class SelfSurveyFragment : BaseQandMeFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val v = inflater.inflate(com.owner.torraro.R.layout.fragment_selfsurvey, container,false)
        ButterKnife.bind(this, v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned, so the view lookups inside these helpers can find
        // the inflated layout.
        initViewPager()
        events()
    }

    private fun initViewPager(){
        // childFragmentManager ties the page fragments to this fragment's lifecycle rather than to
        // the activity's.
        val tabPagerAdapter =
            SelfSurveyTabAdapter(childFragmentManager)
        val viewPager = view?.findViewById<ViewPager>(R.id.viewPager)
        if (viewPager != null) {
            viewPager.adapter = tabPagerAdapter
            // Keeps two pages on each side of the current one alive instead of the default of one.
            viewPager.offscreenPageLimit = 2
            val tabs = view?.findViewById<TabLayout>(R.id.tab_layout)
            // Creates one tab per adapter page and keeps the tab selection and the pager in step.
            tabs?.setupWithViewPager(viewPager)
        }
    }

    private fun events(){
        // requireView throws if there is no view; here it is only reached from onViewCreated.
        requireView().findViewById<FloatingActionButton>(R.id.btn_add_survey).setOnClickListener(object : View.OnClickListener{
            override fun onClick(clickedView: View?) {
                val dialog = SelectSelfSurveyTypeDialog()
                // The callback receives the chosen type as an int, which is compared against each
                // SelfSurveyType's type value.
                dialog.callback = { i: Int ->
                    if(i == SelfSurveyType.SINGLE_CHOICE.type){
                        // view?.let skips the snackbar if the view is gone by the time the
                        // callback fires.
                        view?.let { Snackbar.make(it, "SINGLE_CHOICE", Snackbar.LENGTH_SHORT).show() }
                    }else if(i == SelfSurveyType.SINGLE_CHOICE.type){
                        view?.let { Snackbar.make(it, "SINGLE_CHOICE", Snackbar.LENGTH_SHORT).show() }
                    }else if(i == SelfSurveyType.COMMENT_QUESTION.type){
                        view?.let { Snackbar.make(it, "COMMENT_QUESTION", Snackbar.LENGTH_SHORT).show() }
                    }else if(i == SelfSurveyType.STAR_QUESTION.type){
                        view?.let { Snackbar.make(it, "STAR_QUESTION", Snackbar.LENGTH_SHORT).show() }
                    }else if(i == SelfSurveyType.IMAGE_QUESTION.type){
                        view?.let { Snackbar.make(it, "IMAGE_QUESTION", Snackbar.LENGTH_SHORT).show() }
                    }
                    gotoCreateSelfSurvey(i)
                }
                dialog.show(childFragmentManager, "")
            }

        })
    }

    fun gotoCreateSelfSurvey(type : Int){
        val bundle = Bundle()
        // The type is sent as an int extra under this key, so the receiver must read the same key.
        bundle.putInt("SELF_SURVEY_TYPE", type)
        val intent = Intent(activity, CreateSurveyActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
