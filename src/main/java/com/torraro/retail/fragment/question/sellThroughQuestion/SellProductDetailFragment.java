/*
 * Shows one product of a sell-through order question and lets the user set its quantity and, when
 * dynamic pricing is on, its price. The product object comes from the arguments and is edited in
 * place by the +/- buttons and by the text watchers. Choosing it stores it in the question's
 * chosenItems and returns to the order list at the saved scroll position. A receiver registered
 * for the whole fragment lifetime handles the back broadcast. Open and closed broadcasts bracket
 * the fragment's life, and saveData turns the chosen items into a stored answer record.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.SquareImageViewPagerAdapter;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.masan.adapter.POMultipleAdapter;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.google.gson.Gson;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SellProductDetailFragment extends BaseQuestionFragment {
    // region Member Variable
    @BindView(R.id.tv_gift_parent)
    TextView tv_gift_parent;
    @BindView(R.id.et_num_of_product)
    EditText et_num_of_product;
    @BindView(R.id.cp_indicator)
    CirclePageIndicator cp_indicator;
    @BindView(R.id.vp_images)
    ViewPager vp_images;
    @BindView(R.id.tv_product_name)
    TextView tv_product_name;
    @BindView(R.id.tv_product_code)
    TextView tv_product_code;
    @BindView(R.id.tv_description_detail)
    TextView tv_description;
    @BindView(R.id.tv_init_price)
    TextView tv_init_price;
    @BindView(R.id.tv_currency_unit_init)
    TextView tv_currency_unit_init;
    @BindView(R.id.et_price)
    EditText et_price;
    @BindView(R.id.tv_currency_unit)
    TextView tv_currency_unit;
    @BindView(R.id.rl_view_pager)
    RelativeLayout rl_view_pager;
    /**
     * Edited in place by the +/- buttons and by both text watchers. This same instance is what
     * tvChooseClicked adds to chosenItems.
     */
    SubCategoryChild subCategoryChild;
    QuestionModel questionModel;
    View rootView;
    SurveyQuestionActivity activity;
    /**
     * Keeps registerReceiver and unRegisterReceiver idempotent, so the receiver is never
     * registered or unregistered twice.
     */
    boolean isRegisterReceiver;
    private BroadcastReceiver onBackClickedReceiver;
    IntentFilter onBackClickedFilter;
    /**
     * Passed back to showPOQuestion so the order list reopens at the position it had.
     */
    private int scrollPos;
    /**
     * English-locale formatter used by the watchers, so grouping always uses commas (12345 becomes
     * "12,345") whatever the device locale.
     */
    NumberFormat nf2;

    /**
     * Captured when the view is created; saveData uses it for the answer's pubdate.
     */
    public Calendar calendar;

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so back presses are heard for the
        // fragment's whole lifetime, not just while its view exists. activity is already set by
        // onAttach, which runs before onCreate.
        onBackClickedFilter = new IntentFilter("productDetailBackButtonClicked");
        onBackClickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives before onCreateView has set questionModel is ignored.
                if (questionModel == null || activity == null) {
                    return;
                }

                if (activity.isMultipleQuestionAtOne()) {
                    activity.showMultipleQuestionFragment();
                } else {
                    activity.showPOQuestion(questionModel, scrollPos);
                }

            }
        };
        registerReceiver();
    }

    // region Overriding Method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sell_product_detail, container, false);
        ButterKnife.bind(this, rootView);
        // Created before initData because the watchers that initData attaches use it.
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        try {
            calendar = Calendar.getInstance();
            activity = ((SurveyQuestionActivity) getActivity());
            // The base question is the default; a non-null "question" argument replaces it.
            if (mQuestionModel != null) questionModel = mQuestionModel;
            if (getArguments() != null) {
                subCategoryChild = (SubCategoryChild) getArguments().getSerializable("subCategoryChild");
                if (getArguments().getSerializable("question") != null) {
                    QuestionModel send = (QuestionModel) getArguments().getSerializable("question");
                    if (send != null) {
                        questionModel = send;
                    }
                }
                // Defaults to 0 when the argument is absent.
                scrollPos = getArguments().getInt("scrollPos");
            }

            // Tells listeners the detail screen is open for this question; onDestroy sends the
            // same action with isOpenFragment false.
            Intent intent = new Intent("sellThroughProductDetailFragment");
            intent.putExtra("questionName", questionModel.getName());
            intent.putExtra("isOpenFragment", true);
            activity.sendBroadcast(intent);

            initData();
        } catch (Exception ex) {

        }
        return rootView;
    }

    // endregion

    // region  Method

    private void initData() {
        // The image pager is hidden when there are no thumbnails, and the page indicator only
        // appears with two or more.
        if (subCategoryChild.thumbnail == null || subCategoryChild.thumbnail.size() == 0) {
            rl_view_pager.setVisibility(View.GONE);
        } else {
            rl_view_pager.setVisibility(View.VISIBLE);
            SquareImageViewPagerAdapter adapter = new SquareImageViewPagerAdapter(activity, subCategoryChild.thumbnail);
            vp_images.setAdapter(adapter);
            if (subCategoryChild.thumbnail != null && subCategoryChild.thumbnail.size() == 1) {
                cp_indicator.setVisibility(View.GONE);
            } else {
                cp_indicator.setViewPager(vp_images);
                cp_indicator.setVisibility(View.VISIBLE);
            }
        }
        // Prefill rules for the price: a price equal to the initial price is left blank when
        // pricing is separate, so the user must type one. Example: init "10", price "10" and
        // separate pricing "1" gives a blank field, while price "12" shows 12 formatted. A zero
        // price that differs from the initial price shows blank only when price_gross is blank,
        // otherwise "0".
        double initPrice = AppUtils.convertStringToDouble(subCategoryChild.init_price);
        double price_gross = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
        if (price_gross == 0) {
            if (price_gross == initPrice) {
                if (!questionModel.order_pricing_separately.equals("1"))
                    et_price.setText(AppUtils.formatDecimalNumber(subCategoryChild.price_gross));
                else
                    et_price.setText("");
            } else {
                if (subCategoryChild.price_gross != null && subCategoryChild.price_gross.trim().length() == 0)
                    et_price.setText("");
                else
                    et_price.setText("0");
            }
        } else {
            if (price_gross != initPrice) {
                et_price.setText(AppUtils.formatDecimalNumber(subCategoryChild.price_gross));
            } else {
                if (!questionModel.order_pricing_separately.equals("1"))
                    et_price.setText(AppUtils.formatDecimalNumber(subCategoryChild.price_gross));
                else
                    et_price.setText("");
            }
        }

        // The price is editable, and its watcher attached, only when dynamic_price is "1";
        // otherwise price_gross keeps its prefilled value.
        if (questionModel.dynamic_price != null && questionModel.dynamic_price.equals("1")) {
            et_price.setEnabled(true);
            et_price.addTextChangedListener(new MyCustomEditTextListener(et_price, true));
        } else {
            et_price.setEnabled(false);
        }

        // With separate pricing, the initial price and its unit are shown next to the editable
        // price.
        if (questionModel.order_pricing_separately.equals("1")) {
            tv_init_price.setText(nf2.format(initPrice));
            tv_init_price.setVisibility(View.VISIBLE);
            tv_currency_unit_init.setVisibility(View.VISIBLE);
            tv_currency_unit_init.setText(subCategoryChild.price_unit);
        } else {
            tv_init_price.setVisibility(View.GONE);
            tv_currency_unit_init.setVisibility(View.GONE);
        }
        tv_currency_unit.setText(subCategoryChild.price_unit);
        tv_product_name.setText(subCategoryChild.name);
        if (subCategoryChild.code == null || subCategoryChild.code.trim().length() <= 0) {
            tv_product_code.setVisibility(View.GONE);

        } else {
            tv_product_code.setText(subCategoryChild.code);
            tv_product_code.setVisibility(View.VISIBLE);
        }

        if (subCategoryChild.description == null || subCategoryChild.description.trim().length() <= 0) {
            tv_description.setVisibility(View.GONE);
        } else {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(subCategoryChild.description);
        }
        // The quantity is prefilled only when positive. The watcher is added after this setText,
        // so the prefill does not run through it.
        double unit = subCategoryChild.unit;
        if (unit > 0)
            et_num_of_product.setText(AppUtils.formatDecimalNumber(String.valueOf(unit)));
        et_num_of_product.addTextChangedListener(new MyCustomEditTextListener(et_num_of_product, false));

        // The gift-parent label is filled by the order-list adapter's shared helper from the same
        // product.
        POMultipleAdapter.Companion.showGiftParent(tv_gift_parent, subCategoryChild);
    }

    // endregion

    // region Action Evnet

    @OnClick(R.id.tv_decrease)
    public void tvDecreaseClicked() {
        // Quantity never goes below 0. setText runs the quantity watcher, which parses the text
        // and writes unit back.
        if (subCategoryChild.unit > 0) {
            subCategoryChild.unit--;
            double unit = subCategoryChild.unit;
            et_num_of_product.setText(AppUtils.formatDecimalNumber(String.valueOf(unit)));
        }
    }

    @OnClick(R.id.tv_increase)
    public void tvIncreaseClicked() {
        // There is no upper bound here; the watcher again reparses the new text into unit.
        subCategoryChild.unit++;
        double unit = subCategoryChild.unit;
        et_num_of_product.setText(AppUtils.formatDecimalNumber(String.valueOf(unit)));
    }

    @OnClick(R.id.tv_choose)
    public void tvChooseClicked() {
        // Choosing needs a positive quantity and a non-blank price; otherwise a prompt to enter
        // the quantity is shown.
        if (subCategoryChild.unit <= 0 || subCategoryChild.price_gross == null || subCategoryChild.price_gross.trim().length() == 0) {
            DialogUtils.showAlertDialogOneButton(activity, getString(R.string.key_input_quantity), null, true);
        } else {
            if (questionModel.chosenItems == null) {
                questionModel.chosenItems = new ArrayList<>();
                questionModel.chosenItems.add(subCategoryChild);
            } else {
                // Entries whose brand id and id both match are removed, so the appended product
                // replaces them and moves to the end of the list.
                for (int i = 0; i < questionModel.chosenItems.size(); i++) {
                    if (questionModel.chosenItems.get(i).getBrandid().equals(subCategoryChild.getBrandid())
                            && questionModel.chosenItems.get(i).id.equals(subCategoryChild.id)) {
                        questionModel.chosenItems.remove(i);
                    }
                }
                questionModel.chosenItems.add(subCategoryChild);
            }
            activity.showPOQuestion(questionModel, scrollPos);
        }
    }

    /**
     * Both onAttach overloads cast the host, so the fragment can only be attached to a
     * SurveyQuestionActivity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SurveyQuestionActivity) context;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (SurveyQuestionActivity) activity;
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        // Announces that the detail screen closed before the receiver is removed.
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        activity.sendBroadcast(intent);
        unRegisterReceiver();
        super.onDestroy();
    }

    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            activity.registerReceiver(onBackClickedReceiver, onBackClickedFilter);
        }
    }

    public void unRegisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(onBackClickedReceiver);
        }
    }

    /**
     * Formats the typed number and stores it as the product's price or quantity
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;
        /**
         * true makes the watcher write price_gross as formatted text; false makes it write unit as
         * a number.
         */
        boolean isChangePrice;
        /**
         * setText inside afterTextChanged fires the watcher again, so this flag makes that nested
         * call return at once.
         */
        boolean isEdiging;

        public MyCustomEditTextListener(EditText et_number, boolean isChangePrice) {
            this.et_number = et_number;
            this.isChangePrice = isChangePrice;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (isEdiging) {
                return;
            }
            isEdiging = true;
            double unit = 0;
            String price_gross = "";
            String number = s.toString();
            // Empty text resets the stored value: price to "" and quantity to 0.
            if (number != null && !number.equals("")) {
                try {
                    // A lone dot becomes "0." and leaves unit at 0.
                    if (number.equals(".")) {
                        price_gross = "0.";
                    } else if (number.indexOf(".") == -1) {
                        unit = Double.parseDouble(number.replaceAll("[^\\d]", ""));
                        price_gross = String.valueOf(nf2.format(unit));
                    } else {
                        // With a dot, at most two decimals are kept, and the text after the dot is
                        // appended unformatted. "1234.567" becomes "1,234.56", and "1234." stays
                        // "1,234." so typing can go on.
                        String last = "";
                        try {
                            last = number.substring(number.indexOf(".") + 1);
                            if (last.length() > 2) {
                                last = last.substring(0, 2);
                            }
                        } catch (Exception ex) {

                        }

                        // When no digit comes before the dot (".5") parseDouble throws, the catch
                        // clears the field, and the stored value becomes "" or 0.
                        double integerPart = Double.parseDouble(number.substring(0, number.indexOf(".")).replaceAll("[^\\d]", ""));

                        price_gross = String.valueOf(nf2.format(integerPart)) + "." + last;
                        unit = AppUtils.convertStringToDouble(price_gross);
                    }
                    et_number.setText(price_gross);
                    // Moves the cursor to the end of the rewritten text.
                    et_number.setSelection(price_gross.length());

                } catch (NumberFormatException nex) {
                    nex.printStackTrace();
                    et_number.setText("");
                }
                // The price is stored as the displayed string, grouping commas included; the
                // quantity is stored as the parsed number.
                if (isChangePrice) {
                    subCategoryChild.price_gross = price_gross;
                } else {
                    subCategoryChild.unit = unit;
                }
            } else {
                if (isChangePrice) {
                    subCategoryChild.price_gross = "";
                } else {
                    subCategoryChild.unit = 0;
                }
            }
            // Cleared only here, after the rewrite, so the nested setText calls above are skipped.
            isEdiging = false;
        }
    }
    // endregion

    // region Control Flow

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        // Returns null without any validation or submission.
        return null;
    }

    // endregion

    @Override
    protected void initDataQuestion() {

    }

    public void saveData() {
        try {
            // Nothing is written unless at least one product was chosen.
            if (questionModel.chosenItems != null && questionModel.chosenItems.size() > 0) {
                ArrayList<PostAnswerAnswerModel> answerAnswerModels = new ArrayList<>();
                if (questionModel.chosenItems != null) {
                    for (int i = 0; i < questionModel.chosenItems.size(); i++) {
                        // One answer per chosen item: brand id, item id, quantity as text, with
                        // the typed price sent as price_custom.
                        PostAnswerAnswerModel item = new PostAnswerAnswerModel(questionModel.chosenItems.get(i).getBrandid(), questionModel.chosenItems.get(i).id, String.valueOf(questionModel.chosenItems.get(i).unit), null);
                        item.price_custom = questionModel.chosenItems.get(i).price_gross;
                        answerAnswerModels.add(item);
                    }
                }
                // pubdate is day/month/year with zero padding. Calendar months start at 0, hence
                // the +1 and the < 9 test: index 8 gives "09", index 9 gives "10".
                PostAnswerQuestionModel model = new PostAnswerQuestionModel("" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar.get(Calendar.DAY_OF_MONTH)) + "/" + (calendar.get(Calendar.MONTH) < 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR), questionModel.inputtype, "" + questionModel.imageonly, questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(), "" + questionModel.endQuestion, answerAnswerModels, this.questionModel.getType(), mQuestionModel.currentAudioName);

                // Survey and session fields come from the current task in DataSingletonHelper. A
                // null questionAnswered becomes an empty array, and a missing store location
                // becomes "0".
                PostAnswerModel answerModel =
                        new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), questionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, model, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0]), DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);
                QuestionDataModel questionDataModel = new QuestionDataModel();
                questionDataModel.pubdate = answerModel.questions.pubdate;
                questionDataModel.surveyid = answerModel.surveyid;
                questionDataModel.panelistid = answerModel.panelistid;
                questionDataModel.questionid = answerModel.questions.questionid;
                // Only the question part of the answer is serialized as JSON into useranswer.
                questionDataModel.useranswer = new Gson().toJson(answerModel.questions);
                // finalcheck falls back to "0" when the question has none.
                if (questionModel == null || questionModel.finalCheck == null || questionModel.finalCheck.equals("")) {
                    questionDataModel.finalcheck = "0";
                } else {
                    questionDataModel.finalcheck = questionModel.finalCheck;
                }
                // The answer record is written to the local database through the app's helper.
                AppHelper.dbHelper.createQuestionRecord(questionDataModel);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean isAnswerChanged() {
        // Always reports no change.
        return false;
    }

    @Override
    protected boolean isShowVideo() {
        // Always false, so no video is shown for this question.
        return false;
    }

}
