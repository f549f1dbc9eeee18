/*
 * Binds each vertical answer of a yes/no product question into a row. A row holds a toggle, labels
 * and hints from the QuestionSetting, and optionally a product code, a gross price and an image.
 * setQuestionModel splits the model's answers by content type into lstAnswer and
 * lstHorizontalAnswer. setData and setListAnswerEnhance instead replace the lists directly.
 * bindBaseViewHolder reads both questionModel and lstAnswer, so one of these setters must run
 * before any row is bound.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * include_productcode set and not "0" => show product code;
 **/
public class RVAdapterYesNoListProductQuestion extends RVAdapterYesNoQuestion {
    public RVAdapterYesNoListProductQuestion(Context activity) {
        super(activity);
    }

    @Override
    @SuppressLint("SetTextI18n")
    void bindBaseViewHolder(RecyclerView.ViewHolder holder, final int position, QuestionSetting currentSetting) {
        ImageBaseHolder vh = (ImageBaseHolder) holder;
        // Reset first so a recycled row never keeps the previous answer's toggle state.
        vh.ctv_yes_no.setNeutral();
        boolean isShowYesNoNeutral = false;
        // A yn_default of "-1" selects three-state mode, where neutralStatus decides yes, no or
        // neutral. Any other value uses the two-state isChosen flag.
        if (!TextUtils.isEmpty(currentSetting.yn_default) && currentSetting.yn_default.equals("-1"))
            isShowYesNoNeutral = true;
        vh.ctv_yes_no.setYesText(currentSetting.text_yes);
        vh.ctv_yes_no.setNoText(currentSetting.text_no);
        vh.et_free_text.setHint(currentSetting.text_free);
        vh.et_price.setHint(currentSetting.text_price);
        vh.et_number.setHint(currentSetting.text_sku);
        if (isShowYesNoNeutral && !vh.ctv_yes_no.isChecked())
            vh.ctv_yes_no.setNeutral();
        vh.tv_category.setText(lstAnswer.get(position).getContent());
        if (isShowYesNoNeutral) {
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES)
                vh.ctv_yes_no.setChecked(true);
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_NO)
                vh.ctv_yes_no.setChecked(false);
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_DEFAULT)
                vh.ctv_yes_no.setNeutral();
        } else {
            vh.ctv_yes_no.setChecked(lstAnswer.get(position).isChosen);
        }
        if (questionModel.include_productcode != null && !questionModel.include_productcode.equals("0")) {
            vh.tv_product_code.setText(lstAnswer.get(position).code);
            vh.tv_product_code.setVisibility(View.VISIBLE);
        } else {
            vh.tv_product_code.setVisibility(View.GONE);
        }
        // Integer.valueOf throws on a null or non-numeric order_pricing_separately. Any value of 1
        // or more shows the price, formatted by decimalFormat and followed by a space and
        // price_unit.
        int order_parcing_separately = Integer.valueOf(questionModel.order_pricing_separately);
        if (order_parcing_separately >= 1) {
            double price = AppUtils.convertStringToDouble(lstAnswer.get(position).price_gross);
            String priceStr = FlexibleYesNoAdapter.Companion.decimalFormat(price);
            vh.tv_price.setVisibility(View.VISIBLE);
            vh.tv_price.setText(priceStr + " " + lstAnswer.get(position).price_unit);
        } else {
            vh.tv_price.setVisibility(View.GONE);
        }
        // Either container may be absent from the inflated layout, so each one is null-checked.
        // The margin view shows exactly when the image area is hidden.
        if (YesNoQuestionHelper.Companion.enableImage(questionModel.inputtype)) {
            if (vh.constImage != null)
                vh.constImage.setVisibility(View.VISIBLE);
            if (vh.marginView != null)
                vh.marginView.setVisibility(View.GONE);
            // An empty image string, or the literal text "null", loads the no_photo placeholder
            // instead.
            if (!TextUtils.isEmpty(lstAnswer.get(position).getImageContent()) && !lstAnswer.get(position).getImageContent().equals("null")) {
                AppUtils.loadImageToImageView(mActivity, vh.imgFinished, lstAnswer.get(position).getImageContent(), false);
            } else {
                Glide.with(mActivity).load(R.drawable.no_photo).into(vh.imgFinished);
            }
        } else {
            if (vh.constImage != null)
                vh.constImage.setVisibility(View.GONE);
            if (vh.marginView != null)
                vh.marginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setQuestionModel(QuestionModel model) {
        this.questionModel = model;
        for (int j = 0; j < questionModel.getLstAnswer().size(); j++) {
            if (questionModel.getLstAnswer().get(j).getContentType().equals("h")) {
                lstHorizontalAnswer.add(questionModel.getLstAnswer().get(j));
            } else if (questionModel.getLstAnswer().get(j).getContentType().equals("v")) {
                lstAnswer.add(questionModel.getLstAnswer().get(j));
            }
        }
    }

    @Override
    public void setOrder(int mOrder) {
        order = mOrder;
    }

    /**
     * Stores the caller's lists by reference and does not refresh the view.
     */
    public void setData(QuestionModel model, List<AnswerModel> lstAns, ArrayList<AnswerModel> lsthorizontalAns) {
        this.questionModel = model;
        this.lstAnswer = lstAns;
        this.lstHorizontalAnswer = lsthorizontalAns;
    }

    /**
     * When product codes are shown, null codes become empty strings so the code view gets text.
     * The whole list is then rebound.
     */
    public void setListAnswerEnhance(List<AnswerModel> lstAnswer) {
        this.lstAnswer = lstAnswer;
        if (lstAnswer != null && questionModel != null && questionModel.include_productcode != null && !questionModel.include_productcode.equals("0"))
            for (int i = 0; i < this.lstAnswer.size(); i++) {
                if(this.lstAnswer.get(i).code==null)
                    this.lstAnswer.get(i).code="";
            }
        notifyDataSetChanged();
    }
}
