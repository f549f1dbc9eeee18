/*
 * A sale-out question view. It binds child views of fragment_sale_out into public fields and gives
 * the box and unit inputs a text watcher that reformats typed numbers. Columns are sized in tenths
 * of a width derived from count_title. The previous-box and previous-unit columns are shown only
 * when the model asks for them. The number of visible numeric columns decides how wide the brand
 * and title columns are. Every edit of the box or unit field ends by notifying the item-change
 * listener.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.Log;
import com.owner.torraro.R;

import java.text.NumberFormat;
import java.util.Locale;

public class SaleOutView extends BaseQuestionView{

    private ItemActionChangeListener itemActionChangeListener;

    public TextView tv_product_title;
    public TextView tv_expiration_info;
    public RecyclerView rc;
    public LinearLayout svPullDownSaleOutSurvey;
    public RecyclerView rvSaleOutSurvey;
    public TextView tv_brand_pull;
    public TextView tv_brand;
    public TextView tv_product_title_pull;
    public TextView tv_unit_pull;
    public TextView tv_box_pull;
    public TextView tv_box;
    public TextView tv_unit;
    public AppCompatSpinner sp1;
    public AppCompatSpinner sp2;
    public EditText etBox;
    public EditText etUnit;
    public TextView et1;
    public TextView et2;
    public RelativeLayout rlTempSave;
    public FrameLayout rlTxt2;
    public HorizontalScrollView llResultList;
    public HorizontalScrollView llGridSaleOutSurvey;
    /**
     * The constructor replaces this with count_title - 20 before any handleWidth call.
     */
    private int screenWidth = 1080;
    /**
     * English-locale formatter, so integers are grouped with commas, e.g. 1234567 becomes
     * "1,234,567".
     */
    private NumberFormat nf2;
    private class MyTextWatcher implements TextWatcher{
        private EditText et_number;
        /**
         * Reentrancy guard: setText inside afterTextChanged fires the watcher again, and the flag
         * makes that nested call return at once.
         */
        boolean isEdiging;

        MyTextWatcher(EditText et_number) {
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(isEdiging){
                return;
            }
            isEdiging = true;
            String value = s.toString();
            // Empty text is not reformatted, but the listener is still notified.
            if(!value.equals("")){
                try {
                    // A lone "." becomes "0.".
                    if(value.equals(".")){
                        value = "0.";
                    }else{
                        if(!value.contains(".")){
                            // Regrouping happens only when there is no minus sign and
                            // allow_negative_qty is "0". Non-digits, including earlier commas, are
                            // stripped first, e.g. "1,2345" gives 12345 and then "12,345".
                            // Otherwise the text stays as typed.
                            if(!value.contains("-") && "0".equals(mQuestionModel.allow_negative_qty)) {
                                // If stripping leaves nothing, e.g. ",", parseDouble throws and
                                // the catch clears the field.
                                double parsed = Double.parseDouble(value.replaceAll("[^\\d]", ""));
                                value = nf2.format(parsed);
                            }
                        } else {
                            // Decimal case: the part after the first dot is cut to two digits and
                            // the left part is regrouped like an integer, so "1234.567" becomes
                            // "1,234.56".
                            final int indexOfDot = value.indexOf(".");
                            String rightValue;
                            try {
                                rightValue = value.substring(indexOfDot + 1);
                                if(rightValue.length() > 2){
                                    rightValue = rightValue.substring(0,2);
                                }
                            }catch (Exception exx){
                                rightValue = "";
                            }
                            String leftValue;
                            if(!value.contains("-") && "0".equals(mQuestionModel.allow_negative_qty)) {
                                // A value starting with a dot, such as ".5", leaves an empty left
                                // part, so parsing throws and the field is cleared.
                                double parsed = Double.parseDouble(value.substring(0,value.indexOf(".")).replaceAll("[^\\d]", ""));
                                leftValue = nf2.format(parsed);
                            }else{
                                leftValue = value.substring(0,value.indexOf("."));
                            }
                            value = leftValue+ "." +rightValue;
                        }
                    }
                    // Rewriting the text re-enters the guarded watcher, and the cursor is moved to
                    // the end.
                    et_number.setText(value);
                    et_number.setSelection(value.length());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    et_number.setText("");
                }
            }
            // The guard is reset before notifying, so the next user edit is formatted again.
            isEdiging = false;
            handleItemChange();
        }
    }

    public SaleOutView(final Activity activity, String id, String question, String url,
                       QuestionModel questionModel, String categoryImage, String questionVideoUrl, int count_title) {
        super(activity, R.layout.fragment_sale_out, id, question, url, categoryImage, questionVideoUrl, questionModel);
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        // Base width for column sizing: count_title 1020 gives 1000, so a weight-2 column is 200
        // px.
        screenWidth = (count_title - 20);
        et1 =  view.findViewById(R.id.et1);
        et2 =  view.findViewById(R.id.et2);
        etBox = view.findViewById(R.id.et_box);
        etUnit = view.findViewById(R.id.et_unit);
        // "1" switches both inputs to signed decimal entry; otherwise they keep the layout's input
        // type.
        if(questionModel.allow_negative_qty.equals("1")) {
            etBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etUnit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        etBox.addTextChangedListener(new MyTextWatcher(etBox));
        etUnit.addTextChangedListener(new MyTextWatcher(etUnit));
         tv_box_pull = view.findViewById(R.id.tv_box_pull);
         tv_box = view.findViewById(R.id.tv_box);
         tv_unit_pull = view.findViewById(R.id.tv_unit_pull);
         tv_unit = view.findViewById(R.id.tv_unit);
         tv_product_title_pull = view.findViewById(R.id.tv_product_title_pull);
        tv_product_title = view.findViewById(R.id.tv_product_title);
        tv_expiration_info = view.findViewById(R.id.tv_expiration_info);
        tv_brand = view.findViewById(R.id.tv_brand);
        tv_brand_pull = view.findViewById(R.id.tv_brand_pull);
         sp1 =  view.findViewById(R.id.sp1);
         sp2 =  view.findViewById(R.id.sp2);
         rlTempSave =  view.findViewById(R.id.rlTempSave);
         rlTxt2 =  view.findViewById(R.id.rlTxt2);
         rc =  view.findViewById(R.id.rc);
         svPullDownSaleOutSurvey = view.findViewById(R.id.svPullDownSaleOutSurvey);
        rvSaleOutSurvey = view.findViewById(R.id.rvSaleOutSurvey);
        llGridSaleOutSurvey = view.findViewById(R.id.ll_grid_sale_out_survey);
        llResultList = view.findViewById(R.id.ll_result_list);
        View tv_pre_unit_pull = view.findViewById(R.id.tv_pre_unit_pull);
        View tv_pre_box_pull = view.findViewById(R.id.tv_pre_box_pull);
        View tv_pre_box = view.findViewById(R.id.tv_pre_box);
        View tv_pre_unit = view.findViewById(R.id.tv_pre_unit);
        View tv_delete_pull = view.findViewById(R.id.tv_delete_pull);
        // Visibility is set before handleWidth because handleWidth leaves non-visible views
        // untouched.
        showAndHidePreviousBox(tv_pre_unit_pull,questionModel.isPrevUnit());
        showAndHidePreviousBox(tv_pre_box_pull,questionModel.isPrevBox());
        showAndHidePreviousBox(tv_pre_box,questionModel.isPrevBox());
        showAndHidePreviousBox(tv_pre_unit,questionModel.isPrevUnit());
        int temp = 2;//default width min
        handleWidth(tv_pre_box,temp);
        handleWidth(tv_pre_unit,temp);
        handleWidth(tv_box,temp);
        handleWidth(tv_unit,temp);
        handleWidth(tv_delete_pull,1);
        handleWidth(tv_pre_box_pull,temp);
        handleWidth(tv_pre_unit_pull,temp);
        handleWidth(tv_unit_pull,temp);
        handleWidth(tv_box_pull,temp);
        // Counts the numeric columns that are shown: previous unit, previous box, box and unit.
        int countColumn = 0;
        if(questionModel.isPrevUnit()){
            countColumn++;
        }
        if(questionModel.isPrevBox()){
            countColumn++;
        }
        if(questionModel.show_box.equals("1")){
            countColumn++;
        }
        if(questionModel.show_unit.equals("1")){
            countColumn++;
        }
        Log.e("Ramo", "countColumn: "+countColumn );
        Log.e("Ramo", "screenWidth: "+screenWidth );
        // With 0 or 1 numeric columns, brand, pull title and title get 3, 4 and 5 tenths. With 2
        // or more, they get 2, 3 and 4.
        if(countColumn <= 2){
            // Fewer columns leave more width for brand and product title
            int w_brand = 3;
            int w_big = 4;
            int w_title = 5;
            if(countColumn == 2){
                w_brand = 2;
                w_big = 3;
                w_title = 4;
            }
            handleWidth(tv_brand_pull,w_brand);
            handleWidth(tv_product_title_pull,w_big);
            handleWidth(tv_brand,w_brand);
            handleWidth(tv_product_title,w_title);
        }else{
            handleWidth(tv_brand_pull,2);
            handleWidth(tv_product_title_pull,3);
            handleWidth(tv_brand,2);
            handleWidth(tv_product_title,4);
        }
    }

    /**
     * Sets the view's width to index tenths of screenWidth, dividing first: screenWidth 1055 and
     * index 3 give 105*3 = 315, and the remainder is dropped. Views that are not VISIBLE keep
     * their width, and the view must already have layout params.
     */
    private void handleWidth(View view,int index){
        if(view.getVisibility() != View.VISIBLE){
            return;
        }
        int temp = (screenWidth/10)*index;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = temp;
        view.setLayoutParams(layoutParams);
    }

    private void showAndHidePreviousBox(View view, boolean value){
        if(value){
            view.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so a hidden column takes no space.
            view.setVisibility(View.GONE);
        }
    }


    public void changeBrandName(String main_product){
        // Only "0" relabels the brand column and hint as category; any other value leaves them as
        // they are.
        if(main_product.equals("0")){
            tv_brand.setText(getResources().getString(R.string.key_category));
            tv_brand_pull.setText(getResources().getString(R.string.key_category));
            et1.setHint(getResources().getString(R.string.key_select_category));
        }
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        if (this.itemActionChangeListener != null) {
            this.itemActionChangeListener.onItemChanged();
        }
    }


}
