/*
 * Shows the details of one answer item passed in through the intent extras: the toolbar title from
 * the question, an image pager from the answer's image, and name, code, price and description
 * text. onCreate must call getDataFromIntent before initTitle, initViewPager and initData, because
 * all three read the two models it fills. If an extra is absent, its model stays null, so the
 * pager is hidden, the title is turned off and the text views get null values. Tapping the up
 * arrow finishes the activity.
 */
package com.torraro.retail.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.adapters.SquareImageViewPagerAdapter
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.AppUtils
import com.owner.torraro.R
import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : AppCompatActivity() {
    private var answerModel: AnswerModel? = null
    private var questionModel: QuestionModel? = null
    // Filled only by initViewPager, which appends to it, so it holds at most the answer's single
    // image after one call.
    private var images: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        setBlackStatusBarForBelowAPI23()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        getDataFromIntent()
        initTitle()

        initViewPager()
        initData()
    }

    private fun initViewPager() {
        // A null answerModel or imageContent leaves the list empty, which hides the whole pager
        // block below.
        answerModel?.imageContent?.let { images.add(it) }

        if (images.isEmpty()) {
            rl_view_pager.visibility = View.GONE
        } else {
            rl_view_pager.visibility = View.VISIBLE
            val imageViewPagerAdapter = SquareImageViewPagerAdapter(this, images)

            vp_images.adapter = imageViewPagerAdapter

            // The page indicator only makes sense for two or more pages, so a single image hides
            // it instead of binding it to the pager.
            if (images.size == 1) {
                cp_indicator.visibility = View.GONE
            } else {
                cp_indicator.setViewPager(vp_images)
                cp_indicator.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {

        tv_product_name.text = answerModel?.content
        tv_product_code.text = answerModel?.code
        // price_gross is a string: it is converted to a double, formatted with the adapter's
        // shared decimal format, then followed by two spaces and the unit.
        tv_price.text = "${FlexibleYesNoAdapter.decimalFormat(AppUtils.convertStringToDouble(answerModel?.price_gross))}  ${answerModel?.price_unit}"

        tv_description_detail.text = answerModel?.description ?: null

    }

    private fun getDataFromIntent() {
        intent.extras
        // The nullable cast turns a missing extra into null, but an extra of another type would
        // throw ClassCastException.
        answerModel = intent?.extras?.getSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL) as AnswerModel?
        questionModel = intent?.extras?.getSerializable("question") as QuestionModel?
    }


    private fun initTitle() {
        // With no English name the title display is switched off rather than left showing a
        // default label.
        if (questionModel?.englishname != null) {
            supportActionBar?.title = questionModel?.englishname ?: null
        } else {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
            // screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setBlackStatusBarForBelowAPI23() {
        val currentAPIVersion = android.os.Build.VERSION.SDK_INT
        // Applies only on API 21 and 22 (LOLLIPOP up to but not including M), where the status bar
        // colour is forced to black.
        if (Build.VERSION_CODES.LOLLIPOP <= currentAPIVersion && currentAPIVersion < Build.VERSION_CODES.M) {
            val window = this.window
            window.statusBarColor = Color.BLACK
        }
    }
}
