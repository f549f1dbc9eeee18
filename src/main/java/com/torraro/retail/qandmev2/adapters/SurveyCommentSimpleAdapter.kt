/*
 * Shows comments in a compact one-line form, the author's name in bold and tinted by the matched
 * answer's color, followed by the comment text. It uses the same color lookup and hex formatting
 * as the detailed comment list. A tap on any row calls the optional itemClick callback with no
 * arguments, so the caller cannot tell which comment was tapped.
 */
package com.torraro.retail.qandmev2.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.qandmev2.models.Comment
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.utils.StupidHelper
import com.torraro.retail.view.TextViewHTML

class SurveyCommentSimpleAdapter(private val comments: List<Comment>, private val answers: List<DataChartAnswer>, val itemClick: (() -> Unit)?) : RecyclerView.Adapter<SurveyCommentSimpleAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_survey_comment_simple, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = comments.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = comments[position]
        val colorInt = this.getColorPosition(comment.answerId)
        val color = if (colorInt != 0) String.format("#%06X", 0xFFFFFF and colorInt) else "#0c3357"
        // Both parts are HTML-encoded; unlike the detailed row, name and text are separated by
        // spaces rather than a line break.
        holder.tvComment.text = "<font color=$color><b>${TextUtils.htmlEncode("${comment.username}")}</b> </font>  " + TextUtils.htmlEncode("${comment.comment}")
        holder.itemView.setOnClickListener {
            // With a null itemClick the row still takes clicks, but they do nothing.
            itemClick?.invoke()
        }
    }

    /**
     * Index of the first matching answer picks its color; no match, an empty id, or an index past
     * the end of the color list returns 0.
     */
    private fun getColorPosition(answerId: String): Int  {
        try {
            if(answerId.isNotEmpty()) {
                for (answer in answers) {
                    if (answerId == answer.answerId) {
                        val colors = StupidHelper.getColors()
                        return colors[answers.indexOf(answer)]
                    }
                }
            }
        } catch (ex: Exception) {}
        return 0
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvComment: TextViewHTML = view.findViewById(R.id.tv_comment)
    }
}
