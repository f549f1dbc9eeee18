/*
 * Shows a list of questions in a RecyclerView where each row hosts a fragment that renders one
 * question and collects its answer. getItemViewType maps each QuestionModel to a view-type code,
 * using its string type and, for some types, its inputtype, show, delivery_type, isMultiplePrice
 * or list_in_product fields. onCreateViewHolder inflates the matching row layout and holder.
 * onBindViewHolder gives the row's container a fresh view id, commits a new fragment into it
 * through the shared FragmentManager, and records that fragment at the row's position. The public
 * methods share that fragments list: getListPostAnswerModel walks it to gather answers, and
 * onActivityResult forwards results through it, so only rows bound at least once take part.
 */
package com.torraro.retail.fragment.question.multiplequestion.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R as RetailR
import com.torraro.retail.fragment.question.multiplequestion.fragments.AudioRecordMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ClickMapMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.DescriptionMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.FreeTextMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ImageChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixMultiImageChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixMultipleChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixSingleChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixSingleImageChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MultiChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.NumberInputMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.POMultiplePriceMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.POSellThroughMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.RankingMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.SaleOutMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ScaleMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.SingleChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.StoreActivationMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.YesNoQuestionTabListProductMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.YesNoQuestionTabMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.viewholder.AudioMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.ClickMapQuestionHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.DescriptionMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.FreeTextMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.ImageMultipleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.ImageSingleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixMultipleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixMultipleImageChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixSingleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixSingleImageChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MultipleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.NumberInputMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.POMultiplePriceHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.POSellThroughHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.RankingMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.RatingStarMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.SaleOutHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.SingleChoicesMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.StoreActivationMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.YesNoQuestionTabHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.YesNoQuestionTabListProductHolder
import com.torraro.retail.interfaces.MultipleQuestionCallback
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.QuestionModel
import com.owner.torraro.R

/**
 * sources is read by position in getItemViewType and onBindViewHolder, and getItemViewType may
 * overwrite an element's type field in place. fragmentManager commits every row's fragment.
 * multipleQuestionCallback reaches only the PO multiple price, PO sell-through and the two yes/no
 * tab fragments. isSingleQuestionPerPage reaches only the store activation fragment. scrollTo
 * receives a row position when a row yields no answer.
 */
class MultipleQuestionAdapter(private val sources: List<QuestionModel>,
                              private var fragmentManager: FragmentManager,
                              private var multipleQuestionCallback: MultipleQuestionCallback,
                              private var isSingleQuestionPerPage: Boolean,
                              private var scrollTo: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds, at each row's position, the fragment last created for it by onBindViewHolder so that
     * answers and activity results can be routed to them. Rows not bound yet hold null. Its element
     * type is Any, so readers dispatch with is-checks.
     */
    private var fragments = ArrayList<Any?>()
    /**
     * View-type codes that pass between getItemViewType and onCreateViewHolder. Most codes below
     * 1000 come out of getItemViewType's else branch unchanged as the question's own numeric type.
     * TYPE_FREE_TEXT, TYPE_INPUT_NUMBER and TYPE_CLICK_MAP come from type 1 combined with
     * inputtype. Codes from 1000 up are produced only by the special branches for types 16, 19,
     * 20, 21 and 30.
     */
    companion object {
        internal const val TYPE_SINGLE_CHOICE = 2
        internal const val TYPE_FREE_TEXT = 1
        // A question of type 40 reaches this code through getItemViewType's else branch, which
        // returns the numeric type unchanged.
        internal const val TYPE_AUDIO = 40
        // Returned for type 1 questions whose inputtype is "100", including those rewritten to "1"
        // from the extended codes.
        internal const val TYPE_INPUT_NUMBER = 100
        internal const val TYPE_MATRIX_SINGLE_CHOICES = 4
        internal const val TYPE_MATRIX_MULTIPLE_CHOICES = 5
        internal const val TYPE_MATRIX_SINGLE_IMAGE_CHOICES = 28
        internal const val TYPE_MATRIX_MULTIPLE_IMAGE_CHOICES = 29
        internal const val TYPE_MULTIPLE_CHOICES = 3
        internal const val TYPE_RANKING = 6
        internal const val TYPE_RATING_STAR = 7
        internal const val TYPE_STORE_ACTIVATION = 18
        internal const val TYPE_SINGLE_IMAGE_CHOICES = 8
        internal const val TYPE_MULTIPLE_IMAGE_CHOICES = 9
        // Rows of this type still take part in answer collection; their
        // DescriptionMultipleQuestionFragment result is added like any other, and a null result
        // stops collection.
        internal const val TYPE_DISPLAY_ONLY = 31
        // TYPE_SALE_OUT, TYPE_PO_MULTIPLE_PRICE and TYPE_PO_SELL_THROUGH are all picked for
        // question types 16, 19, 20 and 21. The show, delivery_type and isMultiplePrice fields
        // decide between them.
        internal const val TYPE_SALE_OUT = 1000
        internal const val TYPE_PO_MULTIPLE_PRICE = 1001
        internal const val TYPE_PO_SELL_THROUGH = 1002
        // Picked for type 30 when list_in_product is "1", "2" or "3"; every other type 30 question
        // gets TYPE_YES_NO_TAB.
        internal const val TYPE_YES_NO_TAB_LIST_PRODUCT = 1003
        internal const val TYPE_YES_NO_TAB = 1004
        // Picked for type 1 questions whose inputtype is "67". That check runs before the number
        // input check.
        internal const val TYPE_CLICK_MAP = 1005
    }


    /**
     * Each branch inflates a layout from R with attachToRoot false, leaving RecyclerView to attach
     * the row. It wraps the view in the holder class that onBindViewHolder later matches with
     * is-checks. Each layout must contain the FrameLayout container id from RetailR that
     * onBindViewHolder looks up for that holder type. Otherwise findViewById finds nothing and
     * setting its id fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is whatever getItemViewType returned, so a new constant needs a branch here and
        // a matching holder branch in onBindViewHolder. Without those it falls to the free-text
        // layout.
        return when (viewType) {
            TYPE_SINGLE_CHOICE -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_single_choice_multiple, parent, false)
                SingleChoicesMultipleHolder(view)
            }

            TYPE_FREE_TEXT -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_free_text_multiple, parent, false)
                FreeTextMultipleHolder(view)
            }

            TYPE_AUDIO -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_audio_multiple, parent, false)
                AudioMultipleHolder(view)
            }

            TYPE_INPUT_NUMBER -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_number_input_multiple, parent, false)
                NumberInputMultipleHolder(view)
            }

            TYPE_MATRIX_SINGLE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_matrix_single_choice_multiple, parent, false)
                MatrixSingleChoiceMultipleHolder(view)
            }

            TYPE_MATRIX_MULTIPLE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_matrix_multiple_choice_multiple, parent, false)
                MatrixMultipleChoiceMultipleHolder(view)
            }

            TYPE_MATRIX_SINGLE_IMAGE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_matrix_single_image_choice_multiple, parent, false)
                MatrixSingleImageChoiceMultipleHolder(view)
            }

            TYPE_MATRIX_MULTIPLE_IMAGE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_matrix_multiple_image_choice_multiple, parent, false)
                MatrixMultipleImageChoiceMultipleHolder(view)
            }

            TYPE_MULTIPLE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_multiple_choice_multiple, parent, false)
                MultipleChoiceMultipleHolder(view)
            }

            TYPE_RANKING -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_ranking_multiple, parent, false)
                RankingMultipleHolder(view)
            }

            TYPE_RATING_STAR -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_rating_star_multiple, parent, false)
                RatingStarMultipleHolder(view)
            }

            // Type 18 questions land here through getItemViewType's else branch. Their fragment is
            // the only one that receives isSingleQuestionPerPage.
            TYPE_STORE_ACTIVATION -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.store_activation_multiple, parent, false)
                StoreActivationMultipleHolder(view)
            }

            TYPE_SINGLE_IMAGE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_image_single_choice_multiple, parent, false)
                ImageSingleChoiceMultipleHolder(view)
            }

            TYPE_MULTIPLE_IMAGE_CHOICES -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_image_multiple_choice_multiple, parent, false)
                ImageMultipleChoiceMultipleHolder(view)
            }

            TYPE_DISPLAY_ONLY -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_description_multiple, parent, false)
                DescriptionMultipleHolder(view)
            }

            // Sale out rows come from types 16, 19, 20 and 21 when show is neither "4" nor "5" and
            // delivery_type is not 1.
            TYPE_SALE_OUT -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_sale_out_multiple, parent, false)
                SaleOutHolder(view)
            }

            TYPE_PO_MULTIPLE_PRICE -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_po_multiple_price_multiple, parent, false)
                POMultiplePriceHolder(view)
            }


            TYPE_PO_SELL_THROUGH -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_po_sell_through_multiple, parent, false)
                POSellThroughHolder(view)
            }
            TYPE_YES_NO_TAB -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_yes_no_tab_multiple, parent, false)
                YesNoQuestionTabHolder(view)
            }

            TYPE_YES_NO_TAB_LIST_PRODUCT -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_yes_no_list_product_multiple, parent, false)
                YesNoQuestionTabListProductHolder(view)
            }
            TYPE_CLICK_MAP -> {
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_click_map_multiple, parent, false)
                ClickMapQuestionHolder(view)
            }

                else -> {
                // Any code without a branch gets the free-text layout and holder, and so a
                // FreeTextMultipleQuestionFragment. Examples are 0, produced when a question type
                // is not numeric, or an unlisted code such as 50.
                val inflater = LayoutInflater.from(parent.context)
                val view: View = inflater.inflate(R.layout.item_free_text_multiple, parent, false)
                FreeTextMultipleHolder(view)
            }
        }
    }

    /**
     * Creates a new fragment on every bind, including rebinds of recycled holders, and hands it
     * the QuestionModel at this position. The holder's class alone picks the fragment class. The
     * QuestionModel's type plays no further part here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val question = sources[position]
        // Pads the list with nulls so that index position exists. Binding row 5 first on an empty
        // list adds six nulls, indexes 0 to 5, before fragments[5] is set.
        while (fragments.size <= position) fragments.add(null)

        if (holder is SingleChoicesMultipleHolder) {
            // The container gets a freshly generated id before the transaction because replace
            // locates its target view by id. A fixed layout id would be shared by every row built
            // from the same layout.
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_single_choice_container).id = id
            val fragment = SingleChoiceMultipleQuestionFragment().apply { setmQuestionModel(question) }
            // commit schedules the transaction rather than running it at once, so the fragment's
            // view need not exist when this method returns. The fragment object itself is recorded
            // in fragments immediately.
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            // A rebind replaces the row's earlier fragment in the list, so each position holds one.
            fragments[position] = fragment
        }

        else if (holder is MultipleChoiceMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_multiple_choice_container).id = id
            val fragment = MultiChoiceMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is AudioMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_audio_container).id = id
            val fragment = AudioRecordMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is NumberInputMultipleHolder) {
            // Number input rows come only from type 1 questions whose inputtype is "100", or from
            // a question type of 100 passed through unchanged.
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_number_input_container).id = id
            val fragment = NumberInputMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is MatrixSingleImageChoiceMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_matrix_single_image_choice_container).id = id
            val fragment = MatrixSingleImageChoiceMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is MatrixMultipleImageChoiceMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_matrix_multiple_image_choice_container).id = id
            val fragment = MatrixMultiImageChoiceMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is RankingMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_ranking_container).id = id
            val fragment = RankingMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is StoreActivationMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_store_activation_container).id = id
            // Store activation is the only fragment given isSingleQuestionPerPage; it is set after
            // the question model inside the same apply block.
            val fragment = StoreActivationMultipleFragment().apply { setmQuestionModel(question)
                setSingleQuestionPerPage(isSingleQuestionPerPage) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment



        }

        else if (holder is ImageSingleChoiceMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_image_single_choice_container).id = id
            // The single and multiple image choice rows share ImageChoiceMultipleQuestionFragment.
            // The only difference is setSingleChoice(true) here and false in the next branch, set
            // before the question model in both.
            val fragment = ImageChoiceMultipleQuestionFragment().apply {
                setSingleChoice(true)
                setmQuestionModel(question)
            }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }


        else if (holder is ImageMultipleChoiceMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_image_multiple_choice_container).id = id
            val fragment = ImageChoiceMultipleQuestionFragment().apply {
                setSingleChoice(false)
                setmQuestionModel(question)
            }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is DescriptionMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_description_container).id = id
            val fragment = DescriptionMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is RatingStarMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_rating_star_container).id = id
            // The rating star row hosts ScaleMultipleQuestionFragment. getListPostAnswerModel
            // therefore matches these rows by that class.
            val fragment = ScaleMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is FreeTextMultipleHolder) {
            // Only fragments created here receive results from onActivityResult. This includes
            // rows built for unknown view types, because they also get FreeTextMultipleHolder.
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_free_text_container).id = id
            val fragment = FreeTextMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is MatrixSingleChoiceMultipleHolder) {
            val id = View.generateViewId()
            // Reached for type 4 questions through getItemViewType's else branch.
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_matrix_single_choice_container).id = id
            val fragment = MatrixSingleChoiceMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is MatrixMultipleChoiceMultipleHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_matrix_multiple_choice_container).id = id
            val fragment = MatrixMultipleChoiceMultipleQuestionFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is SaleOutHolder) {
            // The same question types can land on POMultiplePriceHolder or POSellThroughHolder
            // instead, depending on the fields checked in getItemViewType.
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_sale_out_container).id = id
            val fragment = SaleOutMultipleFragment().apply { setmQuestionModel(question) }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is POMultiplePriceHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_po_multiple_price_container).id = id
            // The PO multiple price, PO sell-through and both yes/no tab fragments also get the
            // adapter's multipleQuestionCallback, assigned as a property inside apply. The
            // qualified this@MultipleQuestionAdapter is needed because, inside apply, an
            // unqualified name resolves to the fragment's own property of the same name.
            val fragment = POMultiplePriceMultipleFragment().apply { setmQuestionModel(question) ; multipleQuestionCallback=this@MultipleQuestionAdapter.multipleQuestionCallback }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }

        else if (holder is POSellThroughHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_po_sell_through_container).id = id
            val fragment = POSellThroughMultipleFragment().apply { setmQuestionModel(question); multipleQuestionCallback=this@MultipleQuestionAdapter.multipleQuestionCallback }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }
        else if (holder is YesNoQuestionTabHolder) {
            val id = View.generateViewId()
            // Yes/no tab rows come from type 30 questions whose list_in_product is null or not one
            // of "1", "2" or "3".
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_yes_no_tab_container).id = id
            val fragment = YesNoQuestionTabMultipleFragment().apply { setmQuestionModel(question); multipleQuestionCallback=this@MultipleQuestionAdapter.multipleQuestionCallback }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }
        else if (holder is YesNoQuestionTabListProductHolder) {
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_yes_no_list_product_container).id = id
            val fragment = YesNoQuestionTabListProductMultipleFragment().apply { setmQuestionModel(question); multipleQuestionCallback=this@MultipleQuestionAdapter.multipleQuestionCallback }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }
        else if (holder is ClickMapQuestionHolder){
            val id = View.generateViewId()
            holder.itemView.findViewById<FrameLayout>(RetailR.id.fl_click_map_container).id = id
            // The click map fragment gets only the question model, with no callback and no page
            // mode.
            val fragment = ClickMapMultipleFragment().apply { setmQuestionModel(question); }
            fragmentManager.beginTransaction().replace(id, fragment).commit()
            fragments[position] = fragment
        }


    }


    /**
     * Counts every question, bound or not; the fragments list only grows as rows are bound, so it
     * can be shorter than this.
     */
    override fun getItemCount(): Int = sources.size

    /**
     * Before picking a code, this overwrites source.type in place for the extended codes, so any
     * later reader of the same QuestionModel sees "2" or "1". Repeated calls for a position give
     * the same answer, because "2" and "1" are in neither list.
     */
    override fun getItemViewType(position: Int): Int {
        val source = sources[position]
        // Extended question codes are shown with the single choice or free text layouts
        if (source.type.toIntOrNull() in listOf(Integer.parseInt("1100"), Integer.parseInt("1104"), Integer.parseInt("1102"), Integer.parseInt("1103"), Integer.parseInt("1105"), Integer.parseInt("1109"), Integer.parseInt("1110"), Integer.parseInt("1111"), Integer.parseInt("1112"))) {
            // Example: type "1104" becomes "2", then the else branch below returns 2, which is
            // TYPE_SINGLE_CHOICE.
            source.type = "2"
        } else if (source.type.toIntOrNull() in listOf(Integer.parseInt("1101"), Integer.parseInt("1106"), Integer.parseInt("1107"), Integer.parseInt("1108"))) {
            // Example: type "1107" becomes "1", then goes through the inputtype checks of the type
            // 1 branch. It can therefore end as click map, free text or number input.
            source.type = "1"
        }

        // A type that is not an integer, such as "abc", becomes 0. No branch here or in
        // onCreateViewHolder matches 0, so the row gets the free-text layout.
        val type = source.type.toIntOrNull() ?: 0

        return when (type) {
            Integer.parseInt("1") -> {
                when {
                    // Checked first, so inputtype "67" wins. Any inputtype other than "67" and
                    // "100" gives TYPE_FREE_TEXT, and only "100" gives TYPE_INPUT_NUMBER.
                    source.inputtype == "67" -> TYPE_CLICK_MAP
                    source.inputtype !="100" -> Integer.parseInt("1")

                    else -> Integer.parseInt("100")
                }
            }
            // Types 16, 19, 20 and 21 share one rule. If show is "4" or "5", or delivery_type is
            // 1, isMultiplePrice picks TYPE_PO_MULTIPLE_PRICE or TYPE_PO_SELL_THROUGH; otherwise
            // the row gets TYPE_SALE_OUT. Example: show "3", delivery_type 1 and isMultiplePrice
            // false give TYPE_PO_SELL_THROUGH. Show "3" with delivery_type 0 gives TYPE_SALE_OUT
            // whatever isMultiplePrice is.
            Integer.parseInt("16") -> if(source.show =="4" || source.show =="5" ||  source.delivery_type == 1) if(source.isMultiplePrice)  TYPE_PO_MULTIPLE_PRICE else TYPE_PO_SELL_THROUGH else TYPE_SALE_OUT
            Integer.parseInt("19") -> if(source.show =="4" || source.show =="5" ||  source.delivery_type == 1) if(source.isMultiplePrice)  TYPE_PO_MULTIPLE_PRICE else TYPE_PO_SELL_THROUGH else TYPE_SALE_OUT
            Integer.parseInt("20") -> if(source.show =="4" || source.show =="5" ||  source.delivery_type == 1) if(source.isMultiplePrice)  TYPE_PO_MULTIPLE_PRICE else TYPE_PO_SELL_THROUGH else TYPE_SALE_OUT
            Integer.parseInt("21") -> if(source.show =="4" || source.show =="5" ||  source.delivery_type == 1) if(source.isMultiplePrice)  TYPE_PO_MULTIPLE_PRICE else TYPE_PO_SELL_THROUGH else TYPE_SALE_OUT
            // A null list_in_product makes the let result null, which is not equal to true, so the
            // row gets TYPE_YES_NO_TAB. Values "1", "2" and "3" give TYPE_YES_NO_TAB_LIST_PRODUCT;
            // any other value gives TYPE_YES_NO_TAB.
            Integer.parseInt("30") -> if(source.list_in_product?.let { if(it == "1" || source.list_in_product == "2" || source.list_in_product == "3") true else false } == true) TYPE_YES_NO_TAB_LIST_PRODUCT else TYPE_YES_NO_TAB
            else -> type
        }
    }

    /**
     * Collects one answer per bound row, in row order. The first fragment that returns null
     * triggers a scroll to that fragment. The whole call then returns null, and answers already
     * gathered are dropped. With no bound fragments the result is an empty list, not null.
     * Fragments of types not matched below are skipped.
     */
    fun getListPostAnswerModel(): List<PostAnswerModel>? {
        // Null entries for unbound rows match no branch and add nothing. The index of an answer
        // here can therefore differ from its row position when earlier rows were never bound.
        val listPostAnswerModel: ArrayList<PostAnswerModel> = ArrayList()
        // Each branch matches one fragment class by is-check and calls that class's own method.
        // The order of the results follows the fragments list, not the order of the branches.
        for (fragment in fragments) {
            when (fragment) {

                is SingleChoiceMultipleQuestionFragment -> {
                    // false (no validation messages) is passed to every checkAndSubmitResponse call in this
                    // loop. A null result ends the collection at this question.
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        // The fragment's place in the fragments list is its adapter position.
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is MultiChoiceMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is AudioRecordMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is NumberInputMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }


                is MatrixSingleImageChoiceMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }
                is MatrixMultiImageChoiceMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is RankingMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is ImageChoiceMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is DescriptionMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is ScaleMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is StoreActivationMultipleFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is FreeTextMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is MatrixSingleChoiceMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is MatrixMultipleChoiceMultipleQuestionFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is SaleOutMultipleFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is POMultiplePriceMultipleFragment -> {
                    // The two PO fragments are asked through onNextClicked(false) instead of
                    // checkAndSubmitResponse; a null result is handled the same way as in the
                    // other branches.
                    val question = fragment.onNextClicked(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is POSellThroughMultipleFragment -> {
                    val question = fragment.onNextClicked(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }
                is YesNoQuestionTabMultipleFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }
                is YesNoQuestionTabListProductMultipleFragment -> {
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }

                is ClickMapMultipleFragment -> {
                    // As in every branch, a null answer here discards all answers gathered from
                    // earlier rows in this call.
                    val question = fragment.checkAndSubmitResponse(false)
                    if (question != null) listPostAnswerModel.add(question)
                    else {
                        scrollTo.invoke(fragments.indexOf(fragment))
                        return null
                    }
                }
            }
        }

        // Reached only when no bound fragment returned null. An empty list means either no row had
        // been bound or no bound fragment matched a branch.
        return listPostAnswerModel
    }


    /**
     * Forwards every result to the free-text fragment of every bound row, whichever one started the
     * request. No other fragment type receives it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Rows never bound hold null and are skipped. The adapter does no filtering by
        // requestCode, so the same requestCode, resultCode and data reach every free-text fragment
        // in row order.
        for (fragment in fragments) {
            when (fragment) {
                is FreeTextMultipleQuestionFragment -> {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }

    }



}
