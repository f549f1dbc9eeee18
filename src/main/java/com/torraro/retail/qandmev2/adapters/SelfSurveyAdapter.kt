/*
 * Binds a mixed feed of survey posts and infographic cards to a RecyclerView, picking the row
 * layout from the runtime type of each list element. Survey rows load the avatar and background
 * with Glide, fill counters, attach a nested comment list and choose one of three answer displays
 * from the chart type: hidden, a two-column grid, or a chart with either a description list or a
 * computed average. User actions go out through the constructor callbacks, and liking also updates
 * the model in place and rebinds that row. Infographic rows open their URL in WebViewActivity. The
 * companion helpers turn answer counts into percentages and a weighted average.
 */
package com.torraro.retail.qandmev2.adapters

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.base.recycle.GridSpaceDecoration
import com.torraro.retail.qandme.viewholder.InfoGraphicHolder
import com.torraro.retail.qandme.viewholder.SurveyHolder
import com.torraro.retail.qandmev2.activities.WebViewActivity
import com.torraro.retail.qandmev2.models.Comment
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.models.InfoGraphics
import com.torraro.retail.qandmev2.models.SurveyModel
import com.torraro.retail.qandmev2.models.SurveyType
import com.bumptech.glide.Glide
import com.owner.torraro.R

import timber.log.Timber

class SelfSurveyAdapter(
    private val surveyInfoGraphics: List<Any>,
    private val shareSurvey: (surveyId: String) -> Unit,
    private val likeSurvey: (surveyId: String) -> Unit,
    private val itemClick: (surveyModel: SurveyModel) -> Unit,
    private val commentClick: (surveyModel: SurveyModel) -> Unit,
    private val avatarClick: ((SurveyModel) -> Unit)? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * One decoration instance is shared by the answer grids of all rows, so initGridView
         * removes it before adding it to keep a reused holder from carrying it twice.
         */
        val decoration = GridSpaceDecoration(10, 2)

        /**
         * Weighted mean that treats answers as scores 1..n: each answer's percent times its
         * 1-based position is summed, then divided by 100. Example: counts 2 and 2 give 50% each,
         * 50*1 + 50*2 = 150, result "1.5". With no counted answers the sum stays 0 and the result
         * is "0.0".
         */
        fun getAverage(answers: List<DataChartAnswer>): String {
            var average = 0f
            answers.forEach { average += (getPercent(answers.indexOf(it), answers) * (answers.indexOf(it) + 1)) }
            return String.format("%.1f", if (average > 0) (average / 100) else average)
        }

        /**
         * Returns the share of answers[index] in the total, from 0 to 100. A count that is zero
         * returns 0 before dividing, so a zero total is never divided by; a non-numeric count or
         * an out-of-range index is caught and also gives 0. Example: count 3 out of a total of 4
         * gives 75.
         */
        fun getPercent(index: Int, answers: List<DataChartAnswer>): Float {
            try {
                val count = answers[index].count.toInt()
                if (count > 0) {
                    return count * 1f / getTotalAnswer(answers) * 100
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return 0f
        }

        /**
         * A count that does not parse as an Int is caught and adds nothing, so the total covers
         * only numeric counts.
         */
        fun getTotalAnswer(answers: List<DataChartAnswer>): Int {
            var totalAnswer = 0
            answers.forEach {
                try {
                    totalAnswer += it.count.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return totalAnswer
        }
    }

    override fun getItemCount(): Int {
        return surveyInfoGraphics.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder class; a holder of neither kind is left unbound.
        if (holder is SurveyHolder) bindingSurveyHolder(holder, position)
        else if (holder is InfoGraphicHolder) bindingInfographicHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        // Any element that is not a SurveyModel gets the infographic type;
        // bindingInfographicHolder binds it only if it is an InfoGraphics.
        return if (surveyInfoGraphics[position] is SurveyModel) SurveyType.SURVEY.type else SurveyType.INFOGRAPHICS.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SurveyType.SURVEY.type) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_self_survey, parent, false)
            SurveyHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_info_graphic, parent, false)
            InfoGraphicHolder(view)
        }
    }

    private fun bindingSurveyHolder(holder: SurveyHolder, position: Int) {
        val item = surveyInfoGraphics[position]
        val context = holder.itemView.context
        if (item is SurveyModel) {
            holder.tvUserName.text = item.name
            // surveyOfTheDay is a string flag; only the exact value "1" shows the marker.
            holder.ivLoved.visibility = if (item.surveyOfTheDay == "1") View.VISIBLE else View.GONE
            //Loading avatar
            Glide.with(context)
                .load(item.photoUrl)
                .override(300, 300)
                .into(holder.ivAvatar)

            //set question
            holder.tvQuestion.text = item.questionContent

            val dataSurveyImg = item.dataChart.surveyImage

            // No image at all: show a plain grey background
            if (item.questionImage.isEmpty() && (dataSurveyImg == null || dataSurveyImg.isEmpty())) {
                val color = ColorDrawable(Color.LTGRAY)
                holder.ivBackground.setImageDrawable(color)
            } else if(item.questionImage.isNotEmpty()){
                Glide.with(context)
                    .load(item.questionImage[0].imageUrl)
                    .override(800, 450)
                    .into(holder.ivBackground)
            } else {
                 Glide.with(context)
                     .load(item.dataChart.surveyImage)
                     .override(800, 450)
                     .into(holder.ivBackground)
            }

            holder.tvAnswerNumber.text = item.numAnswer
            // Taps inside the nested comment list open the whole survey through itemClick.
            initCommentRecyclerView(holder, item.comments, item.dataChart.answer, item)

            holder.tvLike.text = item.likeNumber
            holder.tvComment.text = item.numComment
            holder.tvShare.text = item.numShare
            // The like icon shows only when liked equals 1; the safe call sets it only if the
            // holder provides that view.
            holder.ivLiked?.visibility = if (item.liked == 1) View.VISIBLE else View.GONE
            // Listeners are reassigned on every bind so a recycled holder acts on the item now at
            // this position.
            onClickEvents(holder, position)
            handleAnswerUI(holder, position)
        }
    }

    private fun bindingInfographicHolder(holder: InfoGraphicHolder, position: Int) {
        val item = surveyInfoGraphics[position]
        if (item is InfoGraphics) {
            if(!item.thumbnail.isNullOrBlank()) {
                Glide.with(holder.itemView.context)
                    .load(item.thumbnail)
                    .override(800, 500)
                    .into(holder.background)

            }
            Timber.d("THUMB--> ${item.thumbnail}")
            holder.title.text = item.title
            // Title and click handler are set whether or not a thumbnail was loaded.
            holder.llClick.setOnClickListener {
                gotoWebView(holder, item)
            }
        }
    }

    /**
     * The target page reaches WebViewActivity as the "URL" extra; any exception while starting it
     * is caught and printed, so the tap then has no effect.
     */
    private fun gotoWebView(holder: InfoGraphicHolder, item: InfoGraphics) {
        try {
            val context = holder.itemView.context
            val bundle = Bundle()
            bundle.putString("URL", item.url)
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCommentRecyclerView(
        holder: SurveyHolder,
        comments: List<Comment>,
        answers: List<DataChartAnswer>,
        surveyModel: SurveyModel
    ) {
        // A fresh layout manager and adapter are built on each bind, so the nested list always
        // reflects the bound item.
        holder.rcComment.layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.rcComment.adapter = SurveyCommentSimpleAdapter(
            comments, answers, { itemClick(surveyModel) }
        )
    }

    /**
     * Avatar and user name share the optional avatarClick; when it is null those taps do nothing.
     */
    private fun onClickEvents(holder: SurveyHolder, position: Int) {
        val item = surveyInfoGraphics[position]
        if (item is SurveyModel) {
            holder.llLike.setOnClickListener {
                likeClick(item)
            }

            holder.llShare.setOnClickListener {
                shareSurvey.invoke(item.surveyId)
            }

            holder.llComment.setOnClickListener {
                commentClick.invoke(item)
            }

            holder.llClick.setOnClickListener {
                itemClick.invoke(item)
            }

            holder.ivAvatar.setOnClickListener {
                avatarClick?.invoke(item)
            }

            holder.tvUserName.setOnClickListener {
                avatarClick?.invoke(item)
            }
        }

    }

    private fun handleAnswerUI(holder: SurveyHolder, position: Int) {
        val item = surveyInfoGraphics[position]
        if (item is SurveyModel && item.dataChart != null) {
            // The chart type string selects the display: "1" hides grid, chart and description,
            // "8" uses the answer grid, and every other value uses the chart.
            when (item.dataChart.type) {
                "1" -> {
                    holder.rcAnswerGridView.visibility = View.GONE
                    holder.flChartView.visibility = View.GONE
                    holder.rcChartDescription.visibility = View.GONE
                }
                "8" -> {
                    showGridView(holder)
                    initGridView(holder, position)
                }
                else -> {
                    showChartView(holder)
                    initChartView(holder, position)
                }
            }
        }
    }

    private fun showGridView(holder: SurveyHolder) {
        holder.rcAnswerGridView.visibility = View.VISIBLE
        holder.flChartView.visibility = View.GONE
    }

    private fun showChartView(holder: SurveyHolder) {
        holder.rcAnswerGridView.visibility = View.GONE
        holder.flChartView.visibility = View.VISIBLE
        holder.rcChartDescription.visibility = View.VISIBLE
    }

    private fun initGridView(holder: SurveyHolder, position: Int) {
        val item = surveyInfoGraphics[position]
        if (item is SurveyModel) {
            val answers = item.dataChart.answer
            // Two columns; the total passed to the grid adapter is dataChart.totalAnswer, not the
            // sum from getTotalAnswer.
            holder.rcAnswerGridView.layoutManager = GridLayoutManager(holder.itemView.context, 2)
            val totalAnswers = item.dataChart.totalAnswer.toInt()
            holder.rcAnswerGridView.adapter = AnswerGridAdapter(answers, { itemClick(item) }, totalAnswers)

            holder.rcAnswerGridView.removeItemDecoration(decoration)
            holder.rcAnswerGridView.addItemDecoration(decoration)
        }
    }

    /**
     * The span count equals the number of answers, which places every answer in one row of the
     * chart grid.
     */
    private fun initChartView(holder: SurveyHolder, position: Int) {
        val item = surveyInfoGraphics[position]
        if (item is SurveyModel) {
            val answers = item.dataChart.answer
            if (answers.size > 0) {
                holder.rcChartView.layoutManager =
                    GridLayoutManager(holder.itemView.context, answers.size)

                // Type "7" is the average-style chart; the same check below swaps the description
                // list for the average line.
                val isAverage = item.dataChart.type == "7"

                val totalAnswers = item.dataChart.totalAnswer.toInt()

                holder.rcChartView.adapter = AnswerChartAdapter(
                    answers,
                    { itemClick(item) },
                    isAverage,
                    totalAnswers
                )
            } else {
                // With no answers the adapter is cleared so a recycled holder does not keep the
                // previous survey's chart.
                holder.rcChartView.adapter = null
            }
            // Description
            holder.rcChartDescription.layoutManager =
                LinearLayoutManager(holder.itemView.context)
            holder.rcChartDescription.adapter = DescriptionChartAdapter(
                answers,
                { itemClick(item) }
            )
            if (item.dataChart.type == "7") {
                holder.rcChartDescription.visibility = View.GONE
                holder.llAverage?.visibility = View.VISIBLE
                // getAverage computes this from the answer counts' percentages, not from
                // totalAnswer.
                holder.tvAverage?.text = getAverage(answers)
            } else {
                holder.rcChartDescription.visibility = View.VISIBLE
                holder.llAverage?.visibility = View.GONE
            }
        }
    }

    /**
     * likeSurvey is called first, then the model is flipped locally: liked 0 with "5" likes
     * becomes liked 1 with "6", and liked 1 reverses it. If likeNumber is not numeric, toInt
     * throws after the callback has already run, leaving count and flag unchanged. indexOf finds
     * the row so notifyItemChanged rebinds its counters and icon.
     */
    private fun likeClick(item: SurveyModel) {
        try {
            likeSurvey(item.surveyId)
            val likeCount = item.likeNumber.toInt()
            item.likeNumber = if (item.liked == 1) (likeCount - 1).toString() else (likeCount + 1).toString()
            item.liked = if (item.liked == 1) 0 else 1
            notifyItemChanged(surveyInfoGraphics.indexOf(item))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
