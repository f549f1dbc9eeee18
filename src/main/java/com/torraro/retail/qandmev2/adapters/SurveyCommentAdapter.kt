/*
 * Shows survey comments as rows with the author's avatar, an optional attached picture, like and
 * reply counts, and a name line tinted by the answer the comment belongs to. Each bind reads one
 * Comment and wires its like, report and reply buttons. Like and report change the Comment object
 * in place, redraw the row, and then call the callback from the constructor. Reply serializes the
 * comment to JSON and opens SubCommentActivity with the answers list. When isSubList is true the
 * reply button is hidden, so a nested list cannot open another level.
 */
package com.torraro.retail.qandmev2.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.qandmev2.activities.SubCommentActivity
import com.torraro.retail.qandmev2.models.Comment
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.utils.StupidHelper
import com.torraro.retail.view.TextViewHTML
import com.bumptech.glide.Glide
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView

/**
 * answers gives each comment's answerId a position, and that position picks its color; it is also
 * passed on unchanged to the reply screen.
 */
class SurveyCommentAdapter(private val comments: List<Comment>, private val answers: ArrayList<DataChartAnswer>, private val likeComment: (Comment) -> Unit, private val reportComment: (Comment) -> Unit, private val isSubList: Boolean = false) : RecyclerView.Adapter<SurveyCommentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_survey_comment_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = comments.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = comments[position]
        if(!comment.avatar.isNullOrBlank()) {
            holder.ivAvatar?.apply {
                Glide.with(holder.itemView.context)
                    .load(comment.avatar)
                    .override(200,200)
                    .into(this)
            }
        } else {
            // A recycled row would otherwise keep, or still receive, the last comment's picture.
            holder.ivAvatar?.apply {
                // Clearing the Glide request first stops an earlier load from finishing later and
                // replacing the placeholder.
                Glide.with(holder.itemView.context).clear(this)
                setImageResource(R.drawable.ic_empty_avatar)
            }
        }
        holder.tvLoveNumber?.text = comment.likeNumber
        holder.tvAnswerNumber?.text = comment.subCount
        // Once a comment is reported, the report button is hidden instead of shown as disabled.
        holder.llReport?.visibility = if(comment.isReported == "1") View.GONE else View.VISIBLE
        holder.llReport?.setOnClickListener {
            reportClick(comment)
        }
        holder.llLove?.setOnClickListener {
            likeClick(comment)
        }
        holder.llReply?.setOnClickListener {
            showReply(comment, holder)
        }
        // The filled and empty heart icons always take opposite visibilities, so exactly one shows
        // when both views exist.
        holder.ivLoved?.visibility = if(comment.liked == "1") View.VISIBLE else View.GONE
        holder.ivLove?.visibility = if(comment.liked == "1") View.GONE else  View.VISIBLE
        // The card is looked up on every bind because it is not kept in the ViewHolder; it is
        // hidden for rows that have no image.
        val card = holder.itemView.findViewById<CardView>(R.id.card_view)
        card?.visibility = if(comment.commentImage.isBlank()) View.GONE else View.VISIBLE
        if(comment.commentImage.isNotBlank()) {
            Glide.with(holder.itemView.context).load(comment.commentImage).into(holder.imageView)
        }
        val colorInt = this.getColorPosition(comment.answerId)
        // The alpha byte is masked off to give a six-digit hex string, for example 0xFF3366CC
        // becomes "#3366CC"; a result of 0, whether from no match or from a color that is exactly
        // 0, uses the fallback.
        val color = if (colorInt != 0) String.format("#%06X", 0xFFFFFF and colorInt) else "#0c3357"
        // Name and text are HTML-encoded so user content cannot add its own tags to the HTML the
        // TextViewHTML renders.
        holder.tvComment.text = "<font color=$color><b>${TextUtils.htmlEncode("${comment.username}")}</b> </font>" + " <br>" + TextUtils.htmlEncode("${comment.comment}")
        if(isSubList) { holder.llReply?.visibility = View.GONE }
    }

    private fun likeClick(comment: Comment) {
        try {
            // For example likeNumber "5" with liked "1" gives 5+1-2 = 4 and liked "0"; with liked
            // "0" it gives 6 and liked "1". A non-numeric count throws before anything changes.
            var likeNumber = comment.likeNumber.toInt().plus(1)
            if(comment.liked == "1") likeNumber -= 2
            comment.likeNumber = "$likeNumber"
            comment.liked = if (comment.liked == "1") "0" else "1"
            // State is changed before the row is redrawn so the rebind shows the new count, and
            // the caller is told last.
            notifyItemChanged(comments.indexOf(comment))
            likeComment.invoke(comment)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun reportClick(comment: Comment) {
        try {
            // The flag is set locally so the row hides its report button at once, before the
            // callback runs.
            comment.isReported = "1"
            notifyItemChanged(comments.indexOf(comment))
            reportComment.invoke(comment)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showReply(comment: Comment, holder: ViewHolder) {
        try {
            val context = holder.itemView.context
            val bundle = Bundle()
            val gson = Gson()
            // The keys "comment" and "answer" must match what SubCommentActivity reads; the
            // comment travels as JSON and the answers as a parcelable list.
            bundle.putString("comment", gson.toJson(comment))
            bundle.putParcelableArrayList("answer", answers)
            val intent = Intent(context, SubCommentActivity::class.java).apply {
                this.putExtras(bundle)
            }
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns the color at the index of the first answer whose answerId matches, or 0 when the id
     * is empty or unmatched, or when the color list is too short and the index fails.
     */
    private fun getColorPosition(answerId: String): Int {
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
        /**
         * Most views are nullable so the holder still works with a layout that leaves some
         * controls out; tvComment and imageView are required.
         */
        val ivAvatar: ImageView? = view.findViewById<CircleImageView>(R.id.iv_avatar)
        val tvLoveNumber: TextView? = view.findViewById(R.id.tv_love_number)
        val tvAnswerNumber: TextView? = view.findViewById(R.id.tv_answer_number)
        val ivLoved: ImageView? = view.findViewById(R.id.iv_loved)
        val ivLove: ImageView? = view.findViewById(R.id.iv_love)
        val llLove: LinearLayout? = view.findViewById(R.id.ll_love)
        val llReply: LinearLayout?  = view.findViewById(R.id.ll_reply)
        val llReport: LinearLayout?  = view.findViewById(R.id.ll_report)
        val imageView: ImageView = view.findViewById(R.id.iv_comment)
    }
}
