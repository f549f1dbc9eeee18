/*
 * Holds one survey question as Gson reads it from server JSON, plus fields that hold the answer
 * data entered for it. The class has an explicit no-arg constructor, so field initializers such as
 * show_box "0" or maxanswer "10" stay in place when a key is absent from the JSON. The flat
 * raw_categories rows are regrouped on demand into three views: a category-to-brand tree, a flat
 * product list, and brand-grouped sale-out answers. Each view is cached after its first build.
 * Small predicates read string flags such as type, show, show_prev_qty and list_in_product to
 * decide how the question behaves.
 */
package com.torraro.retail.models;

import android.text.TextUtils;
import android.util.Log;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.TaskListOfflineModel.UrlimageModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.models.parser.ContradictionSetting;
import com.torraro.retail.models.parser.ShowCondition;
import com.torraro.retail.models.sellThroughModel.NewCategory;
import com.torraro.retail.models.sellThroughModel.SubCategory;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.models.storePerformance.ShareModel;
import com.torraro.retail.models.summary.Summary;
import com.torraro.retail.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionModel implements Serializable, Cloneable {

    /**
     * Fixed id for Java serialization; changing it makes instances serialized with the old id fail
     * to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 8328929678003148856L;
    /**
     * show_box starts as "0", so isPrevBox stays false unless the JSON supplies "1".
     */
    public String show_box = "0", expiration_content = "";
    /**
     * Only show_unit, compare_by_product and main_product get defaults here; the other fields on
     * this line start null.
     */
    public String checkin, date_format, show_soa, generate_order_id, show_delivery_date, order_repeating, show_unit = "0", compare_by_product = "0", main_product = "1";
    public String choose;
    public String currentDate;
    public String address;
    public String price_type;
    public String unit;
    public String answerID = "";
    public String comment;
    public String order_id;
    public String data_redo_order_id;
    public String skip = "";
    public String currentAudioName;
    public Boolean isCheckIgnore = true;
    public String finalCheck;
    public int isBaseQuestion = 0;
    public int keypadType = 0;
    public String typeFilter = "";
    public String maxanswer = "10";
    public String inputtype;
    public String basic;
    public String show_photo_icon = "1";
    public String value;
    public String authentication_type,has_input_confirm,calculate_amount, answer_content;
    public boolean isLast = false;
    public boolean isCheckFake;
    public String numbertitle;
    public String audioquestion;
    public int allow_decimal;
    public boolean isShowTitle;
    public List<String> storeImages;
    public ArrayList<String> ownerImages, description_images;
    public String storeTracking;
    public int endSurvey;
    public String ismatrixbar;
    public int endQuestion;
    public int isHonest = -1;
    public int result = -1;
    public String lastquestion;
    public String otherComment;
    public String po_comment;
    public String po_comment_content;
    public String description_flg;
    /**
     * These limits are kept as strings and start explicitly null; nothing in this class parses
     * them as numbers.
     */
    public String answerlengthmin = null, value_min = null, value_max = null;
    public String incentive_data, incentive;
    /**
     * data_redo and dataRedoObject are created up front, so callers can add to them on a freshly
     * constructed model without a null check.
     */
    public List<AnswerSaleOut> data_redo = new ArrayList<>();
    public DataRedoObject dataRedoObject = new DataRedoObject();
    public String include_other, list_in_product;
    public List<JumpList> jump_list;
    public boolean imageonly;
    public String sales, sale, show_total_amount;
    public String questionImgs;
    public String videotype;
    public String videoId;
    public String description;
    public ShowCondition showCondition;
    public ContradictionSetting contradictionSettingModel;
    public String video_url;
    public String jump_display;
    public String audiotype;
    public ArrayList<SubCategoryChild> chosenItems;
    public String anserValues;
    public String urlimage;
    public String qty;
    public String otherAnswerId;
    public ArrayList<AnswerProductModel> answerProductModel = new ArrayList<>();
    public int maxanswertype;
    public int index;
    public String customerSpinnerString;
    public int totalquestion;
    public String position;
    public int RewardPoint = -1;
    public int NextPoint = 0;
    public String approved_data, rejected_data, pending_data;
    public String answer_type;
    public String submit_all_answers;
    public String rewardpoint;
    public ArrayList<RetailName> select_list;
    public String message;
    @SerializedName("buzz_message")
    public String buzzMessage;
    public String include_productcode;
    public String allow_gallery_image, share_percent;
    public int numberofpages;
    public String show, buzz;
    public String order_pricing_separately;
    public int numberofbox;
    public int multiboxtype;
    public int freeanswertype;
    public String pubdate, dynamic_price;
    /**
     * Created eagerly, unlike most list fields here, which stay null until assigned.
     */
    public ArrayList<QuestionCategory> categories = new ArrayList<>();
    public String havedependquestion;
    public int lengthmin;
    /**
     * Gson fills this from the "raw_categories" key by field name. It is the single source for
     * getListProducts, getDataCategories and both sale-out getters. Reassigning it does not clear
     * caches those getters have already built.
     */
    private List<RawCategory> raw_categories = new ArrayList<>();
    public ShareModel share;
    public List<QuestionModel> questionModelsAtOnce = new ArrayList<>();
    public String categoryid;
    public List<AnswerModel> lstAnswer;
    public List<AnswerModel> lstHorizontalAnswer;
    public List<PostAnswerAnswerModel> postAnswerAnswerModels;
    public String allow_negative_qty;
    @SerializedName("answers")
    public List<ElearningQuestionAnswerModel> answers;

    @SerializedName("hanswers")
    public List<ElearningQuestionAnswerModel> hanswers;

    @SerializedName("index_of_page")
    public int index_of_page;
    @SerializedName("video_time_watch")
    public String video_time_watch;
    @SerializedName("delivery_date")
    public String delivery_date;

    @SerializedName("delivery_days")
    public String delivery_days_next;

    @SerializedName("delivery_type")
    public int delivery_type;

    @SerializedName("expected_delivery_date")
    public String expected_delivery_date;

    @SerializedName("input_multiple")
    public String input_multiple;

    public List<InputMultipleSellModel> inputMultiModel;
    /**
     * Lazy cache of one product per raw row. getListProducts builds it, and getDataCategories
     * rebuilds it.
     */
    private ArrayList<SubCategoryChild> listProducts;
    /**
     * Lazy cache shared by getLstAnswerSaleOutModel and getLstAnswerSaleOutModelStoreActivation,
     * so whichever runs first decides its contents.
     */
    private List<AnswerSaleOut> lstAnswerRawCategory;
    public int total_page;
    public String contradictionSettingStr = "";
    @SerializedName("has_dynamic_msg")
    public String hasDynamicMessage;
    /**
     * With show_prev_qty "0" by default, isPrevBox and isPrevUnit both return false until the JSON
     * sets it to "1".
     */
    public String show_prev_qty = "0";
    public List<AnswerSaleOut> responses = new ArrayList<>();
    public String nextquestion;
    @SerializedName("dynamic_description")
    public DynamicDescription dynamicDescription;
    public List<ImageUrlModel> list_image;
    public String qr_code_scanner;
    public String vimeo;
    public Map<String, String> nextquestionJson;
    @SerializedName("name_html")
    public String name_html;
    @SerializedName("englishname_html")
    public String englishname_html;
    @SerializedName("randomanswer")
    public String randomanswer;
    @SerializedName("type")
    public String type;
    @SerializedName("questionid")
    public String questionid;
    @SerializedName("urlimages")
    public ArrayList<UrlimageModel> urlimages;
    @SerializedName("englishname")
    public String englishname;
    @SerializedName("video")
    public String video;
    @SerializedName("name")
    public String name;
    @SerializedName("next_page")
    public String nextPage;
    @SerializedName("prev_info")
    public String prevInfo;
    @SerializedName("insert_copy_button")
    public String insertCopyButton;
    @SerializedName("show_condition")
    public String show_condition;
    @SerializedName("data")
    public ArrayList<GraphDataModel> graphDataModel;
    @SerializedName("finish")
    public int finish;
    public int mandatory_up_to;
    public String task;
    @SerializedName("conversion_unit")
    public int convertBy = 1;
    @SerializedName("round_method")
    public int roundMethod = 0;
    @SerializedName("box_round_method")
    public int box_round_method = 0;
    @SerializedName("double_price")
    public boolean dbPrice = false;
    @SerializedName("setting")
    public QuestionSetting setting;
    @SerializedName("store_addresses")
    public List<StoreAddressModel> store_addresses;
    public String name_piping;
    @SerializedName("display_information")
    public String displayEstInfo = "";
    public Summary summary;
    public QuestionModel() {
    }

    /**
     * Cache for getDataCategories; null means it has not been built yet.
     */
    private List<NewCategory> newCategoriesSellThrough;

    /**
     * A non-null list set here is returned as-is by getDataCategories, which then skips its build
     * and leaves listProducts untouched. Setting null forces a rebuild on the next call.
     */
    public void setNewCategoriesSellThrough(ArrayList<NewCategory> newCategoriesSellThrough) {
        this.newCategoriesSellThrough = newCategoriesSellThrough;
    }

    /**
     * Builds once, adding one SubCategoryChild per raw row in order with no de-duplication. If
     * raw_categories is null, it caches and returns an empty list. Later changes to raw_categories
     * are not reflected until listProducts is rebuilt.
     */
    public ArrayList<SubCategoryChild> getListProducts() {
        if(listProducts == null){
            listProducts = new ArrayList<>();
            if(raw_categories != null){
                for (RawCategory rawCategory : raw_categories){
                    listProducts.add(rawCategory.convertToSubCategoryChild());
                }
            }
        }
        return listProducts;
    }

    /**
     * Groups raw rows by category id, then by brand id within each category. For example, rows
     * (cat A, brand X), (cat A, brand Y) and (cat B, brand X) give category A with children X and
     * Y, and category B with child X. listProducts receives three entries.
     */
    public List<NewCategory> getDataCategories(){
        if(newCategoriesSellThrough == null){

            newCategoriesSellThrough = new ArrayList<>();

            // Resets the flat list so it is rebuilt in step with the tree, replacing anything
            // getListProducts cached earlier.
            listProducts = new ArrayList<>();

            if(raw_categories != null){
                for (RawCategory rawCategory : raw_categories){

                    // checkExist scans newCategoriesSellThrough, so that list must be assigned
                    // before this loop runs.
                    NewCategory newCategory = checkExist(rawCategory);
                    if(newCategory == null){
                        newCategory = new NewCategory();
                        newCategory.id = rawCategory.getCategoryId();
                        newCategory.name = rawCategory.getCategoryName();

                        SubCategory subCategory = new SubCategory();
                        subCategory.name = rawCategory.getBrandName();
                        subCategory.id = rawCategory.getBrandId();
                        subCategory.categoryId = rawCategory.getCategoryId();

                        newCategory.children = new ArrayList<>();
                        newCategory.children.add(subCategory);
                        newCategoriesSellThrough.add(newCategory);
                    }
                    else {
                        //check brand da ton tai chua
                        SubCategory subCategoryExist = checkExist(rawCategory, newCategory.children);
                        // A brand is matched only within this category's children, so one brand
                        // found under two categories appears under both.
                        if(subCategoryExist == null){
                            SubCategory subCategory = new SubCategory();
                            subCategory.name = rawCategory.getBrandName();
                            subCategory.id = rawCategory.getBrandId();
                            subCategory.categoryId = rawCategory.getCategoryId();
                            newCategory.children.add(subCategory);
                        }
                    }


                    // Every row adds a product, including rows whose category and brand were
                    // already seen.
                    listProducts.add(rawCategory.convertToSubCategoryChild());
                }
            }
        }
        return newCategoriesSellThrough;
    }


    /**
     * Linear scan by category id. A category with a null id never matches, so each row with a null
     * category id creates its own category.
     */
    private NewCategory checkExist(RawCategory rawCategory){

        for (NewCategory newCategory : newCategoriesSellThrough){
            if(newCategory.id != null && newCategory.id.equals(rawCategory.getCategoryId())){
                return newCategory;
            }
        }

        return null;
    }

    /**
     * Returns the first child whose id equals the row's brand id.
     */
    private SubCategory checkExist(RawCategory rawCategory, List<SubCategory> categories){
        for (SubCategory subCategory : categories){
            if(subCategory.id.equals(rawCategory.getBrandId())){
                return subCategory;
            }
        }

        return null;
    }

    public List<RawCategory> getRaw_categories() {
        return raw_categories;
    }

    /**
     * Does not reset listProducts, newCategoriesSellThrough or lstAnswerRawCategory.
     */
    public void setRaw_categories(List<RawCategory> raw_categories) {
        this.raw_categories = raw_categories;
    }

    public String getName_piping() {
        return name_piping;
    }

    public void setName_piping(String name_piping) {
        this.name_piping = name_piping;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    private String surveyId;

    public String getQuestionId() {
        return questionid;
    }

    public void setQuestionId(String questionId) {
        this.questionid = questionId;
    }

    /**
     * Chooses a name by language preference. The first field that
     * AppUtils.isValidStringIncludingNull accepts wins, and the result is "" when none is
     * accepted.
     */
    public String getName() {
        String questionName = "";
        // Reads the current_language setting and falls back to "vi" when it is not set.
        String language = AppHelper.sp.getString("current_language", "vi");

        // For "en", the order is englishname_html, englishname, name_html, name.
        if (language.equals("en")){
            if (AppUtils.isValidStringIncludingNull(this.englishname_html)){
                questionName = this.englishname_html;
            } else if (AppUtils.isValidStringIncludingNull(this.englishname)){
                questionName = this.englishname;
            } else if (AppUtils.isValidStringIncludingNull(this.name_html)){
                questionName = this.name_html;
            } else if (AppUtils.isValidStringIncludingNull(this.name)){
                questionName = this.name;
            }
        } else{
            // For any other language, name_html and name are tried before the English fields.
            if (AppUtils.isValidStringIncludingNull(this.name_html)){
                questionName = this.name_html;
            } else if (AppUtils.isValidStringIncludingNull(this.name)){
                questionName = this.name;
            } else if (AppUtils.isValidStringIncludingNull(this.englishname_html)){
                questionName = this.englishname_html;
            } else if (AppUtils.isValidStringIncludingNull(this.englishname)){
                questionName = this.englishname;
            }
        }

        // A non-empty name_piping overrides every choice above; TextUtils.isEmpty treats both null
        // and "" as empty.
        if(!TextUtils.isEmpty(getName_piping())){
            questionName = getName_piping();
        }
        Log.w("Kiri", "questionName: "+questionName);
        return questionName;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public List<AnswerModel> getLstAnswer() {
        // When lstAnswer is null, a new empty list is returned but not stored, so items added to
        // it are lost; use setLstAnswer instead.
        return lstAnswer == null? new ArrayList<>():lstAnswer;
    }

    public List<ElearningQuestionAnswerModel> getAnswers() {
        // Same rule as getLstAnswer: the empty list returned for a null field is not kept.
        return answers == null ? new ArrayList<>() : answers;
    }

    /**
     * Groups raw rows by brand id, and each brand holds distinct products by product id. For
     * example, rows (brand X, product 1), (brand X, product 1) and (brand X, product 2) give one X
     * entry with products 1 and 2. The result is cached in lstAnswerRawCategory.
     */
    public List<AnswerSaleOut> getLstAnswerSaleOutModel() {

        if(lstAnswerRawCategory == null){
            lstAnswerRawCategory = new ArrayList<>();

            if(raw_categories != null){
                for(int i =0; i< raw_categories.size(); i++){
                    RawCategory rawCategory = raw_categories.get(i);

                    //check brand exist
                    AnswerSaleOut answerNewCategory = checkAnswerSaleOutExist(rawCategory);
                    if(answerNewCategory == null){
                        answerNewCategory = new AnswerSaleOut();
                        answerNewCategory.brandid = rawCategory.getBrandId();
                        answerNewCategory.brandname = rawCategory.getBrandName();
                        answerNewCategory.productid = rawCategory.getId();
                        // The brand entry keeps the previous quantities of the first row that
                        // created it.
                        answerNewCategory.prev_qty_unit = rawCategory.getPrev_qty_unit();
                        answerNewCategory.prev_qty_box = rawCategory.getPrev_qty_box();
                        SpinnerProductModel productModel = new SpinnerProductModel();
                        productModel.productCode = rawCategory.getCode();
                        productModel.productid = rawCategory.getId();
                        productModel.productName = rawCategory.getName();
                        productModel.prev_qty_unit = rawCategory.getPrev_qty_unit();
                        productModel.prev_qty_box = rawCategory.getPrev_qty_box();
                        answerNewCategory.listProducts.add(productModel);
                        lstAnswerRawCategory.add(answerNewCategory);
                    }
                    else {
                        // A repeated product id within a brand keeps the first row's code, name
                        // and quantities.
                        SpinnerProductModel productModel = checkSpinnerProductModelExist(rawCategory, answerNewCategory.listProducts);
                        if(productModel == null){
                            productModel = new SpinnerProductModel();
                            productModel.productCode = rawCategory.getCode();
                            productModel.productid = rawCategory.getId();
                            productModel.productName = rawCategory.getName();
                            productModel.prev_qty_unit = rawCategory.getPrev_qty_unit();
                            productModel.prev_qty_box = rawCategory.getPrev_qty_box();
                            answerNewCategory.listProducts.add(productModel);
                        }
                    }
                }
            }
        }

        return lstAnswerRawCategory;
    }

    /**
     * Creates one answer per raw row, with no grouping or de-duplication. Because it shares the
     * lstAnswerRawCategory cache, it returns the brand-grouped list if getLstAnswerSaleOutModel
     * ran first.
     */
    public List<AnswerSaleOut> getLstAnswerSaleOutModelStoreActivation() {

        if (lstAnswerRawCategory == null) {
            lstAnswerRawCategory = new ArrayList<>();

            if (raw_categories != null) {
                for (int i = 0; i < raw_categories.size(); i++) {
                    RawCategory rawCategory = raw_categories.get(i);

                    AnswerSaleOut answerNewCategory = new AnswerSaleOut();
                    answerNewCategory.brandid = rawCategory.getBrandId();
                    answerNewCategory.brandname = rawCategory.getBrandName();
                    answerNewCategory.product_code = rawCategory.getCode();
                    answerNewCategory.productid = rawCategory.getId();
                    answerNewCategory.productname = rawCategory.getName();
                    lstAnswerRawCategory.add(answerNewCategory);
                }
            }
        }

        return lstAnswerRawCategory;
    }

    /**
     * Returns the first cached entry whose brandid equals the row's brand id.
     */
    private AnswerSaleOut checkAnswerSaleOutExist(RawCategory rawCategory){

        for (AnswerSaleOut answerNewCategory : lstAnswerRawCategory){
            if(answerNewCategory.brandid.equals(rawCategory.getBrandId())){
                return answerNewCategory;
            }
        }

        return null;
    }

    /**
     * Returns the first product whose productid equals the row's id.
     */
    private SpinnerProductModel checkSpinnerProductModelExist(RawCategory rawCategory, List<SpinnerProductModel> categories){
        for (SpinnerProductModel answerNewCategory : categories){
            if(answerNewCategory.productid.equals(rawCategory.getId())){
                return answerNewCategory;
            }
        }

        return null;
    }

    public void setLstAnswer(List<AnswerModel> lstAnswer) {
        this.lstAnswer = lstAnswer;
    }

    public String getAnswerValues(){
        return anserValues;
    }

    public void setAnswerValues(String str){
        this.anserValues = str;
    }

    public String getQuestionImgs() {
        return questionImgs;
    }

    public void setQuestionImgs(String questionImgs) {
        this.questionImgs = questionImgs;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setIsmatrixbar(String input) {
        ismatrixbar = input;
    }

    public String getOtherAnswerId() {
        return otherAnswerId;
    }

    public void setOtherAnswerId(String otherAnswerId) {
        this.otherAnswerId = otherAnswerId;
    }

    public void setOtherComment(String otherComment2) {
        this.otherComment = otherComment2;
    }

    public boolean isImageonly() {
        return imageonly;
    }

    public void setImageonly(String imageonly) {
        // Only the exact string "1" gives true; null, "0" or "true" all give false.
        this.imageonly = (imageonly != null && imageonly.equals("1") == true) ? true : false;
    }

    @SerializedName("piping")
    private String piping;
    public String getPiping() {
        return piping;
    }

    public void setPiping(String pipingModel) {
        this.piping = pipingModel;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares every list and nested object with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Parses JSON array text into inputMultiModel, replacing any list parsed earlier.
     */
    public void parseToInputMultiModel(String inputMulti){
        Type typeToken = new TypeToken<List<InputMultipleSellModel>>() { }.getType();
        inputMultiModel = new Gson().fromJson(inputMulti, typeToken);
    }

    public boolean isMultiCountSupport(){
        // True only when a parsed list exists and has at least one element.
        return inputMultiModel != null && !inputMultiModel.isEmpty();
    }

    public boolean isSellStockOrder(){
        // True when type is one of four codes. type must be set before calling, because equals is
        // called on it.
        return type.equals("16") || type.equals("19") || type.equals("20") || type.equals("21");
    }

    //state of question
    public boolean isDynamic(){
        // True when show is "4" or "5". show must be non-null here.
        return this.show.equals("4") || this.show.equals("5");
    }

    public boolean isPOQuestion(){
        // Requires both a sell/stock/order type and a dynamic show value.
        return isSellStockOrder() && isDynamic();
    }

    public boolean isMultiplePrice(){
        // Because of short-circuiting, categoryid is read only when delivery_type is 1, and it
        // must be non-null in that case.
        return delivery_type == 1 && categoryid.equals("73");
    }


    public RoundingMode getRoundMethod() {
        // Maps roundMethod to a RoundingMode. For example, 1 or 2 give UP, while 0 (the default),
        // 3 or any negative value give DOWN.
        if(this.roundMethod == 1 || this.roundMethod == 2){
            return RoundingMode.UP;
        }
        return RoundingMode.DOWN;
    }

    public boolean isPrevBox(){
        // Calling "1".equals keeps these checks null-safe. With the defaults, show_prev_qty "0"
        // makes both return false.
        return "1".equals(show_prev_qty) && "1".equals(show_box);
    }
    public boolean isPrevUnit(){
        return "1".equals(show_prev_qty) && "1".equals(show_unit);
    }


    @Override
    public String toString() {
        // Prints a selected subset of fields. The comment field appears under the label content,
        // and lstAnswer is printed through its own toString.
        return "QuestionModel [surveyId=" + surveyId + ", questionId=" + questionid + ", type=" + type + ", name=" + name
                + ", videoId=" + videoId + ", ismatrixbar=" + ismatrixbar + ", otherAnswerId=" + otherAnswerId
                + ", content=" + comment + ", isCheckFake="
                + isCheckFake + ", imageonly=" + imageonly + ", maxanswer=" + maxanswer + ", maxanswertype="
                + maxanswertype + ", totalquestion=" + totalquestion + ", index=" + index + ", urlimage=" + urlimage
                + ", isLast=" + isLast + ", numberofbox=" + numberofbox + ", multiboxtype=" + multiboxtype
                + ", freeanswertype=" + freeanswertype + ", havedependquestion=" + havedependquestion + ", lengthmin="
                + lengthmin + ", isHonest=" + isHonest + ", result=" + result + ", otherComment=" + otherComment
                + ", questionImgs="
                + questionImgs + ", lstAnswer=" + lstAnswer + ", anserValues=" + anserValues
                + "]";
    }


    public Boolean isFilterByBrand() {
        // A null list_in_product gives false, so this Boolean is never null. isFilterByCategory
        // follows the same rule with "3".
        return list_in_product != null && list_in_product.equals("2");
    }

    public Boolean isFilterByCategory() {
        return list_in_product != null && list_in_product.equals("3");
    }
}
