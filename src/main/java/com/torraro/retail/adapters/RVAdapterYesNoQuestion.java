/*
 * Renders one survey question's answer rows in a RecyclerView and writes what the user enters back
 * into the shared AnswerModel list. onCreateViewHolder picks a holder class from the adapter state
 * when the view is created: the confirm flag, the flexible setting, the summary conditions and the
 * question's inputtype code. Each holder inflates a shared layout and hides the fields it does not
 * use. onBindViewHolder then fills the fields from lstAnswer[position] and attaches text watchers
 * and toggle listeners. Those listeners store numbers, prices, free text and the yes/no state into
 * that AnswerModel and report the change to itemChangeListener with the question order. Flexible
 * rows host nested lists driven by FlexibleYesNoAdapter and callbacks that call back into this
 * adapter.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.ProductDetailActivity;
import com.torraro.retail.activities.ScanBarcodeActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter;
import com.torraro.retail.dialog.DynamicMessageDialog;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.FlexibleYesNoLongTextMatchParentAdapter;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.FlexibleYesNoModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SummaryType;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions;
import com.torraro.retail.models.YesNoOptionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.view.CustomToggleView3State;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RVAdapterYesNoQuestion extends Adapter<ViewHolder> {
    /**
     * Values kept in AnswerModel.neutralStatus. Rows read them only when setting.yn_default is
     * "-1", in which mode the toggle has a third, neutral state for NEUTRAL_DEFAULT.
     */
    public static int NEUTRAL_STATUS_YES = 1;
    public static int NEUTRAL_STATUS_NO = 0;
    public static int NEUTRAL_DEFAULT = -1;

    /**
     * Bundle key under which showProductDetail passes the tapped AnswerModel, next to the question
     * under "question".
     */
    public static String ANSWER_MODEL = "answerModel";
    protected final Context mActivity;
    /**
     * Read only in onCreateViewHolder, so setConfirm must be called before holders are created;
     * holders that already exist keep their non-summary layout.
     */
    private boolean isConfirm = false;
    protected QuestionModel questionModel;
    /**
     * Row data indexed by adapter position; text watchers and toggle listeners write into these
     * objects in place. setData and setListAnswer replace the reference, while setQuestionModel
     * appends to it.
     */
    public List<AnswerModel> lstAnswer;
    /**
     * Receives the answers whose content type is "h", from setQuestionModel or setData; rows are
     * built only from lstAnswer.
     */
    List<AnswerModel> lstHorizontalAnswer;
    /**
     * Passed as the first argument of every onItemChange call, so the listener can tell which
     * question the row belongs to.
     */
    protected int order;
    private ItemChangeListener itemChangeListener;
    /**
     * Both flags come from setData. isShowPreviousInput makes the binders show earlier values;
     * isShowCopyButton additionally shows and enables the copy control.
     */
    boolean isShowPreviousInput = false;
    boolean isShowCopyButton = false;


    /**
     * Starts with an empty model and empty lists, so getItemCount is 0 until data is supplied.
     */
    public RVAdapterYesNoQuestion(Context mActivity) {
        this.mActivity = mActivity;
        questionModel = new QuestionModel();
        lstAnswer = new ArrayList<>();
        lstHorizontalAnswer = new ArrayList<>();
    }

    /**
     * Every row reports the same view type, so RecyclerView shares one pool for all rows. The
     * holder class is decided only by adapter state at creation time, never per row.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When inputtype is non-empty, questionModel.setting must be non-null, because it is read
        // without a check on the next line.
        if (questionModel != null && !TextUtils.isEmpty(questionModel.inputtype)) {
            YesNoOrderConfirmConditions orderConfirmConditions = questionModel.setting.yesNoOrderConfirmConditions;

            // A flexible setting wins over inputtype. Such a question always gets either the
            // flexible card or, in confirm mode with a summary condition, the summary card.
            if (questionModel.setting.flexibleYesNo != null) {
                // Example: isConfirm true, conditions present with show null but type equal to the
                // total-input summary type, so the summary layout is used; with isConfirm false
                // the editable flexible card is used.
                if (orderConfirmConditions != null && (orderConfirmConditions.show != null || isSummaryByTotalInput()) && isConfirm) {
                    View view_summary_flexible = LayoutInflater.from(mActivity)
                            .inflate(R.layout.card_view_yes_no_flexible_summary, parent, false);
                    return new FlexibleYesNoSummaryHolder(view_summary_flexible);
                } else {
                    View views = LayoutInflater.from(mActivity)
                            .inflate(R.layout.card_view_yes_no_flexible, parent, false);
                    return new FlexibleYesNoHolder(views);
                }
            }
            // Non-flexible questions get the summary card in confirm mode only when the condition
            // type is one of the two summary types; any other type falls through to the editable
            // holders.
            if (isConfirm && orderConfirmConditions != null) {
                String type = orderConfirmConditions.type;
                if (type != null && (type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type)  || orderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_EACH_INPUT.type))) {
                    View viewSummary = LayoutInflater.from(mActivity)
                            .inflate(R.layout.card_view_yes_no_flexible_summary, parent, false);
                    return new FlexibleYesNoSummaryHolder(viewSummary);
                }
            }

            // All inputtype holders share the single layout from layoutId(); each holder
            // constructor then hides the views its type does not use.
            View view = LayoutInflater.from(mActivity)
                    .inflate(layoutId(), parent, false);

            // Codes come in pairs that share a holder class; the bind methods tell the pair apart
            // to choose hints, the stored field and whether free text shows. A code not listed
            // falls through to the plain holder below.
            switch (questionModel.inputtype) {
                case "1":
                case "19":
                case "20":
                    return new YesNoTextHolder(view);
                case "2":
                case "28":
                case "29":
                    return new YesNoImageHolder(view);
                case "3":
                case "25":
                    return new NumberTextHolder(view);
                case "4":
                case "33":
                    return new NumberImageHolder(view);
                case "5":
                case "22":
                    return new YesNoNumberTextHolder(view);
                case "7":
                case "26":
                    // The boolean constructors replace the number watcher with one that stores
                    // into content2 instead of number, and applies the grouping pattern.
                    return new NumberTextHolder(view, true);
                case "8":
                case "23":
                    return new YesNoNumberTextHolder(view,true);
                case "6":
                case "30":
                    return new YesNoNumberImageHolder(view);
                case "16":
                case "31":
                    return new YesNoNumberImageHolder(view, true);
                case "15":
                case "34":
                    return new NumberImageHolder(view, true);
                case "9":
                case "27":
                    return new SkuPriceTextHolder(view);
                case "10":
                case "24":
                    return new YesNoSkuPriceTextHolder(view);
                case "17":
                case "35":
                    return new SkuPriceImageHolder(view);
                case "18":
                case "32":
                    return new YesNoSkuPriceImageHolder(view);
            }
        }
        // Fallback when there is no model, inputtype is empty, or the code is unmapped.
        // onBindViewHolder matches none of its branches for this anonymous holder, so the row
        // shows the inflated layout untouched.
        View itemView = LayoutInflater.from(mActivity)
                .inflate(R.layout.card_view_yes_no_question_text, parent, false);

        return new ViewHolder(itemView) {
        };
    }

    /**
     * Subclasses can override this to give the inputtype holders another layout; the layout must
     * still contain every id bound in ImageBaseHolder.
     */
    protected int layoutId() {
        return R.layout.card_view_yes_no_sku_price_question_text;
    }

    /**
     * Base of all inputtype holders. ButterKnife binds every input view, and subclasses hide the
     * ones they do not use. Each holder owns three watchers: number, price and free text.
     */
    class ImageBaseHolder extends ViewHolder {
        @BindView(R.id.imgFinished)
        ImageView imgFinished;
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tv_product_code)
        TextView tv_product_code;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;
        @BindView(R.id.ll_option)
        LinearLayout ll_option;
        @BindView(R.id.et_free_text)
        CustomEditText et_free_text;
        @BindView(R.id.et_price)
        EditText et_price;
        @BindView(R.id.et_number)
        EditText et_number;
        @BindView(R.id.flDynamicMessage)
        FrameLayout flDynamicMessage;
        @BindView(R.id.ctv_yes_no)
        CustomToggleView3State ctv_yes_no;
        @BindView(R.id.flCopy)
        FrameLayout flCopy;
        @BindView(R.id.tvPrevNumber)
        TextView tvPrevNumber;
        @BindView(R.id.tvPrevPrice)
        TextView tvPrevPrice;
        @BindView(R.id.constImage)
        ConstraintLayout constImage;
        @BindView(R.id.marginView)
        View marginView;

        /**
         * The price watcher stores into content2. Binders remove it before filling et_price from
         * the model and add it back afterwards, so filling the field does not write the value
         * straight back.
         */
        void removePriceTextChangedListener() {
            et_price.removeTextChangedListener(priceTextChangeListener);
        }

        void addPriceTextChangedListener() {
            et_price.addTextChangedListener(priceTextChangeListener);
        }

        /**
         * Not final because the pricing constructors of several subclasses replace it. This is
         * safe because the base constructor only creates the watcher; binding attaches it later.
         */
        MyCustomEditTextListener myCustomEditTextListener;

        final MyCustomEditTextListener priceTextChangeListener;

        private final MyCustomFreeTextListener myCustomFreeTextListener;

        /**
         * Same remove-fill-add pattern as the price pair, applied to et_number and whichever
         * watcher is current in myCustomEditTextListener.
         */
        void removeTextChangedListener() {
            et_number.removeTextChangedListener(myCustomEditTextListener);
        }

        void addTextChangedListener() {
            et_number.addTextChangedListener(myCustomEditTextListener);
        }

        void removeFreeTextChangedListener() {
            et_free_text.removeTextChangedListener(myCustomFreeTextListener);
        }

        void addFreeTextChangedListener() {
            et_free_text.addTextChangedListener(myCustomFreeTextListener);
        }

        /**
         * Binding must run before the watchers are built, since each watcher keeps a reference to
         * its EditText.
         */
        ImageBaseHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomFreeTextListener = new MyCustomFreeTextListener(et_free_text);
            myCustomEditTextListener = new MyCustomEditTextListener(et_number);
            priceTextChangeListener = new MyCustomEditTextListener(et_price, true);
        }
    }

    /**
     * Text-only variants hide the product image.
     */
    class TextBaseHolder extends ImageBaseHolder {
        TextBaseHolder(View itemView) {
            super(itemView);
            imgFinished.setVisibility(View.GONE);
        }
    }

    /**
     * Toggle plus optional free text; the number and price fields are hidden.
     */
    class YesNoTextHolder extends TextBaseHolder {
        YesNoTextHolder(View itemView) {
            super(itemView);
            et_number.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
        }
    }

    /**
     * Image row with toggle only. The free text starts hidden and is shown again by setupFreeText
     * for the codes that use it.
     */
    class YesNoImageHolder extends ImageBaseHolder {
        YesNoImageHolder(View itemView) {
            super(itemView);
            et_number.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
            et_free_text.setVisibility(View.GONE);
        }
    }

    /**
     * Number only, no toggle or price field. With isPricing true the number field stores into
     * content2.
     */
    class NumberTextHolder extends TextBaseHolder {
        boolean isPricing;

        NumberTextHolder(View itemView) {
            super(itemView);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
        }

        NumberTextHolder(View itemView, boolean isPricing) {
            super(itemView);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);

            this.isPricing = isPricing;
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * Image variant of NumberTextHolder: number field only. The pricing constructor makes it store
     * into content2.
     */
    class NumberImageHolder extends ImageBaseHolder {
        NumberImageHolder(View itemView) {
            super(itemView);
            et_free_text.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
        }

        NumberImageHolder(View itemView, boolean isPricing) {
            super(itemView);
            et_free_text.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);

            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * Toggle plus number field; the boolean constructor makes the number field store into
     * content2.
     */
    class YesNoNumberTextHolder extends TextBaseHolder {
        YesNoNumberTextHolder(View itemView) {
            super(itemView);
            et_price.setVisibility(View.GONE);
        }

        YesNoNumberTextHolder(View itemView, boolean isPricing) {
            super(itemView);
            et_price.setVisibility(View.GONE);
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * Image variant of YesNoNumberTextHolder; isChange is passed to the watcher as its price flag.
     */
    class YesNoNumberImageHolder extends ImageBaseHolder {
        YesNoNumberImageHolder(View itemView) {
            super(itemView);
            et_price.setVisibility(View.GONE);

        }
        YesNoNumberImageHolder(View itemView, boolean isChange) {
            super(itemView);
            et_price.setVisibility(View.GONE);
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isChange);

        }
    }

    /**
     * Number and price fields with no toggle; free text stays for setupFreeText to manage.
     */
    class SkuPriceTextHolder extends TextBaseHolder {
        SkuPriceTextHolder(View itemView) {
            super(itemView);
            ctv_yes_no.setVisibility(View.GONE);
        }
    }

    /**
     * Image variant with number and price fields and no toggle; free text is hidden unless
     * setupFreeText shows it.
     */
    class SkuPriceImageHolder extends ImageBaseHolder {
        SkuPriceImageHolder(View itemView) {
            super(itemView);
            et_free_text.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps every base field visible: toggle, number, price and free text, which the binder hides
     * or shows by code.
     */
    class YesNoSkuPriceTextHolder extends TextBaseHolder {
        YesNoSkuPriceTextHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Image variant that keeps the toggle, number and price fields visible.
     */
    class YesNoSkuPriceImageHolder extends ImageBaseHolder {
        YesNoSkuPriceImageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Watches one numeric EditText, reformats the text with thousands grouping and stores the
     * result in the row's AnswerModel. The row comes from the EditText tag, so a recycled view
     * always writes to the row it was last bound to.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        /**
         * With the one-argument constructor this keeps the default English-locale format, which
         * also groups thousands with commas.
         */
        private final NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        private final EditText et_number;
        boolean isEditing;
        boolean isChangePrice = false;

        /**
         * isChangePrice stays false, so the value goes to AnswerModel.number.
         */
        MyCustomEditTextListener(EditText edt) {
            this.et_number = edt;
        }

        /**
         * Price mode: the value goes to content2 and the format gets an explicit grouping pattern
         * with up to three fraction digits.
         */
        MyCustomEditTextListener(EditText edt, boolean isPrice) {

            this.et_number = edt;
            this.isChangePrice = isPrice;
            ((DecimalFormat) nf2).applyPattern("###,###.###");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every edit, including the setText calls made inside this method.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The tag must be an Integer set by the binder before any text change reaches this
            // watcher; the cast unboxes it.
            int position = (int) et_number.getTag();
            // The setText calls below trigger this method again; the flag makes the nested call
            // return at once instead of looping.
            if (isEditing) {
                return;
            }
            isEditing = true;
            String enterNumber = s.toString();
            if (!TextUtils.isEmpty(enterNumber)) {
                try {

                    // A lone dot becomes "0." so the user can go on typing decimals.
                    if (enterNumber.equals(".")) {
                        enterNumber = "0.";
                        et_number.setText(enterNumber);
                        et_number.setSelection(enterNumber.length());
                    } else if (!enterNumber.contains(".")) {
                        double number = Double.parseDouble(enterNumber.replaceAll("[^\\d]", ""));
                        enterNumber = nf2.format(number);
                        et_number.setText(enterNumber);
                        et_number.setSelection(enterNumber.length());
                    } else {
                        String decimalPart;
                        try {
                            // A trailing dot gives an empty decimal part rather than an exception,
                            // so "1234." becomes "1,234." and the dot survives.
                            decimalPart = enterNumber.substring(enterNumber.indexOf(".") + 1);
                            if (decimalPart.length() > 2)
                                decimalPart = decimalPart.substring(0, 2);
                        } catch (Exception e) {
                            decimalPart = "";
                        }
                        // An empty whole part, as in ".5", leaves an empty string to parse;
                        // Double.parseDouble then throws and the catch below clears the field.
                        double number = Double.parseDouble(enterNumber.substring(0, enterNumber.indexOf(".")).replaceAll("[^\\d]", ""));
                        enterNumber = nf2.format(number);
                        enterNumber = enterNumber + "." + decimalPart;
                        et_number.setText(enterNumber);
                        et_number.setSelection(enterNumber.length());
                    }
                } catch (NumberFormatException e) {
                    enterNumber = "";
                    et_number.setText("");
                }

                // Only an in-range row is written; content2 holds the price-style value and number
                // holds the quantity-style value.
                if (position < lstAnswer.size()) {
                    if (isChangePrice) {
                        lstAnswer.get(position).content2 = enterNumber;
                    } else {
                        lstAnswer.get(position).number = enterNumber;
                    }
                }
            } else {
                if (position < lstAnswer.size()) {
                    if (isChangePrice) {
                        lstAnswer.get(position).content2 = "";
                    } else {
                        lstAnswer.get(position).number = "";
                    }
                }
            }
            // The flag is reset before notifying, so a listener that changes this field triggers a
            // normal reformat.
            isEditing = false;
            if (itemChangeListener != null) {
                // Reports after every settled edit, even when the stored value did not change.
                itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
            }
        }
    }

    /**
     * Stores free text exactly as typed, with no formatting, using the same tag-based row lookup
     * and re-entry flag as the number watcher.
     */
    private class MyCustomFreeTextListener implements TextWatcher {
        private final CustomEditText et_number;
        boolean isEditing;

        MyCustomFreeTextListener(CustomEditText edt) {
            this.et_number = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            int position = (int) et_number.getTag();
            if (isEditing) {
                return;
            }
            isEditing = true;
            String enterNumber = s.toString();
            // The row must exist here; unlike the number watcher, this one does no bounds check.
            lstAnswer.get(position).setContentFreeText(enterNumber);
            isEditing = false;
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
            }
        }
    }

    /**
     * Splits the question's answers by content type: "h" goes to lstHorizontalAnswer, "v" to the
     * row list, and any other type is dropped. The lists are appended to, not cleared, so a second
     * call adds the rows again. It also does not call notify.
     */
    public void setQuestionModel(QuestionModel mQuestionModel) {
        questionModel = mQuestionModel;
        for (int i = 0; i < questionModel.getLstAnswer().size(); i++) {
            if (questionModel.getLstAnswer().get(i).getContentType().equals("h")) {
                lstHorizontalAnswer.add(questionModel.getLstAnswer().get(i));
            } else if (questionModel.getLstAnswer().get(i).getContentType().equals("v")) {
                lstAnswer.add(questionModel.getLstAnswer().get(i));
            }
        }
    }

    /**
     * Takes the caller's lists by reference, so edits made through the rows are visible to the
     * caller. The adapter is not notified; the caller must refresh.
     */
    public void setData(QuestionModel question, List<AnswerModel> lstAnswer, List<AnswerModel> lstHorizontal, boolean isShowPreviousInput, boolean isShowCopyButton) {
        this.questionModel = question;
        this.lstAnswer = lstAnswer;
        this.lstHorizontalAnswer = lstHorizontal;
        this.isShowPreviousInput = isShowPreviousInput;
        this.isShowCopyButton = isShowCopyButton;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(
            final ViewHolder viewHolder,
            @SuppressLint("RecyclerView") final int position) {
        // Read null-safely, but every ImageBaseHolder row passes through bindBaseViewHolder, which
        // reads its fields, so those rows need a non-null setting.
        final QuestionSetting setting = questionModel != null ? questionModel.setting : null;
        String enterNumber;

        // Common setup runs first for every inputtype holder; the type branch below then adjusts
        // fields and listeners. The delete tap captures this bind's position, so later removals
        // rely on rebinding to refresh it.
        if (viewHolder instanceof ImageBaseHolder) {
            bindBaseViewHolder(viewHolder, position, setting);
            if (((ImageBaseHolder) viewHolder).iv_delete != null) {
                ((ImageBaseHolder) viewHolder).iv_delete
                        .setOnClickListener(view -> showDeletedItemDialog(position, view));
            }
        }

        // No concrete holder class extends another, so each row takes exactly one branch of this
        // chain.
        if (viewHolder instanceof YesNoImageHolder) {
            final YesNoImageHolder holder = (YesNoImageHolder) viewHolder;
            holder.tv_category.setText(lstAnswer.get(position).getContent());

            // The old listener is removed first so that only one listener, bound to the current
            // position, handles taps.
            holder.ctv_yes_no.setOnCheckedChangeListener(null);
            // A tap writes isYes, isChosen and neutralStatus together, notifies, and then sets
            // neutralStatus again from the same flag.
            holder.ctv_yes_no.setOnCheckedChangeListener((buttonView, isChecked) -> {
                setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
                }
                lstAnswer.get(position).neutralStatus = isChecked ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
            });

            productDetailEvent(lstAnswer.get(position), holder);

            // Code "29" shows free text, "28" hides the toggle and keeps free text editable, and
            // "2" hides free text.
            switch (questionModel.inputtype) {
                case "29":
                    setupFreeText(holder, position);
                    break;
                case "28":
                    holder.ctv_yes_no.setVisibility(View.GONE);
                    holder.et_free_text.setEnabled(true);
                    setupFreeText(holder, position);
                    break;
                case "2":
                    holder.et_free_text.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (holder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
            }
        } else if (viewHolder instanceof YesNoTextHolder) {
            bindYesNoTextHolder(viewHolder, position);
        } else if (viewHolder instanceof NumberImageHolder) {
            // Number-only image rows: the model field and hint depend on the code, while the
            // field's tag and watcher follow the remove-fill-add pattern.
            final NumberImageHolder holder = (NumberImageHolder) viewHolder;
            holder.tv_category.setText(lstAnswer.get(position).getContent());

            productDetailEvent(lstAnswer.get(position), holder);

            // The tag is set before the watcher is re-added so the watcher writes to this row;
            // removing it first keeps the setText below from writing back.
            holder.et_number.setTag(position);
            holder.removeTextChangedListener();

            String text = "";
            // Codes "15" and "34" show content2 with the price hint, "33" and the default show
            // number with the quantity hint, and "33" and "34" also show free text.
            switch (questionModel.inputtype) {
                case "15":
                    if (setting != null) {
                        holder.et_number.setHint(setting.text_price);
                    }
                    text = checkNumberValid(lstAnswer.get(position).content2);
                    break;
                case "33":
                    if (setting != null) {
                        holder.et_number.setHint(setting.text_sku);
                    }
                    setupFreeText(holder, position);
                    text = checkNumberValid(lstAnswer.get(position).number);
                    break;
                case "34":
                    if (setting != null) {
                        holder.et_number.setHint(setting.text_price);
                    }
                    setupFreeText(holder, position);
                    text = checkNumberValid(lstAnswer.get(position).content2);
                    break;
                default:
                    if (setting != null) {
                        holder.et_number.setHint(setting.text_sku);
                    }
                    text = checkNumberValid(lstAnswer.get(position).number);
                    break;
            }
            if (!TextUtils.isEmpty(text)) {
                holder.et_number.setText(text);
            } else {
                holder.et_number.setText("");
            }
            holder.addTextChangedListener();
            if (holder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
            }

            // When enabled, shows the previous values and the copy control for this row.
            if (isShowPreviousInput) {
                initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

            }
        } else if (viewHolder instanceof NumberTextHolder) {
            bindNumberTextHolder(viewHolder, position, setting);
        } else if (viewHolder instanceof YesNoNumberTextHolder) {
            bindYesNoNumberTextHolder(viewHolder, position, setting);
        } else if (viewHolder instanceof YesNoNumberImageHolder) {
            // Neutral mode is on only when yn_default is exactly "-1". Here setting is
            // dereferenced without a check.
            boolean isNeutralDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");
            final YesNoNumberImageHolder holder = (YesNoNumberImageHolder) viewHolder;

            holder.et_number.setTag(position);
            holder.removeTextChangedListener();

            String text = "";
            switch (questionModel.inputtype) {
                case "30":
                    holder.et_number.setHint(setting.text_sku);
                    setupFreeText(holder, position);
                    text = checkNumberValid(lstAnswer.get(position).number);
                    break;
                case "16":
                    holder.et_number.setHint(setting.text_price);
                    text = checkNumberValid(lstAnswer.get(position).content2);
                    break;
                case "31":
                    holder.et_number.setHint(setting.text_price);
                    setupFreeText(holder, position);
                    text = checkNumberValid(lstAnswer.get(position).content2);
                    break;
                default:
                    holder.et_number.setHint(setting.text_sku);
                    text = checkNumberValid(lstAnswer.get(position).number);
                    break;
            }

            // The watcher is attached while the enable state is applied; that state only changes
            // focus and selection, so nothing is written.
            holder.addTextChangedListener();
            holder.ctv_yes_no.setOnCheckedChangeListener(null);
            // Fields are editable only for a chosen row answered yes; every other state disables
            // them without clearing the text.
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).isYes) {
                    setEnabledEditText(holder, true, false);
                } else {
                    setEnabledEditText(holder, false, false);
                }
            } else {
                setEnabledEditText(holder, false, false);
            }
            // With isChange true, an untoggle clears the visible fields, and because their
            // watchers are attached, the stored number, price or free text is cleared too.
            holder.ctv_yes_no.setOnCheckedChangeListener((buttonView, isChecked) -> {
                setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
                }
                setEnabledEditText(holder, isChecked, true);
                addTextChangedListenerFreeText(holder.et_free_text, position);

                lstAnswer.get(position).neutralStatus = isChecked ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
            });

            productDetailEvent(lstAnswer.get(position), holder);
            // Outside neutral mode, the model is brought in line with the toggle, which
            // bindBaseViewHolder set from isChosen. Example: isChosen true with isYes false ends
            // with isYes true and neutralStatus 1.
            if (!isNeutralDefault) {
                setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
            }
            // The field is refilled under a fresh remove-add pair so setting the formatted text
            // does not fire the watcher.
            holder.et_number.clearFocus();
            holder.et_number.setTag(position);
            holder.removeTextChangedListener();

            if (!TextUtils.isEmpty(text)) {
                holder.et_number.setText(text);
            } else {
                holder.et_number.setText("");
            }
            holder.addTextChangedListener();
            if (holder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
            }
            if (isShowPreviousInput) {
                initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

            }
        } else if (viewHolder instanceof SkuPriceImageHolder) {
            // Number and price each have their own tag and watcher; both are set before their
            // watchers are re-added so each edit lands in the right field of this row.
            final SkuPriceImageHolder holder = (SkuPriceImageHolder) viewHolder;

            productDetailEvent(lstAnswer.get(position), holder);

            holder.et_number.setTag(position);
            holder.removeTextChangedListener();

            enterNumber = checkNumberValid(lstAnswer.get(position).number);
            if (!TextUtils.isEmpty(enterNumber)) {
                holder.et_number.setText(enterNumber);
            } else {
                holder.et_number.setText("");
            }
            holder.addTextChangedListener();

            holder.et_price.setTag(position);
            holder.removePriceTextChangedListener();

            enterNumber = checkNumberValid(lstAnswer.get(position).content2);
            if (!TextUtils.isEmpty(enterNumber)) {
                holder.et_price.setText(enterNumber);
            } else {
                holder.et_price.setText("");
            }
            holder.addPriceTextChangedListener();

            // Only code "35" shows free text here; "17" leaves it hidden from the holder
            // constructor.
            if ("35".equals(questionModel.inputtype)) {
                setupFreeText(holder, position);
            }

            if (holder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
            }

            if (isShowPreviousInput) {
                initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

            }
        } else if (viewHolder instanceof SkuPriceTextHolder) {
            bindSkuPriceTextHolder(viewHolder, position);
        } else if (viewHolder instanceof YesNoSkuPriceTextHolder) {
            bindYesNoSkuPriceTextHolder(viewHolder, position, questionModel.setting);
        } else if (viewHolder instanceof YesNoSkuPriceImageHolder) {
            // In neutral mode, editability follows neutralStatus; otherwise it follows isYes. Both
            // paths require isChosen.
            boolean isNeutralDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");
            final YesNoSkuPriceImageHolder holder = (YesNoSkuPriceImageHolder) viewHolder;
            if (isNeutralDefault) {
                if (lstAnswer.get(position).isChosen) {
                    if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                        setEnabledEditText(holder, true, false);
                    } else {
                        setEnabledEditText(holder, false, false);
                    }
                } else {
                    setEnabledEditText(holder, false, false);
                }
            } else if (!lstAnswer.get(position).isChosen) {
                setEnabledEditText(holder, false, false);
            } else if (lstAnswer.get(position).isYes) {
                setEnabledEditText(holder, true, false);
            } else {
                setEnabledEditText(holder, false, false);
            }

            // Only code "32" shows free text; "18" keeps the layout's own free-text visibility.
            if ("32".equals(questionModel.inputtype)) {
                setupFreeText(holder, position);
            }
            productDetailEvent(lstAnswer.get(position), holder);

            holder.et_number.setTag(position);
            holder.removeTextChangedListener();

            String text = checkNumberValid(lstAnswer.get(position).number);
            if (!TextUtils.isEmpty(text)) {
                holder.et_number.setText(text);
            } else {
                holder.et_number.setText("");
            }
            holder.addTextChangedListener();

            holder.et_price.setTag(position);
            holder.removePriceTextChangedListener();

            text = checkNumberValid(lstAnswer.get(position).content2);
            if (!TextUtils.isEmpty(text)) {
                holder.et_price.setText(text);
            } else {
                holder.et_price.setText("");
            }
            holder.addPriceTextChangedListener();

            // Same toggle contract as the other yes/no rows: an untoggle clears the visible fields
            // and, through their watchers, the stored values.
            holder.ctv_yes_no.setOnCheckedChangeListener(null);
            holder.ctv_yes_no.setOnCheckedChangeListener((buttonView, isChecked) -> {
                setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
                }
                setEnabledEditText(holder, isChecked, true);
                addTextChangedListenerFreeText(holder.et_free_text, position);

                lstAnswer.get(position).neutralStatus = isChecked ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
            });

            if (!isNeutralDefault) {
                setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
            }
            if (holder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
            }
            if (isShowPreviousInput) {
                initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

            }
        } else if (viewHolder instanceof FlexibleYesNoHolder) {

            // Flexible cards show the answer's title, optional code and price, and host nested
            // option lists instead of the inputtype fields.
            AnswerModel answerModel = lstAnswer.get(position);
            FlexibleYesNoHolder holder = (FlexibleYesNoHolder) viewHolder;
            holder.tv_category.setText(answerModel.getContent());
            holder.tv_product_code.setText(answerModel.code);
            holder.tv_product_code.setVisibility(answerModel.code != null ? View.VISIBLE : View.GONE);
            // order_pricing_separately must be a numeric string, since Integer.parseInt throws
            // otherwise. The price shows only when that value is at least 1 and both the gross
            // price and the unit are present, for example the formatted gross price followed by
            // the unit.
            if (Integer.parseInt(questionModel.order_pricing_separately) >= 1 && answerModel.price_gross != null && answerModel.price_unit != null) {
                    double priceGross = AppUtils.convertStringToDouble(lstAnswer.get(position).price_gross);
                    String priceGrossString = FlexibleYesNoAdapter.Companion.decimalFormat(priceGross);
                    holder.tv_price.setVisibility(View.VISIBLE);
                    holder.tv_price.setText(priceGrossString + " " + answerModel.price_unit);
            } else {
                holder.tv_price.setVisibility(View.GONE);
            }

            // The image block and the spacer view are mutually exclusive; the helper decides from
            // the inputtype code.
            if (YesNoQuestionHelper.Companion.enableImage(questionModel.inputtype)) {
                if (holder.constImage != null) {
                    holder.constImage.setVisibility(View.VISIBLE);
                }
                if (holder.marginView != null) {
                    holder.marginView.setVisibility(View.GONE);
                }

                // The literal text "null" is treated as no image and shows the placeholder.
                if (!TextUtils.isEmpty(answerModel.getImageContent()) && !answerModel.getImageContent().equals("null")) {
                    AppUtils.loadImageToImageView(mActivity, holder.imgFinished, answerModel.getImageContent(), false);
                } else {
                    Glide.with(mActivity).load(R.drawable.no_photo).into(holder.imgFinished);
                }
            } else {
                if (holder.constImage != null) {
                    holder.constImage.setVisibility(View.GONE);
                }
                if (holder.marginView != null) {
                    holder.marginView.setVisibility(View.VISIBLE);
                }
            }

            boolean isNeutralDefault = !TextUtils.isEmpty(questionModel.setting.yn_default) && questionModel.setting.yn_default.equals("-1");

            // A new layout manager and nested adapter are built on every bind, with callbacks tied
            // to this position and answer.
            if (answerModel.flexibleYesNo != null) {
                initRecyclerView(holder.rcFlexibleItem, answerModel.flexibleYesNo, isNeutralDefault, position, answerModel, holder);
                // For long text input type
                holder.longTextItems = filterLongTextItem(answerModel.flexibleYesNo.getYesNoOptions());

                if (holder.longTextItems.size() > 0) {
                    initRecyclerViewLongText(holder.rcLongTextMatchParent, holder.longTextItems, position, holder, answerModel);
                }

                // The list is hidden when there are no such options, so a recycled card does not
                // keep a previous card's list visible.
                holder.rcLongTextMatchParent.setVisibility(holder.longTextItems.size() > 0 ? View.VISIBLE : View.GONE);
            }

            // list_in_product must be non-null. Values "1", "2" and "3" open product detail from
            // the image, title, code and price; any other value opens the image full-screen.
            if (questionModel.list_in_product.equals("1") || questionModel.list_in_product.equals("2") || questionModel.list_in_product.equals("3")) {

                holder.imgFinished.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
                holder.tv_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });

                holder.tv_product_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });

                holder.tv_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
            } else {
                holder.imgFinished.setOnClickListener(view -> onImageClick(answerModel.getImageContent()));

            }
            if (holder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(answerModel, holder.flDynamicMessage);
            }
        } else if (viewHolder instanceof FlexibleYesNoSummaryHolder) {
            // Color.parseColor throws on a malformed color; the catch then leaves the status text
            // set but its color unchanged.
            try {
                FlexibleYesNoSummaryHolder holder = (FlexibleYesNoSummaryHolder) viewHolder;
                AnswerModel answerModel = lstAnswer.get(position);
                holder.tv_category.setText(answerModel.getContent());
                if (answerModel.highlight != null) {
                    holder.tvStatus.setText(answerModel.highlight.getText());
                    holder.tvStatus.setTextColor(Color.parseColor(answerModel.highlight.getColor()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Shared bind for every inputtype holder: toggle labels, hints, toggle state, title, image,
     * tap actions, dynamic message and previous input. setting must be non-null.
     */
    void bindBaseViewHolder(final ViewHolder viewHolder,
                                    final int position,
                                    final QuestionSetting setting) {
        ImageBaseHolder holder = (ImageBaseHolder) viewHolder;
        // Starts from neutral so a recycled toggle does not carry over the previous row's state.
        holder.ctv_yes_no.setNeutral();
        boolean isNeutralDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");
        holder.ctv_yes_no.setYesText(setting.text_yes);
        holder.ctv_yes_no.setNoText(setting.text_no);

        holder.et_free_text.setHint(setting.text_free);

        holder.et_price.setHint(setting.text_price);

        holder.et_number.setHint(setting.text_sku);

        if (isNeutralDefault && !holder.ctv_yes_no.isChecked()) {
            holder.ctv_yes_no.setNeutral();
        }

        // In neutral mode the toggle reflects neutralStatus: 1 checks it, 0 unchecks it, -1 keeps
        // it neutral, and any other value leaves it as set above.
        if (isNeutralDefault) {
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                holder.ctv_yes_no.setChecked(true);
            }
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_NO) {
                holder.ctv_yes_no.setChecked(false);
            }
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_DEFAULT) {
                holder.ctv_yes_no.setNeutral();
            }
        } else {
            // Outside neutral mode the toggle shows isChosen.
            holder.ctv_yes_no.setChecked(lstAnswer.get(position).isChosen);
        }
        holder.tv_category.setText(lstAnswer.get(position).getContent());

        // Same image rule as the flexible card: empty or "null" loads the placeholder drawable.
        if (!TextUtils.isEmpty(lstAnswer.get(position).getImageContent()) && !lstAnswer.get(position).getImageContent().equals("null")) {
            AppUtils.loadImageToImageView(mActivity, holder.imgFinished, lstAnswer.get(position).getImageContent(), false);
        } else {
            Glide.with(mActivity).load(R.drawable.no_photo).into(holder.imgFinished);
        }

        productDetailEvent(lstAnswer.get(position), holder);

        if (holder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
        }

        if (isShowPreviousInput) {
            initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }
    }

    /**
     * Asks for confirmation with the row's title in the message. position is the one captured at
     * bind, and a position past the end does nothing.
     */
    @SuppressLint("StringFormatInvalid")
    private void showDeletedItemDialog(int position, View v) {

        if (position < lstAnswer.size()) {
            String content = String.format(mActivity.getString(R.string.key_remove_item), lstAnswer.get(position).getContent());
            DialogUtils.showAlertDialog(mActivity, content, (dialog, id) -> {
                dialog.dismiss();
                // Removal is posted to the view's message queue, so it runs after the dialog
                // callback returns.
                v.post(() -> {
                    lstAnswer.remove(position);
                    // The range change rebinds every row below, refreshing their tags and captured
                    // positions. Example: with 5 rows, deleting row 1 leaves 4 and rebinds rows 1
                    // to 3.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, getItemCount() - position);
                });
            }, (dialog, id) -> dialog.dismiss(), false);
        }
    }

    /**
     * Toggle rows with optional free text: free text is editable only while the row is chosen.
     */
    private void bindYesNoTextHolder(final ViewHolder viewHolder, final int position) {
        final YesNoTextHolder holder = (YesNoTextHolder) viewHolder;

        holder.ctv_yes_no.setOnCheckedChangeListener(null);

        if (this.lstAnswer.get(position).isChosen) {
            holder.et_free_text.setEnabled(true);
        } else {
            holder.et_free_text.setEnabled(false);
        }
        holder.ctv_yes_no.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
            if (this.itemChangeListener != null) {
                this.itemChangeListener.onItemChange(this.order, position, this.lstAnswer.get(position));
            }

            // Checking moves focus to the free text with the caret at its end. Unchecking clears
            // it, and if setupFreeText attached the watcher, the stored free text is cleared too.
            if (isChecked) {
                if (holder.et_free_text.getText() != null) {
                    holder.et_free_text.setSelection(holder.et_free_text.getText().length());
                }
                holder.et_free_text.requestFocus();
                holder.et_free_text.setEnabled(true);
                lstAnswer.get(position).neutralStatus = NEUTRAL_STATUS_YES;
            } else {
                holder.et_free_text.setText("");
                holder.et_free_text.setEnabled(false);
                lstAnswer.get(position).neutralStatus = NEUTRAL_STATUS_NO;
            }

            addTextChangedListenerFreeText(holder.et_free_text, position);

        });

        // Code "19" hides the toggle and leaves free text always editable, "20" shows free text
        // next to the toggle, and "1" hides free text.
        switch (questionModel.inputtype) {
            case "19":
                holder.ctv_yes_no.setVisibility(View.GONE);
                holder.et_free_text.setEnabled(true);
                setupFreeText(holder, position);
                break;
            case "20":
                setupFreeText(holder, position);
                break;
            case "1":
                holder.et_free_text.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (holder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
        }
    }

    /**
     * Sets isYes, isChosen and neutralStatus from one flag and changes no view. An out-of-range
     * position is ignored.
     */
    private void setCheckedYesNoItem(int position, boolean isChecked) {
        if (position < lstAnswer.size()) {
            this.lstAnswer.get(position).isYes = isChecked;
            this.lstAnswer.get(position).isChosen = isChecked;
            this.lstAnswer.get(position).neutralStatus = isChecked ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
        }
    }

    /**
     * Number-only text rows; the code picks the model field and hint, as in the image variant.
     */
    private void bindNumberTextHolder(final ViewHolder viewHolder,
                                      final int position,
                                      final QuestionSetting setting) {
        final NumberTextHolder holder = (NumberTextHolder) viewHolder;
        holder.et_number.setTag(position);
        holder.removeTextChangedListener();

        String text = "";
        switch (questionModel.inputtype) {
            case "7":
                // Only code "7" falls back to the built-in price string when there is no setting.
                if (setting != null)
                    holder.et_number.setHint(setting.text_price);
                else
                    holder.et_number.setHint(mActivity.getString(R.string.key_price));
                text = checkNumberValid(lstAnswer.get(position).content2);
                break;

            case "25":
                setupFreeText(holder, position);
                if (setting != null)
                    holder.et_number.setHint(setting.text_sku);
                text = checkNumberValid(lstAnswer.get(position).number);
                break;
            case "26":
                setupFreeText(holder, position);
                if (setting != null)
                    holder.et_number.setHint(setting.text_price);
                text = checkNumberValid(lstAnswer.get(position).content2);
                break;
            default:
                if (setting != null)
                    holder.et_number.setHint(setting.text_sku);
                text = checkNumberValid(lstAnswer.get(position).number);
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            holder.et_number.setText(text);
        } else {
            holder.et_number.setText("");
        }
        holder.addTextChangedListener();
        if (holder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
        }

        if (isShowPreviousInput) {
            initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

        }
    }

    /**
     * Normalizes a stored value for display: empty becomes "", a single "0" stays "0", and
     * anything else is formatted by AppUtils. A one-character value must be a digit, since
     * Integer.parseInt throws otherwise.
     */
    private String checkNumberValid(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        if (number.length() == 1 && Integer.parseInt(number) == 0) {
            return "0";
        }
        return AppUtils.formatDecimalNumber(number);
    }

    /**
     * Toggle plus number field. Editability is decided before the listener is attached, so
     * applying it here cannot clear stored data.
     */
    private void bindYesNoNumberTextHolder(final ViewHolder viewHolder,
                                           final int position,
                                           final QuestionSetting setting) {
        final YesNoNumberTextHolder holder = (YesNoNumberTextHolder) viewHolder;
        holder.ctv_yes_no.setOnCheckedChangeListener(null);
        boolean isNeutralDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");

        if (isNeutralDefault) {
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                    setEnabledEditText(holder, true, false);
                } else {
                    setEnabledEditText(holder, false, false);
                }
            } else {
                setEnabledEditText(holder, false, false);
            }
        } else if (!this.lstAnswer.get(position).isChosen) {
            setEnabledEditText(holder, false, false);
        } else if (this.lstAnswer.get(position).isYes) {
            setEnabledEditText(holder, true, false);
        } else {
            setEnabledEditText(holder, false, false);
        }

        holder.ctv_yes_no.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
            }

            setEnabledEditText(holder, isChecked, true);
            addTextChangedListenerFreeText(holder.et_free_text, position);

            lstAnswer.get(position).neutralStatus = isChecked ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
        });

        holder.et_number.clearFocus();
        holder.et_number.setTag(position);
        holder.removeTextChangedListener();
        String text = "";

        // Only codes "5", "22", "8" and "23" create this holder, so these cases cover every row.
        // "5" and "22" show number, "8" and "23" show content2, and the even pair adds free text.
        switch (questionModel.inputtype) {
            case "5":
                holder.et_free_text.setVisibility(View.GONE);
                holder.et_number.setHint(setting.text_sku);
                text = checkNumberValid(lstAnswer.get(position).number);
                break;
            case "22":
                setupFreeText(holder, position);
                holder.et_number.setHint(setting.text_sku);
                text = checkNumberValid(lstAnswer.get(position).number);
                break;
            case "8":
                holder.et_free_text.setVisibility(View.GONE);
                holder.et_number.setHint(setting.text_price);
                text = checkNumberValid(lstAnswer.get(position).content2);
                break;
            case "23":
                setupFreeText(holder, position);
                holder.et_number.setHint(setting.text_price);
                text = checkNumberValid(lstAnswer.get(position).content2);
                break;
        }
        // Same model normalization as the image variant: outside neutral mode, isYes and
        // neutralStatus are set from the toggle state.
        if (!isNeutralDefault) {
            setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
        }
        holder.et_number.clearFocus();
        holder.et_number.setTag(position);
        holder.removeTextChangedListener();

        if (!TextUtils.isEmpty(text)) {
            holder.et_number.setText(text);
        } else {
            holder.et_number.setText("");
        }
        holder.addTextChangedListener();
        if (holder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
        }
        if (isShowPreviousInput) {
            initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

        }
    }

    /**
     * Number and price text rows with no toggle. Each field is refilled under its own remove-add
     * pair.
     */
    private void bindSkuPriceTextHolder(final ViewHolder viewHolder, final int position) {
        final SkuPriceTextHolder holder = (SkuPriceTextHolder) viewHolder;
        String text = checkNumberValid(lstAnswer.get(position).number);
        holder.et_number.setTag(position);
        holder.removeTextChangedListener();
        if (!TextUtils.isEmpty(text)) {
            // The empty check uses the normalized text, but the field shows the stored number
            // unchanged.
            holder.et_number.setText(lstAnswer.get(position).number);
        } else {
            holder.et_number.setText("");
        }
        holder.addTextChangedListener();

        holder.et_price.setTag(position);
        holder.removePriceTextChangedListener();
        text = checkNumberValid(lstAnswer.get(position).content2);
        if (!TextUtils.isEmpty(text)) {
            holder.et_price.setText(text);
        } else {
            holder.et_price.setText("");
        }
        holder.addPriceTextChangedListener();

        // Only code "27" shows free text; "9" keeps the layout's own visibility.
        if ("27".equals(questionModel.inputtype)) {
            setupFreeText(holder, position);
        }
        if (holder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
        }
        if (isShowPreviousInput) {
            initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

        }
    }

    /**
     * Text rows with toggle, number and price. Code "24" shows free text and "10" hides it.
     */
    private void bindYesNoSkuPriceTextHolder(final ViewHolder viewHolder,
                                             final int position,
                                             final QuestionSetting setting) {
        final YesNoSkuPriceTextHolder holder = (YesNoSkuPriceTextHolder) viewHolder;
        holder.ctv_yes_no.setOnCheckedChangeListener(null);

        boolean isNeutralDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");

        if (isNeutralDefault) {
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                    setEnabledEditText(holder, true, false);
                } else {
                    setEnabledEditText(holder, false, false);
                }
            } else {
                setEnabledEditText(holder, false, false);
            }
        } else if (!this.lstAnswer.get(position).isChosen) {
            setEnabledEditText(holder, false, false);
        } else if (this.lstAnswer.get(position).isYes) {
            setEnabledEditText(holder, true, false);
        } else {
            setEnabledEditText(holder, false, false);
        }

        if (questionModel.inputtype.equals("24")) {
            setupFreeText(holder, position);
        } else {
            holder.et_free_text.setVisibility(View.GONE);
        }

        // This listener does not set neutralStatus itself; setCheckedYesNoItem already sets it
        // from the same flag.
        holder.ctv_yes_no.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(order, position, lstAnswer.get(position));
            }
            setEnabledEditText(holder, isChecked, true);
        });
        if (!isNeutralDefault) {
            setCheckedYesNoItem(position, holder.ctv_yes_no.isChecked());
        }

        holder.et_number.clearFocus();
        holder.et_number.setTag(position);
        holder.removeTextChangedListener();

        String text = checkNumberValid(lstAnswer.get(position).number);
        if (!TextUtils.isEmpty(text)) {
            holder.et_number.setText(text);
        } else {
            holder.et_number.setText("");
        }
        holder.addTextChangedListener();

        holder.et_price.clearFocus();
        holder.et_price.setTag(position);
        holder.removePriceTextChangedListener();

        text = checkNumberValid(lstAnswer.get(position).content2);
        if (!TextUtils.isEmpty(text)) {
            holder.et_price.setText(text);
        } else {
            holder.et_price.setText("");
        }
        holder.addPriceTextChangedListener();
        if (holder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), holder.flDynamicMessage);
        }
        if (isShowPreviousInput) {
            initPreviousInput(holder, lstAnswer.get(position), mActivity, questionModel.inputtype);

        }
    }

    /**
     * Applies to the free text, price and number fields only when each is visible. The last
     * visible field to request focus keeps it, in the order free text, price, number. Text is
     * cleared only when isChange is true, which only the toggle listeners pass, so rebinding never
     * erases data.
     */
    private void setEnabledEditText(ImageBaseHolder holder, boolean isCheck, boolean isChange) {
        if (holder != null) {
            if (holder.et_free_text != null && holder.et_free_text.getVisibility() == View.VISIBLE) {
                holder.et_free_text.setEnabled(isCheck);
                if (isCheck) {
                    holder.et_free_text.requestFocus();
                    if (!TextUtils.isEmpty(holder.et_free_text.getText())) {
                        holder.et_free_text.setSelection(holder.et_free_text.getText().length());
                    }
                } else {
                    if (isChange)
                        holder.et_free_text.setText("");
                }
            }
            if (holder.et_price != null && holder.et_price.getVisibility() == View.VISIBLE) {
                holder.et_price.setEnabled(isCheck);
                if (isCheck) {
                    holder.et_price.requestFocus();
                    holder.et_price.setSelection(holder.et_price.getText().length());
                } else {
                    if (isChange)
                        holder.et_price.setText("");
                }
            }

            if (holder.et_number != null && holder.et_number.getVisibility() == View.VISIBLE) {
                holder.et_number.setEnabled(isCheck);
                if (isCheck) {
                    holder.et_number.requestFocus();
                    holder.et_number.setSelection(holder.et_number.getText().length());
                } else {
                    if (isChange)
                        holder.et_number.setText("");
                }
            }

            // The copy control follows the same enabled state, so previous values can be copied
            // only into an editable row.
            if (isShowPreviousInput && isShowCopyButton) {
                enableCopyAction(isCheck, holder);
            }
        }
    }

    /**
     * Makes free text visible and refills it from the model under a remove-add pair so filling
     * does not write back. The tag is set before the watcher returns, so edits go to this row.
     */
    private void setupFreeText(ImageBaseHolder holder, final int position) {
        holder.removeFreeTextChangedListener();
        holder.et_free_text.clearFocus();
        holder.et_free_text.setTag(position);
        holder.et_free_text.setVisibility(View.VISIBLE);
        if (position < lstAnswer.size() && !TextUtils.isEmpty(lstAnswer.get(position).getContentFreeText())) {
            holder.et_free_text.setText(lstAnswer.get(position).getContentFreeText());
        } else {
            holder.et_free_text.setText("");
        }
        holder.addFreeTextChangedListener();
    }

    /**
     * The nested adapter receives the options, the neutral flag, the previous values and three
     * callbacks: answer change, position refresh and holder refresh. The item animator is turned
     * off for this nested list.
     */
    private void initRecyclerView(RecyclerView rcFlexibleItem, FlexibleYesNoModel model, Boolean isNeutralDefault, int position,
                                  AnswerModel answerModel, FlexibleYesNoHolder holder) {
        rcFlexibleItem.setLayoutManager(new LinearLayoutManager(mActivity));
        FlexibleYesNoAdapter adapter = new FlexibleYesNoAdapter(
                model.getYesNoOptions(),
                model,
                isNeutralDefault,
                new YesNoAnswerClickCallback(this, position, answerModel),
                new YesNoPositionCallback(this, position),
                position,
                new YesNoHolderCallback(this, holder, model),
                answerModel.prevInfoFlexible,
                isShowPreviousInput
        );
        rcFlexibleItem.setAdapter(adapter);
        rcFlexibleItem.setItemAnimator(null);

        // The helper wires the card's copy control; copying goes through handleFlexibleAnswer with
        // this model, answer and adapter.
        YesNoQuestionHelper.Companion.initCopyButtonFlexibleYesNo(
                holder,
                isShowCopyButton, answerModel.prevInfoFlexible, new YesNoFlexibleAnswerCallback(model, answerModel, adapter)
        );
    }

    /**
     * An option of the flexible card changed: the item listener hears of the card's answer.
     */
    void handleAnswerClick(int position, AnswerModel answerModel) {
        if (this.itemChangeListener != null) {
            this.itemChangeListener.onItemChange(order, position, answerModel);
        }
    }

    /**
     * Rebinds the whole card. notifyItemChanged throws if RecyclerView is computing a layout or
     * scrolling; that exception is caught and printed.
     */
    void handlePosition(int position) {
        try {
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The options changed: the long-text list is rebuilt from them.
     */
    void handleFlexibleHolder(FlexibleYesNoHolder holder, FlexibleYesNoModel model) {
        // Acts only if the card had long-text options when it was bound, because only then was a
        // long-text adapter created.
        if (holder.longTextAdapter != null) {
            holder.longTextItems = filterLongTextItem(model.getYesNoOptions());
            holder.longTextAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the previous answers into the current options, then redraws every option row of that
     * nested list.
     */
    static void handleFlexibleAnswer(FlexibleYesNoModel model, AnswerModel answerModel, FlexibleYesNoAdapter adapter) {
        YesNoQuestionHelper.Companion.copyPreviousValue(model.getYesNoOptions(), answerModel.prevInfoFlexible);
        adapter.notifyDataSetChanged();
    }

    /**
     * A long text changed: the item listener hears of the card's answer.
     */
    void handleLongTextAnswer(int position, AnswerModel answerModel) {
        try {
            if (this.itemChangeListener != null) {
                this.itemChangeListener.onItemChange(order, position, answerModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is kept on the holder so handleFlexibleHolder can refresh it later.
     */
    private void initRecyclerViewLongText(RecyclerView recyclerView, List<YesNoOptionModel> longTextItems, int position, FlexibleYesNoHolder holder, AnswerModel answerModel) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        holder.longTextAdapter = new FlexibleYesNoLongTextMatchParentAdapter(
                longTextItems,
                answerModel.flexibleYesNo,
                new YesNoLongTextAnswerCallback(this, position, answerModel),
                position

        );
        recyclerView.setAdapter(holder.longTextAdapter);
    }

    private void addTextChangedListenerFreeText(CustomEditText editText, final int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return this.lstAnswer != null ? this.lstAnswer.size() : 0;
    }

    /**
     * Replaces the rows and redraws them all; holders keep their classes, because the type is
     * fixed at creation.
     */
    public void setListAnswer(List<AnswerModel> lstAnswer) {
        this.lstAnswer = lstAnswer;
        notifyDataSetChanged();
    }


    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    /**
     * Opens a one-image viewer at index 0 with the trimmed URL; an empty or null URL does nothing.
     */
    private void onImageClick(String urlImage) {
        if (urlImage != null && !urlImage.isEmpty()) {
            ArrayList<String> lstUrlImage = new ArrayList<>();
            lstUrlImage.add(urlImage.trim());
            FullImageDialog fullImageDialog = new FullImageDialog(mActivity, lstUrlImage, 0);
            fullImageDialog.showDialog();
        }
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    /**
     * Keeps options whose type is "5" in their original order; every option's type must be
     * non-null.
     */
    private List<YesNoOptionModel> filterLongTextItem(List<YesNoOptionModel> options) {
        List<YesNoOptionModel> fillterList = new ArrayList<>();
        for (YesNoOptionModel o : options) {
            if (o.getType().equals("5")) {
                fillterList.add(o);
            }
        }
        return fillterList;
    }

    /**
     * Holder for the editable flexible card. flCopy is public, and the class is static so code
     * outside this adapter can reach it.
     */
    public static class FlexibleYesNoHolder extends ViewHolder {
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.rc_flexible_item)
        RecyclerView rcFlexibleItem;
        /**
         * Set by initRecyclerViewLongText and null until then; handleFlexibleHolder checks it
         * before refreshing.
         */
        FlexibleYesNoLongTextMatchParentAdapter longTextAdapter; // long text
        @BindView(R.id.rc_long_text_match_parent)
        RecyclerView rcLongTextMatchParent;
        @BindView(R.id.imgFinished)
        ImageView imgFinished;
        @BindView(R.id.tv_product_code)
        TextView tv_product_code;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.flCopy)
        public FrameLayout flCopy;
        @BindView(R.id.constImage)
        ConstraintLayout constImage;
        @BindView(R.id.marginView)
        View marginView;
        @BindView(R.id.flDynamicMessage)
        FrameLayout flDynamicMessage;
        List<YesNoOptionModel> longTextItems = new ArrayList<>();

        public FlexibleYesNoHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the confirm-mode summary: a title and a status line coloured from the answer's
     * highlight.
     */
    static class FlexibleYesNoSummaryHolder extends ViewHolder {
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tvStatus)
        TextView tvStatus;

        public FlexibleYesNoSummaryHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Starts product detail with the question and the tapped answer in the bundle. Both are passed
     * to putSerializable, so both must be Serializable.
     */
    private void showProductDetail(AnswerModel answerModel) {
        Intent intent = new Intent(mActivity, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        bundle.putSerializable(ANSWER_MODEL, answerModel);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Same tap rule as the flexible card: list_in_product "1", "2" or "3" opens product detail
     * from every non-null header view, and anything else makes the image open full-screen.
     */
    private void productDetailEvent(AnswerModel answerModel, ImageBaseHolder holder) {
        if (questionModel.list_in_product.equals("1") || questionModel.list_in_product.equals("2") || questionModel.list_in_product.equals("3")) {
            if (holder.imgFinished != null)
                holder.imgFinished.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });

            if (holder.tv_category != null)
                holder.tv_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });

            if (holder.tv_price != null)
                holder.tv_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });

            if (holder.tv_product_code != null)
                holder.tv_product_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });

        } else {
            holder.imgFinished.setOnClickListener(view -> onImageClick(answerModel.getImageContent()));

        }
    }

    /**
     * True only for the total-input summary type. A missing model or setting throws inside the
     * try, and the catch returns false.
     */
    public Boolean isSummaryByTotalInput() {
        try {
            return (questionModel.setting.yesNoOrderConfirmConditions != null && questionModel.setting.yesNoOrderConfirmConditions.type != null && questionModel.setting.yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Boolean enableDynamicMessage(AnswerModel item) {
        return item != null && item.dynamicContent != null;
    }

    /**
     * The dialog is shown only when the context is one of the two activity types that supply a
     * fragment manager; otherwise it is built but not shown.
     */
    private void showDynamicMessage(AnswerModel item) {
        if (item.dynamicContent != null) {
            FragmentManager fm = null;
            if (mActivity instanceof SurveyQuestionActivity) {
                fm = ((SurveyQuestionActivity) mActivity).getSupportFragmentManager();
            }
            if (mActivity instanceof ScanBarcodeActivity) {
                fm = ((ScanBarcodeActivity) mActivity).getSupportFragmentManager();
            }
            DialogFragment newFragment = new DynamicMessageDialog(item.dynamicContent, item.dynamicList, item.dynamicStoreList);
            if (fm != null)
                newFragment.show(fm, "DynamicMessageDialog");
        }
    }

    /**
     * Shows the message button only for answers with dynamic content. The click listener is
     * cleared otherwise so a recycled row cannot open another row's message.
     */
    private void checkToEnableDynamicMessage(AnswerModel item, FrameLayout flDynamicMessage) {
        Boolean isEnable = enableDynamicMessage(item);
        int dynamicVisibility = isEnable ? View.VISIBLE : View.GONE;
        flDynamicMessage.setVisibility(dynamicVisibility);
        if (isEnable) {
            flDynamicMessage.setOnClickListener(view -> showDynamicMessage(item));
        } else {
            flDynamicMessage.setOnClickListener(null);
        }
    }

    /**
     * The helper checks the inputtype code. Types with both a quantity and a price get two labels;
     * the others get one label showing whichever value exists.
     */
    protected void initPreviousInput(ImageBaseHolder holder, AnswerModel answerModel, Context context, String type) {
        if (KotlinHelper.Companion.isHasBothPriceSKU(type)) {
            initPreviousInputForPriceSKU(holder, answerModel, context);
        } else {
            initPreviousInputForOneOfThem(holder, answerModel, context);
        }
    }

    /**
     * A disabled copy control stays visible but drawn at half opacity.
     */
    private void enableCopyAction(boolean enable, ImageBaseHolder holder) {
        if (holder.flCopy != null) {
            holder.flCopy.setEnabled(enable);
            holder.flCopy.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    private void initPreviousInputForPriceSKU(ImageBaseHolder holder, AnswerModel answerModel, Context context) {
        String prevSKU = answerModel.prevYesNoSKU;
        String prevPrice = answerModel.prevYesNoPrice;

        boolean enablePreSKU = prevSKU != null && !prevSKU.isEmpty();
        boolean enablePrePrice = prevPrice != null && !prevPrice.isEmpty();

        // Each label uses INVISIBLE rather than GONE when it has no value, so the row keeps its
        // height.
        if (holder.tvPrevNumber != null) {
            if (enablePreSKU) {
                holder.tvPrevNumber.setText(String.format(context.getResources().getString(R.string.previous_qty), formatValue(prevSKU)));
                holder.tvPrevNumber.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevNumber.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.tvPrevPrice != null) {
            if (enablePrePrice) {
                holder.tvPrevPrice.setText(String.format(context.getResources().getString(R.string.previous_qty), formatValue(prevPrice)));
                holder.tvPrevPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevPrice.setVisibility(View.INVISIBLE);
            }
        }

        // The copy control appears only when the flag is on and at least one previous value
        // exists.
        boolean isShowCopy = isShowCopyButton && (enablePreSKU || enablePrePrice);
        if (holder.flCopy != null) {
            holder.flCopy.setVisibility(isShowCopy ? View.VISIBLE : View.GONE);
            if (isShowCopy) {
                holder.flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setText runs the field's watcher, so copying also reformats the value
                        // and stores it in the row's AnswerModel.
                        if (enablePreSKU && holder.et_number != null) {
                            holder.et_number.setText(prevSKU);
                        }
                        if (enablePrePrice && holder.et_price != null) {
                            holder.et_price.setText(prevPrice);
                        }
                    }
                });
            }
        }
    }


    /**
     * A single label shows the previous quantity if it exists, otherwise the previous price.
     * Example: quantity "" and price "12" shows 12.
     */
    private void initPreviousInputForOneOfThem(ImageBaseHolder holder, AnswerModel answerModel, Context context) {
        String prevSKU = answerModel.prevYesNoSKU;
        String prevPrice = answerModel.prevYesNoPrice;

        boolean enablePreSKU = prevSKU != null && !prevSKU.isEmpty();
        boolean enablePrePrice = prevPrice != null && !prevPrice.isEmpty();
        String combinedString = enablePreSKU ? prevSKU : prevPrice;

        if (holder.tvPrevNumber != null) {
            if (enablePreSKU || enablePrePrice) {
                holder.tvPrevNumber.setText(String.format(context.getResources().getString(R.string.previous_qty), formatValue(combinedString)));
                holder.tvPrevNumber.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevNumber.setVisibility(View.INVISIBLE);
            }
        }
        boolean isShowCopy = isShowCopyButton && (enablePreSKU || enablePrePrice);
        if (holder.flCopy != null) {
            holder.flCopy.setVisibility(isShowCopy ? View.VISIBLE : View.GONE);
            if (isShowCopy) {
                holder.flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // copy value to number
                        if (holder.et_number != null) {
                            // The chosen value is always copied into the number field, which
                            // stores into number or content2 depending on that field's watcher.
                            holder.et_number.setText(enablePreSKU ? prevSKU : prevPrice);
                        }
                    }
                });
            }
        }

    }

    /**
     * Formats a previous value the same way the number watcher formats input, but returns it
     * instead of editing a field. Example: "1234.5678" gives "1,234.56".
     */
    private String formatValue(String inputtedStr) {
        if (inputtedStr != null && !TextUtils.isEmpty(inputtedStr)) {
            NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
            ((DecimalFormat) formatter).applyPattern("###,###.###");
            try {
                String result;
                if (inputtedStr.equals(".")) {
                    result = "0.";
                } else if (!inputtedStr.contains(".")) {
                    // Text with no digits, such as "abc", leaves an empty string to parse; the
                    // catch below then returns "".
                    result = formatter.format(Double.parseDouble(inputtedStr.replaceAll("[^\\d]", "")));
                } else {
                    String decimalPart;
                    try {
                        decimalPart = inputtedStr.substring(inputtedStr.indexOf(".") + 1);
                        if (decimalPart.length() > 2)
                            decimalPart = decimalPart.substring(0, 2);
                    } catch (Exception e) {
                        decimalPart = "";
                    }
                    double number = Double.parseDouble(inputtedStr.substring(0, inputtedStr.indexOf(".")).replaceAll("[^\\d]", ""));
                    result = formatter.format(number) + "." + decimalPart;
                }
                return result;
            } catch (NumberFormatException e) {
                return "";
            }
        }
        return "";
    }
}
