/*
 * Fills one recycled timeline row from a check-in or task DataModel: a status badge, the answered
 * questions, an image pager, a tappable headline sentence, a comment list and, outside the team
 * tab, the action icons. bindData does all the work in a fixed order and rebuilds every
 * dynamically created child on each call, because the holder is reused for other entries. Answer
 * rows go into ll_question_answer_first_3 until it holds three children and then into
 * ll_question_answer_the_rest, which the row click shows or hides through dataModel.isViewedMore.
 * The model is also changed in place: blank name and address, per-response qty, amount and price
 * totals, and the expand flag. Icon taps go to the TimelineDelegate or to MainActivity, and the
 * companion functions set three small labels from a model without needing a holder.
 */
package com.torraro.retail.fragment.record.holder

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R as RetailR
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.ChatAdapter
import com.torraro.retail.adapters.ImageViewPagerAdapter
import com.torraro.retail.adapters.RVAdapterCheckInMe
import com.torraro.retail.adapters.RVAdapterComment
import com.torraro.retail.adapters.RVAdapterUserMap
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.PreferenceHelper
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import com.owner.torraro.R
import de.hdodenhof.circleimageview.CircleImageView
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import org.jetbrains.anko.append
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * isTeamTab is fixed for the life of the holder: when true the author's avatar and name are shown
 * and the action icons are left untouched; when false the name is blank and every action icon gets
 * a visibility and a listener. cmListening is handed to the comment adapter, and delegate receives
 * check-out, edit-task, delete and summary taps; when either is null those taps do nothing.
 */
class TimelineCheckinHolder(
    private val view: View, private val isTeamTab: Boolean, private val cmListening: CommentListener?,
    private val delegate: TimelineDelegate?
) : BaseTimeLineViewHolder(view) {
    /**
     * Formats the quantity and amount totals with English separators whatever the device locale,
     * so 1234.5 prints as "1,234.5" and 5.0 prints as "5".
     */
    private val nf2 = NumberFormat.getInstance(Locale.ENGLISH)
    /**
     * Taken from the item view once in init. Several click handlers cast it straight to
     * MainActivity, so rows must be inflated with that activity (or a context that is that
     * activity) or those taps throw ClassCastException.
     */
    private var context: Context
    /**
     * Only used to size the image pager to half the screen width.
     */
    private val metrics: DisplayMetrics
    /**
     * Day-precision pattern used both to parse created_date and to format today's stamp, so
     * comparing the two formatted strings answers "was this created today?" without looking at the
     * time of day.
     */
    private val createdDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * metrics has to be read after context is assigned, since it comes from that context's
     * resources.
     */
    init {
        context = view.context
        metrics = context.resources.displayMetrics
    }

    /**
     * Runs in section order: badge, entry images, responses, pager, avatar, expand state and row
     * click, headline, date and labels, comments, then the action icons. Each section sets both
     * the shown and hidden state of its views, because a recycled row still carries whatever the
     * previous entry left behind.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(dataModel: DataModel) {

        // The literal text "null" is treated like a missing value, and the blank string is written
        // back to the model, so the headline built below and the click handlers that receive
        // dataModel never show the word "null" for the place.
        if (dataModel.name == null || dataModel.name == "null") {
            dataModel.name = ""
        }

        if (dataModel.address == null || dataModel.address == "null") {
            dataModel.address = ""
        }

        // A non-null profile_status shows the badge with profile_status_name as its text; a null
        // status hides it, even if a name is present.
        if (dataModel.profile_status != null) {

            itemView.findViewById<TextView>(RetailR.id.tvState).visibility = View.VISIBLE
            itemView.findViewById<TextView>(RetailR.id.tvState).text = dataModel.profile_status_name

            // Several codes share one background: "-1", "11" and "12" give blue, "0", "2" and "14"
            // give green, "1" gives red, and any other value, for example "5", falls through to
            // gray.
            when (dataModel.profile_status) {
                "-1" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner)
                }
                "0" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner)
                }
                "1" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_red_filled_rounded_corner)
                }
                "2" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner)
                }
                "14" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner)
                }
                "11" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner)
                }
                "12" -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner)
                }
                else -> {
                    itemView.findViewById<TextView>(RetailR.id.tvState).setBackgroundResource(R.drawable.bg_no_border_gray_filled_rounded_corner)
                }
            }

        } else {
            itemView.findViewById<TextView>(RetailR.id.tvState).visibility = View.GONE
        }


        /*Task completion view pager and indicator*/
        val imageList: ArrayList<String?> = ArrayList()
        // Entry-level images are only taken for check-ins, or for tasks whose
        // location_notfound_type is "0" and whose storelocationid and record_detail_id are both
        // set and not "0", with !hasMultiRecordId() also required. Response images are added later
        // without this test.
        if (dataModel.type != null && ((dataModel.type == "task"
                && dataModel.location_notfound_type != null && dataModel.location_notfound_type == "0" && dataModel.storelocationid != null && dataModel.storelocationid != "0"
                && dataModel.record_detail_id != null && dataModel.record_detail_id != "0" && !hasMultiRecordId()) || dataModel.type == "checkin")) {
            if (dataModel.avatar_images != null && dataModel.avatar_images.size > 0) {
                for (i in dataModel.avatar_images.indices) {
                    if (dataModel.avatar_images[i] != null) {
                        // The trim lambda drops spaces and control characters, so an entry of only
                        // whitespace is skipped rather than shown as a broken page.
                        if (dataModel.avatar_images[i].trim { it <= ' ' }.length > 0) {
                            imageList.add(dataModel.avatar_images[i])
                        }
                    }
                }
            }

            if (dataModel.images != null && dataModel.images.size > 0) {
                for (i in dataModel.images.indices) {
                    if (dataModel.images[i] != null) {
                        if (dataModel.images[i].trim { it <= ' ' }.length > 0) {
                            imageList.add(dataModel.images[i])
                        }
                    }
                }
            }
        }

        /*add all timeline*/
        if (dataModel.responses != null && dataModel.responses.size > 0) {

            // Both containers are emptied before refilling; without this the rows of the entry
            // previously shown in this holder would stay above the new ones.
            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3).removeAllViews()
            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).removeAllViews()

            // Each response becomes one horizontal row: a bold "Q." label on the left and a
            // vertical answerContainer holding the question name and its answers. Type "7" rows
            // show stars; every other type goes through the text path in the else branch.
            for (i in dataModel.responses.indices) {
                val model = dataModel.responses[i]

                // A star row is only built when data2 has at least one entry; the star count comes
                // from the first entry alone.
                if (model.type == "7") {
                    if (model.data2 != null && model.data2.size > 0) {
                        val ll = LinearLayout(context)
                        ll.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )

                        val tvQ = TextView(context)
                        tvQ.layoutParams =
                            ViewGroup.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        tvQ.setPadding(5, 5, 5, 5)
                        tvQ.text = context.resources.getString(R.string.txt_q) + ". "
                        tvQ.setTypeface(null, Typeface.BOLD)
                        ll.addView(tvQ)

                        val answerContainer = LinearLayout(context)
                        val answerParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        answerContainer.orientation = LinearLayout.VERTICAL
                        answerContainer.layoutParams = answerParams

                        val tvAnswer = TextView(context)
                        tvAnswer.setTextColor(Color.parseColor("#525252"))

                        // highlight overrides the gray set just above, turning both the "Q." label
                        // and the question name red.
                        if (model.highlight) {
                            tvQ.setTextColor(ContextCompat.getColor(context, R.color.red))
                            tvAnswer.setTextColor(ContextCompat.getColor(context, R.color.red))
                        }
                        tvAnswer.layoutParams =
                            ViewGroup.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        tvAnswer.setPadding(5, 5, 5, 5)
                        tvAnswer.text = model.question_name
                        tvAnswer.setTypeface(null, Typeface.BOLD)
                        // Together with setLines(1) and END ellipsize this keeps a long question
                        // name to a single line cut off with "…", so rows keep one height for the
                        // name.
                        tvAnswer.maxLines = 1
                        tvAnswer.setLines(1)
                        tvAnswer.ellipsize = TextUtils.TruncateAt.END
                        answerContainer.addView(tvAnswer)

                        val container = LinearLayout(context)
                        ll.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                            )

                        if (model.data2!!.isNotEmpty()) {
                            try {
                                // For content "4" the loop adds four 20dp star images. A null or
                                // non-numeric content throws before any star is added; the catch
                                // leaves the row in place with its question name and no stars.
                                val numOfStar = model.data2!![0].content!!.toInt()
                                for (j in 0 until numOfStar) {
                                    val star = ImageView(context)
                                    val width = DataSingletonHelper.dpToPixel(context, 20f)
                                    val height = DataSingletonHelper.dpToPixel(context, 20f)
                                    star.layoutParams = ViewGroup.LayoutParams(width, height)
                                    star.setPadding(5, 0, 5, 0)
                                    star.setBackgroundResource(R.drawable.star)

                                    container.addView(star)
                                }
                            } catch (ex: Exception) {
                            }
                        }
                        answerContainer.addView(container)

                        ll.addView(answerContainer)

                        // Routing by childCount means the first three children stay visible and
                        // later ones wait for the expand tap; for five answered responses, three
                        // show and two are hidden. Agent comment lines are also added to this
                        // container below, so they count toward the three.
                        if (itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3).childCount < 3) {
                            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3).addView(ll)
                        } else {
                            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).addView(ll)
                        }
                    }
                } else {
                    // A null data2 throws on !! here; the catch prints the trace and the response
                    // gets no row, but the code after this try still adds its images and agent
                    // comment.
                    try {
                        if (model.data2!!.size > 0) {

                            val ll = LinearLayout(context)
                            ll.layoutParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )

                            val tvQ = TextView(context)
                            tvQ.layoutParams =
                                ViewGroup.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            tvQ.setPadding(5, 5, 5, 5)
                            tvQ.text = context.resources.getString(R.string.txt_q) + ". "
                            tvQ.setTypeface(null, Typeface.BOLD)
                            tvQ.setTextColor(Color.parseColor("#525252"))
                            ll.addView(tvQ)

                            val answerContainer = LinearLayout(context)
                            val answerParams =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            answerContainer.orientation = LinearLayout.VERTICAL
                            answerContainer.layoutParams = answerParams

                            val tvAnswer = TextView(context)
                            tvAnswer.setTextColor(Color.parseColor("#525252"))

                            if (model.highlight) {
                                tvQ.setTextColor(ContextCompat.getColor(context, R.color.red))
                                tvAnswer.setTextColor(ContextCompat.getColor(context, R.color.red))
                            }

                            tvAnswer.layoutParams =
                                ViewGroup.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            tvAnswer.setPadding(5, 5, 5, 5)
                            tvAnswer.text = model.question_name
                            tvAnswer.setTypeface(null, Typeface.BOLD)
                            tvAnswer.maxLines = 1
                            tvAnswer.setLines(1)
                            tvAnswer.ellipsize = TextUtils.TruncateAt.END
                            answerContainer.addView(tvAnswer)

                            // Set only when some answer text or column line has visible content;
                            // the row is attached only when it ends true, so a response whose
                            // answers are all blank adds nothing.
                            var isHasContent = false

                            // The totals are reset on every bind before the summing below, so
                            // binding the same model twice does not double qty, amount or price.
                            model.qty = 0.0
                            model.amount = 0.0
                            model.price = 0.0

                            val columnContent = model.columnContent

                            // Types "30" and "1" with non-empty columnContent show their column
                            // data as colored lines, and their data2 text is not shown at all.
                            if ((model.type == "30" || model.type == "1") && columnContent != null && !columnContent.data.isEmpty()) {

                                for (data in model.columnContent!!.data) {

                                    var textColor = ""

                                    // Each data entry is read as a list of cells, each a Gson
                                    // LinkedTreeMap with "value" and "color" keys. Entries that
                                    // are not lists, or lists without such cells, leave textColor
                                    // empty and so add no line.
                                    if (data is ArrayList<*>) {
                                        for (item in data) {
                                            try {
                                                if (item != null && item is LinkedTreeMap<*, *>) {
                                                    val json = item as Map<*, *>
                                                    val value = json["value"]
                                                    val color = json["color"]

                                                    // Each cell becomes a span in its own color followed
                                                    // by five non-breaking spaces, so cells {value 12,
                                                    // color red} and {value 30, color #0000FF} form one
                                                    // line "12     30" with each number colored.
                                                    textColor = "$textColor<span style=\"color: $color;\">${value} ${"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"}</span>"
                                                }

                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    if (textColor.isNotEmpty()) {
                                        val tvQ = TextView(context)
                                        tvQ.layoutParams = ViewGroup.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                        )
                                        tvQ.setPadding(5, 5, 5, 5)

                                        // The two-argument Html.fromHtml with
                                        // FROM_HTML_MODE_COMPACT exists from API 24 (N); older
                                        // devices use the one-argument form.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            tvQ.text = Html.fromHtml(textColor, Html.FROM_HTML_MODE_COMPACT)
                                        } else {
                                            tvQ.text = Html.fromHtml(textColor)
                                        }
                                        answerContainer.addView(tvQ)

                                        // A column line counts as content on its own, so a type
                                        // "30" or "1" row is shown even when every data2 entry is
                                        // blank.
                                        isHasContent = true
                                    }
                                }
                            } else {
                                // The text path adds one TextView per data2 entry whose content
                                // passes AppUtils.isValidString; other entries are skipped but
                                // still use up an index j.
                                for (j in model.data2!!.indices) {
                                    if (AppUtils.isValidString(model.data2!![j].content)) {
                                        val tvAnswerText = TextView(context)
                                        tvAnswerText.setTextColor(Color.parseColor("#727272"))

                                        if (model.highlight) {
                                            tvAnswerText.setTextColor(ContextCompat.getColor(context, R.color.red))
                                        }
                                        tvAnswerText.layoutParams =
                                            ViewGroup.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                            )

                                        tvAnswerText.setPadding(5, 5, 5, 5)

                                        // Strip a leading ":" and the character after it
                                        var answerContent = model.data2!![j].content
                                        if (answerContent != null && answerContent.isNotEmpty()) {
                                            if (answerContent.substring(0, 1).matches(":".toRegex())) {
                                                // Only the displayed text is changed; the model
                                                // keeps its original content.
                                                answerContent = answerContent.drop(2)
                                            }
                                        }

                                        // An entry such as ": " becomes empty after the strip, so
                                        // it does not mark the row as having content, though its
                                        // empty TextView is still added if another entry makes the
                                        // row visible.
                                        if (answerContent!!.trim { it <= ' ' }.isNotEmpty()) {
                                            isHasContent = true
                                        }

                                        // Types "5", "4", "29" and "28" are numbered with j + 1,
                                        // counting skipped entries, so if data2[0] fails
                                        // isValidString the first shown line starts with "2.".
                                        if (model.type == "5" ||
                                            model.type == "4" ||
                                            model.type == "29" ||
                                            model.type == "28"
                                        ) {
                                            val stringBuilder = StringBuilder()
                                            if (model.data2!![j].hanswer != null) {
                                                for (k in model.data2!![j].hanswer!!.indices) {
                                                    if (model.data2!![j].hanswer!![k].content != null) {
                                                        // "; " goes only between appended entries, so a
                                                        // hanswer entry with null content adds no leading
                                                        // separator. For example, j = 0, content "Size" and
                                                        // hanswer contents S and M give "1.  Size : S; M".
                                                        if (stringBuilder.isNotEmpty()) {
                                                            stringBuilder.append("; ")
                                                        }
                                                        stringBuilder.append(model.data2!![j].hanswer!![k].content)
                                                    }
                                                }

                                                tvAnswerText.text =
                                                    (j + 1).toString().plus(".  ")
                                                        .plus(answerContent).plus(" : ")
                                                        .plus(stringBuilder)
                                            } else {
                                                tvAnswerText.text =
                                                    (j + 1).toString().plus(".  ")
                                                        .plus(answerContent)
                                            }

                                        } else {
                                            tvAnswerText.text = answerContent
                                        }
                                        // Types "16", "19", "20" and "21" add each entry's qty,
                                        // amount and price into the model. Each sum has its own
                                        // try, so an amount that cannot be converted does not stop
                                        // the qty and price from adding; qty "2" and "3" give
                                        // model.qty 5.0.
                                        if (model.type == "16" ||
                                            model.type == "19" ||
                                            model.type == "20" ||
                                            model.type == "21"
                                        ) {
                                            try {
                                                model.qty = model.qty +
                                                    AppUtils.convertStringToDouble(model.data2!![j].qty)
                                            } catch (e: Exception) {
                                            }
                                            try {
                                                model.amount = model.amount + AppUtils.convertStringToDouble(model.data2!![j].amount)
                                            } catch (e: Exception) {
                                            }
                                            try {
                                                model.price = model.price + AppUtils.convertStringToDouble(model.data2!![j].price)
                                            } catch (e: Exception) {
                                            }
                                        }
                                        answerContainer.addView(tvAnswerText)
                                    }
                                }
                            }

                            // A non-empty order_id adds a bold line after the answers; this line
                            // alone does not set isHasContent.
                            if (model.order_id != null && model.order_id.length != 0) {
                                val tvAnswerText = TextView(context)
                                tvAnswerText.layoutParams =
                                    ViewGroup.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                tvAnswerText.setPadding(5, 5, 5, 5)
                                tvAnswerText.text = "Order ID: " + model.order_id

                                tvAnswerText.setTypeface(tvAnswerText.typeface, Typeface.BOLD)
                                tvAnswerText.setTextColor(Color.parseColor("#555555"))

                                // getDimension already returns pixels, which is why the size is
                                // applied with COMPLEX_UNIT_PX; the default sp unit would scale it
                                // a second time.
                                val size = context.resources.getDimension(R.dimen.tv_size_tablet_18)
                                tvAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)

                                answerContainer.addView(tvAnswerText)
                            }


                            // The total line needs one of the summing types, is_multiple_input
                            // other than 1, and the show-total setting. With qty 5.0 and amount
                            // 1234.5 it reads "<total>: <quality> = 5, <amount> = 1,234.5"; the
                            // summed price is not shown here.
                            if (model.is_multiple_input != 1 && (model.type == "16" || model.type == "19" || model.type == "20"
                                        || model.type == "21") && isShowTotal()
                            ) {
                                val tvTotal = TextView(context)
                                tvTotal.layoutParams =
                                    ViewGroup.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )

                                tvTotal.setPadding(5, 5, 5, 5)
                                tvTotal.gravity = Gravity.CENTER
                                tvTotal.setTextColor(ContextCompat.getColor(context, R.color.orange_graph))
                                tvTotal.text =
                                    context.getString(R.string.key_total) + ": " + context.getString(R.string.key_quality) + " = " + nf2.format(
                                        model.qty
                                    ) + ", " + context.getString(R.string.key_amount) + " = " + nf2.format(model.amount)

                                answerContainer.addView(tvTotal)
                            }

                            // The order line and the total line are built before this check, so a
                            // row whose answers are all blank is dropped together with them.
                            if (isHasContent) {
                                ll.addView(answerContainer)

                                if (itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3).childCount < 3) {
                                    itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3).addView(ll)
                                } else {
                                    itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).addView(ll)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Response images are gathered for every response, including type "7" rows, rows
                // dropped for having no content, and responses whose row failed in the try above.
                if (model.images != null && model.images.size > 0) {
                    var i = 0
                    while (i < model.images.size) {
                        if (model.images[i] != null) {
                            if (model.images[i].trim { it <= ' ' }.length > 0) {
                                imageList.add(model.images[i])
                            }
                        }
                        i++
                    }
                }
                /*Adding Agent comment*/
                if (model.commentContent != null && model.commentContent.length != 0) {

                    val llAnswerContainer = itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3)
                    val tvAnswerText = TextView(context)
                    tvAnswerText.setPadding(0, 5, 5, 5)
                    tvAnswerText.text = itemView.context.resources.getString(R.string.key_agent_comment) + ": " + model.commentContent

                    llAnswerContainer.addView(tvAnswerText)
                }
            }
        } else {
            // With no responses both containers are still emptied, so a recycled holder does not
            // keep the previous entry's answers.
            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_first_3).removeAllViews()
            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).removeAllViews()
        }

        // A new ImageViewPagerAdapter is made on every bind from this entry's list; with no images
        // the whole pager block is hidden.
        if (imageList.size > 0) {
            val adapter = ImageViewPagerAdapter(context, imageList)
            adapter.isCenterCrop = true
            itemView.findViewById<RelativeLayout>(RetailR.id.rl_view_pager).visibility = View.VISIBLE

            itemView.findViewById<ViewPager>(RetailR.id.vp_image_container)?.let {
                it.adapter = adapter

                // The pager height is half the screen width in pixels, for example 540 px on a
                // 1080 px wide screen.
                itemView.findViewById<ViewPager>(RetailR.id.vp_image_container).layoutParams.height =
                    metrics.widthPixels / 2
            }

            // One image hides the indicator. With more, attachToPager is called on every bind so
            // the indicator follows the adapter just set rather than an earlier one.
            if (imageList.size == 1) {
                itemView.findViewById<ScrollingPagerIndicator>(RetailR.id.cp_indicator).visibility =
                    View.GONE
            } else {
                itemView.findViewById<ScrollingPagerIndicator>(RetailR.id.cp_indicator)
                    .attachToPager(itemView.findViewById<ViewPager>(RetailR.id.vp_image_container))
                itemView.findViewById<ScrollingPagerIndicator>(RetailR.id.cp_indicator).visibility =
                    View.VISIBLE
            }
        } else {
            itemView.findViewById<RelativeLayout>(RetailR.id.rl_view_pager).visibility = View.GONE
        }

        // Only the team tab shows the author's avatar; a failed load shows the person_ava_circle
        // drawable.
        if (isTeamTab) {
            Glide.with(this.context)
                .load(dataModel.user_avatar)
                .fitCenter()
                .error(R.drawable.person_ava_circle)
                .into(itemView.findViewById<CircleImageView>(RetailR.id.iv_avatar))
        }

        // The expand state is read from the model rather than from the views, so it survives
        // scrolling away and back. The "view more" label appears only when there are hidden rows
        // to reveal.
        if (dataModel.isViewedMore) {
            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).visibility = View.VISIBLE
            itemView.findViewById<TextView>(RetailR.id.iv_view_more).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).visibility = View.GONE

            if (itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).childCount > 0) {
                itemView.findViewById<TextView>(RetailR.id.iv_view_more).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(RetailR.id.iv_view_more).visibility = View.GONE
            }
        }

        // Returns early while SurveyQuestionSingleton reports isMultiClicked. Otherwise a tap
        // flips isViewedMore only when hidden rows exist; a row with nothing hidden keeps both the
        // container and the label gone.
        itemView.setOnClickListener {
            if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                return@setOnClickListener
            }

            if (itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).childCount > 0) {
                dataModel.isViewedMore = !dataModel.isViewedMore

                if (dataModel.isViewedMore) {
                    itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(RetailR.id.iv_view_more).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).visibility = View.GONE
                    itemView.findViewById<TextView>(RetailR.id.iv_view_more).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<LinearLayout>(RetailR.id.ll_question_answer_the_rest).visibility = View.GONE
                itemView.findViewById<TextView>(RetailR.id.iv_view_more).visibility = View.GONE
            }
        }

        // The headline is assembled from four pieces: name (team tab only), strVipOrStoreNm (the
        // action phrase, or the whole sentence when the location is closed), strAt (the tappable
        // place) and strfortask (the task part). The branches test location_closed first, then
        // location_notfound_type, then whether a named store is known.
        var strVipOrStoreNm = ""
        var strAt = ""
        var strfortask = ""
        var name: String? = ""
        if (isTeamTab) {
            name = dataModel.user_name
        }
        // For a closed location the full sentence, place included, goes into strVipOrStoreNm while
        // strAt and strfortask stay empty, so no part of the place is tappable.
        if (dataModel.location_closed != null && dataModel.location_closed != "0") {

            if (dataModel.surveyname != null && dataModel.surveyname.trim { it <= ' ' }.isNotEmpty()) {
                strVipOrStoreNm =
                    context.resources.getString(R.string.key_contacted_not_visited) + "  @" + dataModel.name + " " + context.resources.getString(R.string.key_fortask) + " " + dataModel.surveyname
            } else {
                strVipOrStoreNm = context.resources.getString(R.string.key_contacted_not_visited) + "  @" + dataModel.name + " "
            }

        } else if (dataModel.location_notfound_type != null && dataModel.location_notfound_type != "0") {
            // A task whose location was not found names no place at all, only the task; other
            // entries say the place could not be found.
            if (dataModel.type != null && dataModel.type == "task") {
                strVipOrStoreNm = context.resources.getString(R.string.key_Visited) + " @ " + context.resources.getString(R.string.key_fortask) + " " + dataModel.surveyname
            } else {
                strVipOrStoreNm = context.resources.getString(R.string.key_unable_to_find) + " @" + dataModel.name
            }

        } else {
            // With both a name and a storelocationid the place is "@name" and the task part
            // carries the key_fortask word; otherwise the address stands in for the place and the
            // survey name follows without that word. For name "Store 7" and surveyname "Audit"
            // this gives strAt "  @Store 7" and strfortask " <fortask> Audit".
            if (dataModel.name != null && dataModel.name.trim { it <= ' ' }.isNotEmpty() &&
                dataModel.storelocationid != null && dataModel.storelocationid.trim { it <= ' ' }.isNotEmpty()
            ) {

                if (dataModel.surveyname != null && dataModel.surveyname.trim { it <= ' ' }.isNotEmpty()) {
                    strVipOrStoreNm = context.resources.getString(R.string.key_Visited)
                    strAt = "  @" + dataModel.name
                    strfortask = " " + context.resources.getString(R.string.key_fortask) + " " + dataModel.surveyname
                } else {
                    strVipOrStoreNm = context.resources.getString(R.string.key_Visited)
                    strAt = "  @" + dataModel.name + " "
                }

            } else {
                if (dataModel.surveyname != null && dataModel.surveyname.trim { it <= ' ' }.isNotEmpty()) {
                    strVipOrStoreNm = context.resources.getString(R.string.key_Visited)
                    strAt = "  @" + dataModel.address
                    strfortask = " " + dataModel.surveyname
                } else {
                    strVipOrStoreNm = context.resources.getString(R.string.key_Visited)
                    strAt = "  @" + dataModel.address + " "
                }
            }
        }

        // The headline is one TextView whose name and place runs are tappable through
        // ClickableSpans.
        val tvUserStoreAddress = itemView.findViewById<TextView>(RetailR.id.tv_user_store_address)
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it tapping the
        // name or the place does nothing.
        tvUserStoreAddress.movementMethod = LinkMovementMethod.getInstance()
        val spannableStringBuilder = SpannableStringBuilder()

        // The name with a trailing space, or an empty string when it is null or blank, which is
        // always the case outside the team tab.
        val space1 = name.isNullOrBlank().let {
            if (it) ""
            else "$name "
        }

        // The imported append puts every span passed after the text on that text only, so bold,
        // tap and blue color cover just the name.
        spannableStringBuilder.append(
            space1, StyleSpan(Typeface.BOLD),
            object : ClickableSpan() {
                // Hands the tapped view, the activity found by getMCtx and all four headline
                // pieces to RVAdapterCheckInMe; the !! throws if no MainActivity is found in the
                // context chain.
                override fun onClick(widget: View) {
                    RVAdapterCheckInMe.onUserNameClick(
                        tvUserStoreAddress,
                        getMCtx()!!,
                        name,
                        dataModel,
                        strVipOrStoreNm,
                        strAt,
                        strfortask
                    )
                }
            },
            ForegroundColorSpan(ContextCompat.getColor(tvUserStoreAddress.context, R.color.blue_user_name))
        )

        // The action phrase is colored brown and is not tappable.
        val space2 = strVipOrStoreNm
        spannableStringBuilder.append(
            space2,
            ForegroundColorSpan(ContextCompat.getColor(tvUserStoreAddress.context, R.color.brown_store_name))
        )

        // The place run is bold, black and tappable; when strAt is empty, as for closed locations,
        // the span covers nothing.
        val space3 = strAt
        spannableStringBuilder.append(
            space3, StyleSpan(Typeface.BOLD),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RVAdapterCheckInMe.onStoreNameClick(
                        tvUserStoreAddress,
                        getMCtx()!!,
                        name,
                        dataModel,
                        strVipOrStoreNm,
                        strAt,
                        strfortask
                    )
                }
            },
            ForegroundColorSpan(ContextCompat.getColor(tvUserStoreAddress.context, R.color.black))
        )

        // The visit time is appended as plain text between the place and the task part, with a
        // leading space to separate it.
        val space4 = " " + RVAdapterCheckInMe.getVisitedTime(dataModel)
        spannableStringBuilder.append(space4)

        val space5 = strfortask
        spannableStringBuilder.append(
            space5,
            ForegroundColorSpan(ContextCompat.getColor(tvUserStoreAddress.context, R.color.brown_store_name))
        )

        // The finished text reads name, action, place, time, task, in that order.
        tvUserStoreAddress.setText(spannableStringBuilder)

        //set date time
        itemView.findViewById<TextView>(RetailR.id.tv_date_time).text = if (RVAdapterUserMap.isCheckInOnly(dataModel)!!) {
            dataModel.visited_time
        } else {
            dataModel.checkin_time
        }

        // These three helpers live in the companion so they can be applied to any row's views with
        // a model.
        noOfTask(itemView.findViewById(RetailR.id.tv_no_of_task), dataModel, itemView.context)
        enableAudioDuration(itemView.findViewById<LinearLayout>(RetailR.id.ll_audio), itemView.findViewById(RetailR.id.tv_audio_duration), dataModel)
        enablePastDate(itemView.findViewById(RetailR.id.tv_past_date), dataModel.isPastDate)

        /*adding comment*/
        val adapter = RVAdapterComment(context as MainActivity)
        adapter.position = adapterPosition
        adapter.setListener(cmListening)
        adapter.setFragment("fragment_me")
        val layoutManager = ChatAdapter.WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        itemView.findViewById<RecyclerView>(RetailR.id.rv_comment).layoutManager = layoutManager
        itemView.findViewById<RecyclerView>(RetailR.id.rv_comment).adapter = adapter

        // The comment list and its separator show only when question_soa exists; with it absent
        // both are hidden and the new adapter gets no data.
        if (dataModel.question_soa != null) {

            itemView.findViewById<RecyclerView>(RetailR.id.rv_comment).visibility = View.VISIBLE
            itemView.findViewById<TextView>(RetailR.id.tv_separator).visibility = View.VISIBLE

            adapter.setData(dataModel.question_soa?.commentList)
        } else {
            itemView.findViewById<RecyclerView>(RetailR.id.rv_comment).visibility = View.GONE
            itemView.findViewById<TextView>(RetailR.id.tv_separator).visibility = View.GONE
        }

        // Everything from here down runs only outside the team tab: the customer-info tap, the
        // icon states per entry state, and the listeners for edit, delete, check-out and summary.
        if (!isTeamTab) {
            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                    return@setOnClickListener
                }

                // The record_detail_id travels in a Bundle, while storelocationid and
                // customer_info_businessid are passed as separate arguments.
                val bundle = Bundle()
                bundle.putString("record_id", dataModel.record_detail_id)

                (context as MainActivity).createCustomerInfoFragment(
                    null, null, null,
                    dataModel.storelocationid, dataModel.customer_info_businessid, bundle
                )
            }

            // Check-ins always pass; tasks pass only with use_after_checkin "1" and set, non-"0"
            // store and record ids. Passing entries are split by location_closed, then
            // location_notfound_type, then a non-empty checkout_time, and the rest are still open.
            // Failing tasks go to the final else.
            if (dataModel.type != null && ((dataModel.type == "task"
                    && dataModel.use_after_checkin != null && dataModel.use_after_checkin == "1"
                    && dataModel.storelocationid != null && dataModel.storelocationid != "0"
                    && dataModel.record_detail_id != null && dataModel.record_detail_id != "0") ||
                        dataModel.type == "checkin")) {
                // A closed location never offers check-out and uses the red icon. Editing the
                // location also needs the "enable_gps" preference, which counts as "1" when unset.
                if (dataModel.location_closed != null && dataModel.location_closed != "0") {
                    itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE

                    if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1") == "1") {
                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                    }
                    Glide.with(itemView.context)
                        .load(R.drawable.checkin_time_icon_red)
                        .fitCenter()
                        .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

                    // For verificationtype "551" the edit-task icon is always hidden and customer
                    // info needs a business id that is not empty or "0" and
                    // isShowButtonCustomerInfo. For any other verificationtype customer info is
                    // hidden and edit-task follows isEditLocationInfo.
                    if (dataModel.verificationtype == "551") {
                        if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0"
                            && dataModel.customer_info_businessid != ""
                        ) {
                            if (isShowButtonCustomerInfo(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                            }
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                        }

                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                        if (isShowButtonDelete(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                        if (isEditLocationInfo(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                        }

                        if (isShowButtonDelete(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                        }
                    }
                } else if (dataModel.location_notfound_type != null && dataModel.location_notfound_type != "0") { //unable to find store
                    // A location that could not be found uses the green icon and never offers
                    // check-out, location edit or customer info; entries that are not tasks also
                    // lose edit-task and delete.
                    itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                    Glide.with(itemView.context)
                        .load(R.drawable.checkin_time_icon_green)
                        .fitCenter()
                        .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

                    if (dataModel.type == "task") {
                        if (dataModel.verificationtype == "551") {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE

                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                            }
                        } else {
                            if (isEditLocationInfo(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                            }
                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                            }
                        }
                    } else {
                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                    }

                    itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                    itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                } else if (dataModel.checkout_time?.isNotEmpty() == true && dataModel.checkout_time != "0") {
                    // Checked-out entries: the branch guarded by hasMultiRecordId swaps in the
                    // non-check-in icon and shows edit-task for every verificationtype other than
                    // "551" without consulting isEditLocationInfo.
                    if (hasMultiRecordId()) {
                        itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE

                        if (isShowButtonDelete(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                        }

                        if (dataModel.verificationtype == "551") {
                            if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0"
                                && dataModel.customer_info_businessid != "" && isShowButtonCustomerInfo(dataModel)
                            ) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                            }
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                        }

                        Glide.with(itemView.context)
                            .load(R.drawable.ic_task_noncheckin)
                            .fitCenter()
                            .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

                    } else {
                        // A checked-out entry never offers check-out again. Tasks used after
                        // check-in get the task-done icon; everything else gets the plain check-in
                        // icon.
                        itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE

                        if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0"
                            && dataModel.customer_info_businessid != "" && isShowButtonCustomerInfo(dataModel)
                        ) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                        }

                        if (dataModel.type == "task" && dataModel.use_after_checkin != null && dataModel.use_after_checkin == "1") {
                            Glide.with(itemView.context).load(R.drawable.icon_task_done)
                                .fitCenter().into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))
                        } else {
                            Glide.with(itemView.context)
                                .load(R.drawable.icon_check_in)
                                .fitCenter()
                                .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))
                        }

                        if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1") == "1") {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                        }

                        if (dataModel.verificationtype == "551") {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE

                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                            }
                        } else {
                            if (isEditLocationInfo(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                            }

                            // Outside "551", delete also requires use_after_checkin "1", so a
                            // checked-out check-in entry without that flag shows no delete icon.
                            if (isShowButtonDelete(dataModel)) {
                                if (dataModel.use_after_checkin != null && dataModel.use_after_checkin == "1") {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                                } else {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                                }
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // Entries still open, that is not closed, location found, and no checkout_time
                    // or a checkout_time of "0".
                    if (hasMultiRecordId()) {
                        itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE

                        if (isShowButtonDelete(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                        }

                        if (dataModel.verificationtype == "551") {
                            if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0"
                                && dataModel.customer_info_businessid != ""
                            ) {

                                if (isShowButtonCustomerInfo(dataModel)) {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.VISIBLE
                                } else {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                                }
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                            }
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                        }

                        Glide.with(itemView.context)
                            .load(R.drawable.ic_task_noncheckin)
                            .fitCenter()
                            .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

                    } else {
                        try {
                            // On a parse failure, for example a null created_date, the catch
                            // hides the check-out icon, as displayCheckOutButton does.
                            val formattedDate = createdDateFormat.parse(dataModel.created_date)
                            val outputFormatter = createdDateFormat
                            // parse(String) reads from the start and ignores trailing text, so a
                            // created_date with a time after the day still parses. The icon shows
                            // only when that day equals today's stamp in the same pattern and GPS
                            // is enabled.
                            if (outputFormatter.format(formattedDate!!) == AppUtils.getDateTimeStamp(createdDateFormat)) {
                                if (AppHelper.sp.getString("enable_gps", "1") == "1") {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.VISIBLE
                                } else {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                                }
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                            }
                            // The listener is set inside the try, after the visibility; when
                            // parsing fails the catch hides the icon and no listener is attached
                            // on this bind.
                            itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).setOnClickListener {
                                if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                                    return@setOnClickListener
                                }

                                delegate?.checkOut(dataModel)
                            }
                        } catch (e: Exception) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                        }

                        // The location edit icon needs both isEditLocationInfo and GPS enabled.
                        if (isEditLocationInfo(dataModel) && AppHelper.sp.getString(
                                "enable_gps",
                                "1"
                            ) == "1"
                        ) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                        }
                        // The yellow icon marks an entry still open.
                        Glide.with(itemView.context)
                            .load(R.drawable.checkin_time_icon_yellow)
                            .fitCenter()
                            .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

                        if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0"
                            && dataModel.customer_info_businessid != ""
                        ) {
                            if (isShowButtonCustomerInfo(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                            }
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                        }

                        // Outside "551", the branches below decide edit-task and delete from GPS
                        // state and entry type.
                        if (dataModel.verificationtype == "551") {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE

                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                            }
                        } else {
                            if (isEditLocationInfo(dataModel)) {
                                // With GPS off a check-in entry hides edit-task even when editing
                                // is allowed; a task entry still shows it.
                                if (AppHelper.sp.getString("enable_gps", "1") != "1" && dataModel.type == "checkin") {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                                } else {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                                }
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                            }

                            if (isShowButtonDelete(dataModel)) {
                                // On an open entry delete is offered only for tasks, never for
                                // check-ins.
                                if (dataModel.type == "task") {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                                } else {
                                    itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                                }
                            } else {
                                itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                            }
                        }
                    }
                }

                // Bound for every passing entry whatever the icon's visibility. Offline taps show
                // the connection error dialog; online taps set the seFromCheckInMe flag first and
                // then open the record editor with record_detail_id.
                itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                        return@setOnClickListener
                    }

                    if (AppHelper.isOnline()) {
                        PreferenceHelper.getInstance(context).seFromCheckInMe(true)
                        (context as MainActivity).createCreateRecordFragment(true, dataModel.record_detail_id)
                    } else {
                        (context as MainActivity).showDialogMessage(context.resources.getString(R.string.key_connection_error))
                    }
                }

                // Edit-task taps go to the delegate with the model; a null delegate makes the tap
                // a no-op.
                itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                        return@setOnClickListener
                    }

                    delegate?.editTask(dataModel)
                }
            } else {
                // Tasks that failed the test above: the non-check-in icon, delete from
                // isShowButtonDelete, and customer info or edit-task chosen by verificationtype as
                // in the branches above.
                try {
                    Glide.with(itemView.context).load(R.drawable.ic_task_noncheckin).fitCenter()
                        .into(itemView.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

                    if (isShowButtonDelete(dataModel)) {
                        itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).visibility = View.GONE
                    }

                    // Unlike the earlier branches this one does not check customer_info_businessid
                    // before showing customer info.
                    if (dataModel.verificationtype != null && dataModel.verificationtype == "551") {
                        if (isShowButtonCustomerInfo(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                        }

                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                    } else {
                        itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                        if (isEditLocationInfo(dataModel)) {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).visibility = View.GONE
                        }
                    }

                    // Check-out and location edit are only considered with a non-blank
                    // storelocationid other than "0" and a record_detail_id that is not "0" or the
                    // text "null"; without both, the two icons are hidden.
                    if (dataModel.storelocationid != null && dataModel.storelocationid != "0"
                        && dataModel.storelocationid.trim { it <= ' ' }.isNotEmpty()
                    ) {
                        if (dataModel.record_detail_id != null && dataModel.record_detail_id != "0" && dataModel.record_detail_id != "null") {
                            if (hasMultiRecordId()) {
                                itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                                itemView.findViewById<ImageView>(RetailR.id.iv_customer_info).visibility = View.GONE
                                itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                            } else {
                                displayCheckOutButton(dataModel)
                            }
                        } else {
                            itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                            itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                        }
                    } else {
                        itemView.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                    }

                    // Bound even when the icon is hidden; the delegate decides what check-out
                    // does.
                    itemView.findViewById<ImageView>(RetailR.id.iv_check_out_icon).setOnClickListener {
                        if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                            return@setOnClickListener
                        }

                        delegate?.checkOut(dataModel)
                    }
                } catch (e: Exception) {
                }
            }

            // Bound for every entry outside the team tab, whatever branch chose the icon's
            // visibility above.
            itemView.findViewById<ImageView>(RetailR.id.iv_edit_task_icon).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                    return@setOnClickListener
                }

                delegate?.editTask(dataModel)
            }

            // Delete taps go to the delegate with the model; the same multi-click guard applies.
            itemView.findViewById<ImageView>(RetailR.id.iv_delete_task).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                    return@setOnClickListener
                }
                delegate?.deleteTask(dataModel)
            }

            // The summary icon is looked up with ?.let, so a layout without iv_summary just skips
            // this step. Its visibility comes from isShowSummaryIcon and its tap goes to
            // delegate.summaryCheck.
            itemView.findViewById<ImageView>(RetailR.id.iv_summary)?.let {
                it.visibility = if (isShowSummaryIcon(dataModel)) View.VISIBLE else View.GONE
                it.setOnClickListener { _ ->
                    delegate?.summaryCheck(dataModel)
                }
            }
        }
    }

    /**
     * Walks the wrapper chain through baseContext until it meets MainActivity, returning null when
     * the chain ends first. The MainActivity test comes before unwrapping because an activity is
     * itself a ContextWrapper and would otherwise be stepped past.
     */
    fun getMCtx(): MainActivity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is MainActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Sets the location edit and check-out icons for a task entry with store and record ids, along
     * with the check-in icon: task-done once checked out, yellow while still open.
     */
    private fun displayCheckOutButton(dataModel: DataModel) {

        // The edit listener is only bound when the icon is shown here; with GPS disabled or
        // editing not allowed the icon is hidden and the listener is left as it was.
        if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1") == "1") {
            view.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.VISIBLE
            view.findViewById<ImageView>(RetailR.id.iv_edit_icon).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) {
                    return@setOnClickListener
                }

                PreferenceHelper.getInstance(context).seFromCheckInMe(true)
                (context as MainActivity).createCreateRecordFragment(true, dataModel.record_detail_id)
            }
        } else {
            view.findViewById<ImageView>(RetailR.id.iv_edit_icon).visibility = View.GONE
        }

        // As in the main branch, an empty checkout_time counts as still open.
        if (dataModel.checkout_time?.isNotEmpty() == true && dataModel.checkout_time != "0") {
            // A checked-out task never offers check-out and shows the task-done icon.
            view.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
            Glide.with(context).load(R.drawable.icon_task_done).fitCenter().into(view.findViewById<ImageView>(RetailR.id.iv_checkin_icon))

        } else {

            // An open task offers check-out only with GPS enabled and a created_date on today's
            // day; a null or unparsable date hides the icon through the catch.
            if (AppHelper.sp.getString("enable_gps", "1") == "1") {
                try {
                    val formattedDate = createdDateFormat.parse(dataModel.created_date)
                    val outputFormatter = createdDateFormat
                    if (outputFormatter.format(formattedDate!!) == AppUtils.getDateTimeStamp(createdDateFormat)) {
                        view.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.VISIBLE
                    } else {
                        view.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                    }
                } catch (e: Exception) {
                    view.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
                }
            } else {
                view.findViewById<ImageView>(RetailR.id.iv_check_out_icon).visibility = View.GONE
            }

            Glide.with(context).load(R.drawable.checkin_time_icon_yellow).fitCenter()
                .into(view.findViewById<ImageView>(RetailR.id.iv_checkin_icon))
        }
    }

    /**
     * True only when mobileOtherSetting exists and its show_timeline_total is exactly "1"; a
     * missing setting or any other value hides the total line.
     */
    private fun isShowTotal(): Boolean {
        return DataSingletonHelper.getInstance().mobileOtherSetting != null && "1" ==
                DataSingletonHelper.getInstance().mobileOtherSetting.show_timeline_total
    }

    private fun hasMultiRecordId(): Boolean {
        return false
    }

    companion object {
        /**
         * Visible only when noOfTask is non-blank; the formatted text is set either way, so a
         * hidden label still holds the last value.
         */
        fun noOfTask(view: TextView?, model: DataModel?, context: Context) {
            view?.isVisible = model?.noOfTask?.isNotBlank() == true
            view?.text = String.format(context.resources.getString(R.string.today_s_completion), model?.noOfTask)
        }

        /**
         * findViewById also matches the view it is called on, so passing ll_audio itself and
         * tv_audio_duration itself works. The section shows only when audioStatus equals "1"; a
         * null model or status gives false and hides it.
         */
        fun enableAudioDuration(view: View?, view1: TextView?, model: DataModel?) {
            view?.findViewById<LinearLayout>(RetailR.id.ll_audio)?.isVisible =
                model?.audioStatus.equals("1")
            view1?.findViewById<TextView>(RetailR.id.tv_audio_duration)?.text = model?.formattedAudioDuration
        }

        /**
         * Shown only for the exact value "1"; null or any other value hides the label.
         */
        fun enablePastDate(view: TextView?, isPastDate: String?) {
            view?.isVisible = isPastDate == "1"
        }
    }
}
