package com.torraro.retail.helpers;

import android.text.TextUtils;

import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerProductModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.AudioSettingModel;
import com.torraro.retail.models.DataRedoObject;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.ElearningQuestionModel;
import com.torraro.retail.models.GetElearningAnswerAnswerModel;
import com.torraro.retail.models.GetElearningAnswerQuestionModel;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.ProductModel;
import com.torraro.retail.models.QuestionCategory;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RawCategory;
import com.torraro.retail.models.StoreAddressModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.models.parser.ContradictionSetting;
import com.torraro.retail.models.parser.ShowCondition;
import com.torraro.retail.models.summary.Collection;
import com.torraro.retail.models.summary.OrderSummary;
import com.torraro.retail.models.summary.Summary;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsers with no fields of its own; the only state that outlives a call is what
 * the parsers write into shared preferences and DataSingletonHelper.
 */
public class ApiHelper {

    /**
     * Log tag for most messages here; a few log calls use "Tovik" instead.
     */
    private static final String TAG = "ApiHelper";

    /**
     * Fills itemQuestion.summary from the "summary" object only when it holds an "order" array:
     * the orders are decoded as a typed list and "collection" as one Collection object. A summary
     * without an "order" array leaves the field as it was, and whenever "order" is present the
     * method expects a "collection" object beside it.
     */
    private static void parseSummary(QuestionModel itemQuestion, JSONObject objQuestion) {
        if (objQuestion.has("summary")) {
            JSONObject summary = objQuestion.optJSONObject("summary");
            if (summary.optJSONArray("order") != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<OrderSummary> type at
                // run time, so Gson builds OrderSummary elements instead of plain maps.
                Type type = new TypeToken<List<OrderSummary>>() {
                }.getType();
                // The Summary object is created only once an order array exists, so a question
                // whose "order" is missing or not an array gets no summary from here.
                itemQuestion.summary = new Summary();
                itemQuestion.summary.order = gson.fromJson(summary.optJSONArray("order").toString(), type);
                itemQuestion.summary.collection = gson.fromJson(summary.optJSONObject("collection").toString(), Collection.class);
            }
        }
    }

    /**
     * Parses the server's next-question response into a TaskQuestionModel: root-level task fields
     * first, then a single "question" object and an optional paged "questions" block, both through
     * parseQuestion. It never returns null; on failure it logs and returns the task with the
     * fields read so far and whatever question model had been built.
     */
    public static TaskQuestionModel parseNextQuestion(String strJson) {
        TaskQuestionModel itemTask = new TaskQuestionModel();
        // TextUtils.isEmpty covers both null and "", and this early return hands back a blank task
        // before questionModel is ever assigned.
        if (TextUtils.isEmpty(strJson)) return itemTask;
        // Starts as an empty model so the task always gets a non-null questionModel at the end,
        // even when the response has no question or parsing fails early.
        QuestionModel itemQuestion = new QuestionModel();
        Gson gson = new Gson();
        JSONObject main;
        JSONObject objQuestion;
        try {
            main = new JSONObject(strJson);
            // Guarded by has because getString throws when the key is missing; absent keys leave
            // existingproduct and existingproductid as they were rather than setting them to "".
            if (main.has("existingproduct"))
                itemTask.existingproduct = main.getString("existingproduct");
            if (main.has("existingproductid"))
                itemTask.existingproductid = main.getString("existingproductid");
            // optString returns "" for a missing key, so these task fields are never null after
            // they are read.
            itemTask.surveytype = main.optString("surveytype");
            itemTask.surveyid = main.optString("surveyid");
            itemTask.tracking_no = main.optString("tracking_no");
            itemTask.real_task_id = main.optString("real_task_id");
            itemTask.delivery_type = main.optString("delivery_type");
            // Both values are saved to shared preferences on every response, and a missing key
            // stores "", which clears the value from an earlier response; apply writes
            // asynchronously and each of the two edits is committed on its own.
            AppHelper.sp.edit().putString("tracking_no", itemTask.tracking_no).apply();
            AppHelper.sp.edit().putString("real_task_id", itemTask.real_task_id).apply();
            itemTask.businesspanelistid = main.optString("bz_panelistid");
            itemTask.basicquestionfilter = main.optString("basicquestionfilter");
            // getInt accepts a number or numeric text such as "1"; other text throws
            // JSONException, which jumps to the catch and leaves every later field of the task
            // unread.
            if (main.has("ask_for_checkout")) {
                itemTask.ask_for_checkout = main.getInt("ask_for_checkout");
            }
            itemTask.parentsurveyid = main.optString("parentsurveyid");
            itemTask.surveyname = main.optString("survey_name");
            itemTask.surveyEnglishName = main.optString("survey_english_name");
            itemTask.multipleQuestionAtOnce = main.optString("multiple_questions_at_once");
            itemTask.taskTime = main.optString("task_time");
            itemTask.jump_display = main.optString("jump_display");
            itemTask.delivery_type = main.optString("delivery_type");
            itemTask.repeat_survey = main.optString("repeat_survey");
            // Audio settings are parsed inside their own try, so a bad list yields an empty list
            // and does not stop the rest of this parse.
            itemTask.audioSetting = parseAudioSettingFromArray(main);

            // next_survey is taken as text, since optString of an array gives its JSON form, and
            // decoded by Gson as a list of NextSurvey; the length check skips a missing key or "".
            if (main.has("next_survey") && main.optString("next_survey").length() > 0) {
                Type type = new TypeToken<List<NextSurvey>>() {
                }.getType();
                itemTask.next_survey = gson.fromJson(main.optString("next_survey").toString(), type);
            }
            itemTask.invite_consumer = main.optString("invite_consumer");
            // The ids of already answered questions are copied into a String array in order; a
            // missing or empty array leaves questionAnswered unset.
            JSONArray arrQuestionAnswered = main.optJSONArray("questionAnswered");
            if (arrQuestionAnswered != null && arrQuestionAnswered.length() > 0) {
                String[] arrAnsweredBug = new String[arrQuestionAnswered.length()];
                for (int i = 0; i < arrQuestionAnswered.length(); i++) {
                    arrAnsweredBug[i] = arrQuestionAnswered.getString(i);
                }
                itemTask.questionAnswered = arrAnsweredBug;
            }
            // A present, non-null "question" is read as an object and parsed with the root passed
            // in, so parseQuestion can copy root values such as ishonest, result and message;
            // getJSONObject throws if the value is not an object, which ends this parse in the
            // catch.
            if (!main.isNull("question") || main.optJSONArray("question") != null && main.optJSONArray("question").length() > 0) {
                objQuestion = main.getJSONObject("question");
                itemQuestion = parseQuestion(main, objQuestion);
            }
            // The paged layout: "questions" carries one page's list plus page counters. Each list
            // entry goes through parseQuestion with the same root, and the list is attached to the
            // single itemQuestion, which stays the default empty model when no "question" object
            // came with it.
            if (main.has("questions")) {
                JSONObject questions = main.getJSONObject("questions");
                if (questions.has("question_list")) {
                    JSONArray arrJson = questions.getJSONArray("question_list");
                    List<QuestionModel> lstQuestion = new ArrayList<>();
                    if (arrJson.length() > 0) {
                        // Entries are parsed in array order; getJSONObject throws on an entry that
                        // is not an object, and then the whole list is lost because the assignment
                        // below is never reached.
                        for (int i = 0; i < arrJson.length(); i++) {
                            objQuestion = arrJson.getJSONObject(i);
                            lstQuestion.add(parseQuestion(main, objQuestion));
                        }
                    }
                    itemQuestion.questionModelsAtOnce = lstQuestion;
                }
                // index_of_page fills both index_of_page and index, and total_page goes into
                // totalquestion, so in this layout totalquestion counts pages:
                // {"index_of_page":2,"total_page":5} gives index 2 of a total of 5.
                itemQuestion.index_of_page = questions.optInt("index_of_page");
                itemQuestion.totalquestion = questions.optInt("total_page");
                itemQuestion.finish = questions.optInt("finish");
                itemQuestion.index = questions.optInt("index_of_page");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Tovik", "Exception: 1065: " + ex);
        }

        // Assigned after the catch so the caller always receives a question model, possibly half
        // filled.
        itemTask.questionModel = itemQuestion;
        return itemTask;
    }

    /**
     * Reads "raw_categories" with Gson and stores a filtered list on the question. With
     * has_dynamic_msg equal to "1" the list is first narrowed by the dynamic-message filter and
     * then by store or date; on both branches the brand or category filter runs when the question
     * turns either one on, with isFilterByBrand() passed as the flag. Callers must set
     * hasDynamicMessage before calling, since equals is invoked on it; every caller reads it
     * earlier with optString, which never yields null.
     */
    private static void addRawCategories(JSONObject objQuestion, QuestionModel itemQuestion, Gson gson) {
        if (objQuestion.has("raw_categories")) {
            // optJSONArray returns null when the value is text, null or an object, so such
            // questions keep their raw categories unchanged.
            JSONArray arrJA = objQuestion.optJSONArray("raw_categories");
            if (arrJA != null) {
                Type type = new TypeToken<List<RawCategory>>() {
                }.getType();
                List<RawCategory> listRawCategory = gson.fromJson(arrJA.toString(), type);
                // The dynamic-message and store-or-date filters apply only on this branch, and
                // each works on the result of the one before it.
                if(itemQuestion.hasDynamicMessage.equals("1")){
                    listRawCategory = YesNoQuestionHelper.Companion.filterProductHasDynamicMessage(listRawCategory);
                    listRawCategory = YesNoQuestionHelper.Companion.filterProductByStoreOrDate(listRawCategory);
                    if (itemQuestion.isFilterByBrand() || itemQuestion.isFilterByCategory()) {
                        listRawCategory = YesNoQuestionHelper.Companion.filterProductByBrandOrCategory(listRawCategory, itemQuestion.isFilterByBrand());
                        itemQuestion.setRaw_categories(listRawCategory);
                    } else {
                        itemQuestion.setRaw_categories(listRawCategory);
                    }
                } else {
                    // Without dynamic messages the list is stored as decoded unless a brand or
                    // category filter is enabled.
                    if (itemQuestion.isFilterByBrand() || itemQuestion.isFilterByCategory()) {
                        itemQuestion.setRaw_categories(YesNoQuestionHelper.Companion.filterProductByBrandOrCategory(listRawCategory, itemQuestion.isFilterByBrand()));
                    } else {
                        itemQuestion.setRaw_categories(listRawCategory);
                    }
                }
            }
        }
    }

    /**
     * Copies the six piping keys from an answer object onto the model; missing keys become "".
     * Only the "hanswers" loops call it, so regular answers carry no piping data.
     */
    private static void setPipingData(JSONObject objAnswer, AnswerModel itemAnswer) {
        itemAnswer.vquestionid = objAnswer.optString("vquestionid");
        itemAnswer.vis_selected = objAnswer.optString("vis_selected");
        itemAnswer.vhanswerid = objAnswer.optString("vhanswerid");
        itemAnswer.hhanswerid = objAnswer.optString("hhanswerid");
        itemAnswer.hquestionid = objAnswer.optString("hquestionid");
        itemAnswer.his_selected = objAnswer.optString("his_selected");
    }

    /**
     * Builds a MessageModel from an offline message or document item: text fields, optional next
     * surveys and a list of image addresses. Every failure, including null or malformed input, is
     * caught, so a MessageModel is always returned, filled up to the point of failure.
     */
    public static MessageModel parseNewOffline(String strJson) {
        MessageModel itemMess = new MessageModel();
        JSONObject main;
        try {
            main = new JSONObject(strJson);
            itemMess.attachment = main.optString("attachment");
            // The attachment's display name comes from document_name and the title from
            // survey_name.
            itemMess.attachmentName = main.optString("document_name");
            itemMess.content = main.optString("content");
            itemMess.title = main.optString("survey_name");
            itemMess.video = main.optString("video");
            itemMess.vimeo = main.optString("vimeo");
            itemMess.surveyid = main.optString("surveyid");
            // next_survey is decoded from its text form into an ArrayList of NextSurvey; unlike
            // the task parsers there is no check for empty text first.
            if (main.has("next_survey")) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<NextSurvey>>() {
                }.getType();
                itemMess.nextSurvey = gson.fromJson(main.optString("next_survey"), type);
            }
            // Images are copied only when "images" is an array; the String array takes the JSON
            // length and each element is read as text with optString.
            if (main.optJSONArray("images") != null) {
                itemMess.images = new String[main.optJSONArray("images").length()];
                for (int i = 0; i < itemMess.images.length; i++) {
                    itemMess.images[i] = main.optJSONArray("images").optString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemMess;
    }

    /**
     * Builds a whole offline task from stored JSON. The survey object comes from obtSurvey when
     * given, otherwise from a "survey" key in strJson, otherwise from the root of strJson itself.
     * Task fields are read first, then each entry of "questions" becomes a QuestionModel in array
     * order, parsed inline with largely the same field rules as parseQuestion. When
     * multiple_questions_at_once is "1" the finished task goes to
     * KotlinHelper.groupMultipleQuestionAtOneOffline, whose result replaces it unless that result
     * is null.
     */
    public static TaskQuestionModel parseTaskOffline(String strJson, JSONObject obtSurvey) {

        // Records at error level who asked for the parse, using the text from
        // AppUtils.calledFrom().
        Log.e(TAG, "parseTaskOffline:" + AppUtils.calledFrom());
        // Returns null only when there is neither JSON text nor a survey object; callers must
        // handle null here, unlike with parseNextQuestion.
        if (TextUtils.isEmpty(strJson) && obtSurvey == null) return null;
        JSONObject main = null;
        TaskQuestionModel itemTask = new TaskQuestionModel();
        JSONObject objQuestion = null;
        List<AnswerModel> lstAnswer;
        JSONObject arrJSN;
        try {

            // Unparsable text falls back to an empty object so that a supplied obtSurvey can still
            // be used.
            try {
                if (!TextUtils.isEmpty(strJson)) {
                    main = new JSONObject(strJson);
                } else {
                    main = new JSONObject();
                }
            } catch (Exception ex) {
                main = new JSONObject();
            }

            // Precedence example: with strJson {"survey":{...}} and obtSurvey null, main becomes
            // the nested survey; with obtSurvey given, every field below is read from obtSurvey
            // and strJson is not consulted.
            if (obtSurvey != null) {
                arrJSN = obtSurvey;
            } else {
                arrJSN = main.optJSONObject("survey");
            }
            if (arrJSN != null) {
                main = arrJSN;
            }
            // Read with optString, so absent keys give "" here, whereas the online parser leaves
            // them untouched.
            itemTask.existingproduct = main.optString("existingproduct");
            itemTask.existingproductid = main.optString("existingproductid");
            itemTask.surveytype = main.optString("surveytype");
            itemTask.surveyid = main.optString("surveyid");
            itemTask.businesspanelistid = main.optString("bz_panelistid");
            itemTask.basicquestionfilter = main.optString("basicquestionfilter");
            itemTask.parentsurveyid = main.optString("parentsurveyid");
            itemTask.surveyname = main.optString("survey_name");
            itemTask.surveyEnglishName = main.optString("survey_english_name");
            // The e-learning list is extracted from the survey object by KotlinHelper.
            itemTask.listElearning = KotlinHelper.Companion.getListELearning(main);
            itemTask.multipleQuestionAtOnce = main.optString("multiple_questions_at_once");
            itemTask.jump_display = main.optString("jump_display");
            itemTask.delivery_type = main.optString("delivery_type");
            itemTask.repeat_survey = main.optString("repeat_survey");
            if (main.has("ask_for_checkout")) {
                itemTask.ask_for_checkout = main.getInt("ask_for_checkout");
            }
            itemTask.audioSetting = parseAudioSettingFromArray(main);
            if (main.has("next_survey") && main.optString("next_survey").length() > 0) {
                Gson gson = new Gson();

                Type type = new TypeToken<List<NextSurvey>>() {
                }.getType();
                itemTask.next_survey = gson.fromJson(main.optString("next_survey").toString(), type);
            }
            itemTask.invite_consumer = main.optString("invite_consumer");
            // optInt yields 0 when require_update is missing or not numeric.
            itemTask.require_update = main.optInt("require_update");
            // Runs when "questions" is present and non-null; if it is missing or null, the second
            // test calls getJSONArray, which throws, and the catch returns the task with no
            // questions. getJSONArray is evaluated again on each pass, and every question is given
            // the same total from it.
            if (!main.isNull("questions") || main.getJSONArray("questions").length() > 0)
                for (int i = 0; i < main.getJSONArray("questions").length(); i++) {
                    QuestionModel itemQuestion = new QuestionModel();
                    JSONObject itemJSON = main.getJSONArray("questions").getJSONObject(i);
                    itemQuestion.lastquestion = itemJSON.optString("lastquestion");
                    itemQuestion.inputtype = itemJSON.optString("inputtype");
                    // The question's categoryid comes from the npscategory key.
                    itemQuestion.categoryid = itemJSON.optString("npscategory");
                    itemQuestion.finalCheck = itemJSON.optString("finalCheck");
                    itemQuestion.price_type = itemJSON.optString("price_type");
                    // show_condition arrives as text holding a JSON object; it is parsed and
                    // turned into a ShowCondition tree by setValue, and catching Throwable means a
                    // bad condition only loses the condition, not the question.
                    if (!itemJSON.isNull("show_condition") && !itemJSON.optString("show_condition").equals("")) {
                        try {
                            itemQuestion.showCondition = setValue(new JSONObject(itemJSON.optString("show_condition")));
                        } catch (Throwable e) {
                            Log.e(TAG, "parseTaskOffline Throwable:" + e);
                        }
                    }
                    // nextquestion is either a plain question id or a JSON map
                    if (!itemJSON.getString("nextquestion").contains("{")) {
                        // Text without "{" is kept as the next question id. The getString just
                        // above throws when "nextquestion" is missing, which the outer catch turns
                        // into the end of the question loop.
                        itemQuestion.nextquestion = itemJSON.optString("nextquestion");
                    } else {
                        try {
                            // The map form is decoded with keys and values both kept as strings,
                            // so {"2":"7"} becomes a one-entry map; a decoding failure is logged
                            // and leaves nextquestionJson unset.
                            itemQuestion.nextquestionJson = new Gson().fromJson(itemJSON.optString("nextquestion"), new TypeToken<HashMap<String, String>>() {
                            }.getType());
                        } catch (Exception ex) {
                            Log.e(TAG, "parseTaskOffline 992 Exception:" + ex);
                        }
                    }
                    // The parsed settings and their raw text are stored together; the raw text is
                    // assigned after setContradiction returns, so it is kept only when parsing
                    // succeeds.
                    if (!itemJSON.isNull("contradiction_settings") && !itemJSON.optString("contradiction_settings").equals("")) {
                        try {
                            itemQuestion.contradictionSettingModel = setContradiction(new JSONObject(itemJSON.optString("contradiction_settings")));
                            itemQuestion.contradictionSettingStr = itemJSON.optString("contradiction_settings");
                        } catch (Throwable e) {
                            Log.e(TAG, "parseTaskOffline 1001 Exception:" + e);
                        }
                    }
                    // Plain optString fields: each becomes "" when its key is missing.
                    itemQuestion.dynamic_price = itemJSON.optString("dynamic_price");
                    itemQuestion.show = itemJSON.optString("show");
                    itemQuestion.order_repeating = itemJSON.optString("order_repeating");
                    itemQuestion.order_id = itemJSON.optString("order_id");
                    itemQuestion.data_redo_order_id = itemJSON.optString("data_redo_order_id");
                    itemQuestion.include_productcode = itemJSON.optString("include_productcode");
                    itemQuestion.description_flg = itemJSON.optString("description_flg");
                    // Description images are read only when description_flg is exactly "1" and the
                    // key holds a non-null value, which is then expected to be an array of
                    // strings.
                    if (itemQuestion.description_flg.equals("1")) {
                        if (!itemJSON.isNull("description_images")) {
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            itemQuestion.description_images = new Gson().fromJson(itemJSON.optJSONArray("description_images").toString(), type);
                        }
                    }
                    itemQuestion.value_max = itemJSON.optString("value_max");
                    itemQuestion.allow_gallery_image = itemJSON.optString("allow_gallery_image");
                    itemQuestion.has_input_confirm = itemJSON.optString("has_input_confirm");
                    itemQuestion.value_min = itemJSON.optString("value_min");
                    itemQuestion.order_pricing_separately = itemJSON.optString("order_pricing_separately");
                    // These isNull guards keep the model's own defaults when a key is missing or
                    // null, where a bare optString would overwrite them with "".
                    if (!itemJSON.isNull("show_total_amount")) {
                        itemQuestion.show_total_amount = itemJSON.optString("show_total_amount");
                    }
                    if (!itemJSON.isNull("show_delivery_date")) {
                        itemQuestion.show_delivery_date = itemJSON.optString("show_delivery_date");
                    }
                    if (!itemJSON.isNull("po_comment_content")) {
                        itemQuestion.po_comment_content = itemJSON.optString("po_comment_content");
                    }
                    if (!itemJSON.isNull("po_comment")) {
                        itemQuestion.po_comment = itemJSON.optString("po_comment");
                    }
                    if (!itemJSON.isNull("generate_order_id")) {
                        itemQuestion.generate_order_id = itemJSON.optString("generate_order_id");
                    }
                    if (!itemJSON.isNull("calculate_amount")) {
                        itemQuestion.calculate_amount = itemJSON.optString("calculate_amount");
                    }
                    if (!itemJSON.isNull("storeTracking")) {
                        itemQuestion.storeTracking = itemJSON.optString("storeTracking");
                    }

                    itemQuestion.skip = itemJSON.optString("skip");
                    itemQuestion.unit = itemJSON.optString("unit");
                    itemQuestion.description = itemJSON.optString("description");
                    // hasDynamicMessage is set here, before the type switch, because
                    // addRawCategories inside the switch reads it.
                    itemQuestion.hasDynamicMessage = itemJSON.optString("has_dynamic_msg");
                    // dynamic_description is taken as text and decoded by Gson; a decoding failure
                    // is printed and the question continues without it.
                    if (itemJSON.has("dynamic_description")) {
                        try {
                            itemQuestion.dynamicDescription = new Gson().fromJson(itemJSON.getString("dynamic_description"), DynamicDescription.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!itemJSON.isNull("piping")) {
                        itemQuestion.setPiping(itemJSON.optString("piping"));
                    }
                    itemQuestion.show_box = itemJSON.optString("show_box");
                    itemQuestion.show_unit = itemJSON.optString("show_unit");
                    itemQuestion.compare_by_product = itemJSON.optString("compare_by_product");
                    itemQuestion.expiration_content = itemJSON.optString("expiration_content");
                    itemQuestion.main_product = itemJSON.optString("main_product");
                    itemQuestion.show_prev_qty = itemJSON.optString("show_prev_qty");
                    itemQuestion.allow_negative_qty = itemJSON.optString("allow_negative_qty");
                    itemQuestion.audiotype = itemJSON.optString("audiotype");
                    itemQuestion.list_in_product = itemJSON.optString("list_in_product");
                    itemQuestion.share_percent = itemJSON.optString("share_percent");
                    itemQuestion.include_other = itemJSON.optString("include_other");
                    itemQuestion.share_percent = itemJSON.optString("share_percent");
                    itemQuestion.include_other = itemJSON.optString("include_other");
                    itemQuestion.audioquestion = itemJSON.optString("audioquestion");
                    // One Gson instance per question, also handed to addRawCategories in the
                    // switch.
                    Gson gson = new Gson();
                    // setting is decoded wholesale with Gson, then order_confirm_conditions is
                    // decoded again as YesNoOrderConfirmConditions when its text starts with "{".
                    // Here a setting object without order_confirm_conditions makes getString
                    // throw, which ends the whole question loop in the outer catch.
                    JSONObject objSetting = itemJSON.optJSONObject("setting");
                    if (objSetting != null) {
                        itemQuestion.setting = gson.fromJson(objSetting.toString(), QuestionSetting.class);
                        String order_confirm_String = objSetting.getString("order_confirm_conditions");
                        if (order_confirm_String.startsWith("{")) {
                            itemQuestion.setting.yesNoOrderConfirmConditions = gson.fromJson(order_confirm_String, YesNoOrderConfirmConditions.class);
                        }
                    }
                    // data_redo comes either as an array of earlier answers or as one object.
                    // Array entries map answerid to both brandid and answerid, hanswerid to
                    // productid, and content to both number_unit and content:
                    // {"answerid":"7","hanswerid":"31","content":"4"} gives brandid "7", productid
                    // "31" and number_unit "4".
                    JSONArray arrtodo = itemJSON.optJSONArray("data_redo");
                    // An empty array stores nothing and, being non-null, also skips the object
                    // form below.
                    if (arrtodo != null && arrtodo.length() > 0) {
                        AnswerSaleOut saleOut;
                        ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
                        for (int j = 0; j < arrtodo.length(); j++) {
                            saleOut = new AnswerSaleOut();
                            saleOut.brandid = arrtodo.optJSONObject(j).optString("answerid");
                            saleOut.productid = arrtodo.optJSONObject(j).optString("hanswerid");
                            saleOut.number_box = arrtodo.optJSONObject(j).optString("number_box");
                            saleOut.number_unit = arrtodo.optJSONObject(j).optString("content");
                            saleOut.panelistanswerid = arrtodo.optJSONObject(j).optString("panelistanswerid");
                            saleOut.price_custom = arrtodo.optJSONObject(j).optString("price_custom");
                            saleOut.answerid = saleOut.brandid;
                            saleOut.content = saleOut.number_unit;
                            saleOut.content3 = arrtodo.optJSONObject(j).optString("content3");
                            saleOut.content2 = arrtodo.optJSONObject(j).optString("content2");
                            saleOut.prev_qty_box = arrtodo.optJSONObject(j).optString("prev_qty_box");
                            saleOut.prev_qty_unit = arrtodo.optJSONObject(j).optString("prev_qty_unit");
                            lstSaleOut.add(saleOut);
                        }
                        itemQuestion.data_redo = lstSaleOut;
                    }
                    // The object form is tried only when data_redo is not an array, and it is
                    // decoded straight into a DataRedoObject.
                    if (arrtodo == null) {
                        JSONObject jsonObjectDateRedo = itemJSON.optJSONObject("data_redo");
                        if (jsonObjectDateRedo != null) {
                            itemQuestion.dataRedoObject = gson.fromJson(jsonObjectDateRedo.toString(), DataRedoObject.class);
                        }
                    }
                    // jump_list is decoded by Gson here, whereas parseQuestion builds each
                    // JumpList entry by hand and also reads its data_redo.
                    JSONArray arrJumpList = itemJSON.optJSONArray("jump_list");
                    if (arrJumpList != null && arrJumpList.length() > 0) {
                        gson = new Gson();
                        Type jumpListType = new TypeToken<List<JumpList>>() {
                        }.getType();
                        itemQuestion.jump_list = gson.fromJson(arrJumpList.toString(), jumpListType);
                    }
                    // Store addresses are kept only for a non-empty array.
                    JSONArray arrStoreAddresses = itemJSON.optJSONArray("store_addresses");
                    if (arrStoreAddresses != null && arrStoreAddresses.length() > 0) {
                        gson = new Gson();
                        Type storeAddresses = new TypeToken<List<StoreAddressModel>>() {
                        }.getType();
                        itemQuestion.store_addresses = gson.fromJson(arrStoreAddresses.toString(), storeAddresses);
                    }
                    // allow_decimal is the number of decimal places; both the count and a grouping
                    // pattern go to the shared DataSingletonHelper, so after the loop they hold
                    // the values of the last question in the survey.
                    itemQuestion.allow_decimal = itemJSON.optInt("allow_decimal");
                    DataSingletonHelper.getInstance().allow_decimal_number = itemQuestion.allow_decimal;
                    StringBuilder allow_decimal_comma_sb = new StringBuilder();
                    allow_decimal_comma_sb.append("#,###");
                    // The pattern starts as "#,###" and gains "." before its first extra "#": 2
                    // gives "#,###.##", while 0 or a missing key leaves "#,###".
                    for (int i1 = 0; i1 < itemQuestion.allow_decimal; i1++) {
                        if (i1 == 0) {
                            allow_decimal_comma_sb.append(".");
                        }
                        allow_decimal_comma_sb.append("#");
                    }
                    DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA = allow_decimal_comma_sb.toString();
                    // The inner assignment stores the server's date_format first; empty text is
                    // then replaced by "yyyy-MM-dd".
                    itemQuestion.date_format = TextUtils.isEmpty(itemQuestion.date_format = itemJSON.optString("date_format")) ? "yyyy-MM-dd" : itemQuestion.date_format;
                    // The question-level delivery_type is an int, while the task-level one above
                    // is kept as text.
                    itemQuestion.delivery_type = itemJSON.optInt("delivery_type");
                    itemQuestion.delivery_date = itemJSON.optString("delivery_date");
                    itemQuestion.expected_delivery_date = itemJSON.optString("expected_delivery_date");
                    itemQuestion.delivery_days_next = itemJSON.optString("delivery_days");
                    // input_multiple is passed on as raw text to the model's own parser.
                    itemQuestion.parseToInputMultiModel(itemJSON.optString("input_multiple"));
                    // Explicit defaults: 0 for the conversion unit and both rounding methods,
                    // false for double_price and "" for display_information.
                    itemQuestion.convertBy = itemJSON.optInt("conversion_unit", 0);
                    itemQuestion.roundMethod = itemJSON.optInt("round_method", 0);
                    itemQuestion.box_round_method = itemJSON.optInt("box_round_method", 0);
                    itemQuestion.dbPrice = itemJSON.optBoolean("double_price",false);
                    itemQuestion.displayEstInfo  = itemJSON.optString("display_information","");
                    // responses holds earlier per-product answers; each entry is copied field by
                    // field, and an empty or missing array leaves responses unset.
                    JSONArray arrResponse = itemJSON.optJSONArray("responses");
                    if (arrResponse != null && arrResponse.length() > 0) {
                        AnswerSaleOut saleOut;
                        ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
                        for (int j = 0; j < arrResponse.length(); j++) {
                            saleOut = new AnswerSaleOut();
                            saleOut.brandname = arrResponse.optJSONObject(j).optString("brandname");
                            saleOut.brandid = arrResponse.optJSONObject(j).optString("brandid");
                            saleOut.productid = arrResponse.optJSONObject(j).optString("productid");
                            saleOut.productname = arrResponse.optJSONObject(j).optString("productname");
                            saleOut.product_code = arrResponse.optJSONObject(j).optString("product_code");
                            saleOut.number_box = arrResponse.optJSONObject(j).optString("number_box");
                            saleOut.number_unit = arrResponse.optJSONObject(j).optString("number_unit");
                            saleOut.prev_qty_unit = arrResponse.optJSONObject(j).optString("prev_qty_unit");
                            saleOut.prev_qty_box = arrResponse.optJSONObject(j).optString("prev_qty_box");
                            lstSaleOut.add(saleOut);
                        }
                        itemQuestion.responses = lstSaleOut;
                    }
                    if (!itemJSON.isNull("video_url")) {
                        itemQuestion.video_url = itemJSON.optString("video_url");
                    }
                    // Every question gets the length of the questions array as its total, unlike
                    // the online parsers, which read a totalquestion key.
                    itemQuestion.totalquestion = main.getJSONArray("questions").length();
                    // Numeric flags read with optInt become 0 when the value is not a number.
                    if (!itemJSON.isNull("basic"))
                        itemQuestion.isBaseQuestion = itemJSON.optInt("basic");
                    if (!itemJSON.isNull("keypadtype"))
                        itemQuestion.keypadType = itemJSON.optInt("keypadtype");
                    if (!itemJSON.isNull("typefilter"))
                        itemQuestion.typeFilter = itemJSON.optString("typefilter");
                    // lastquestion is kept three ways: as raw text earlier, as the int endQuestion
                    // here, and as the boolean isLast, which is true only for the value 1.
                    if (!itemJSON.isNull("lastquestion")) {
                        itemQuestion.endQuestion = itemJSON.optInt("lastquestion");
                    }
                    if (!itemJSON.isNull("endsurvey"))
                        itemQuestion.endSurvey = itemJSON.optInt("endsurvey");
                    itemQuestion.index = itemJSON.optInt("index");
                    itemQuestion.randomanswer = itemJSON.optString("randomanswer");
                    // getInt throws on non-numeric text, which ends the question loop.
                    if (!itemJSON.isNull("rewardpoint"))
                        itemQuestion.RewardPoint = itemJSON.getInt("rewardpoint");
                    if (!itemJSON.isNull("nextpoint"))
                        itemQuestion.NextPoint = itemJSON.optInt("nextpoint");
                    if (!itemJSON.isNull("maxanswer")) {
                        itemQuestion.maxanswer = itemJSON.getString("maxanswer");
                    }
                    if (!itemJSON.isNull("show_photo_icon")) {
                        itemQuestion.show_photo_icon = itemJSON.optString("show_photo_icon");
                    }
                    if (!itemJSON.isNull("lastquestion")) {
                        itemQuestion.isLast = itemJSON.optInt("lastquestion") == 1;
                    }
                    if (!itemJSON.isNull("maxanswertype")) {
                        itemQuestion.maxanswertype = itemJSON.optInt("maxanswertype");
                    }
                    // havedependquestion is set to null rather than left at its default, so later
                    // code can test it for null.
                    if (!itemJSON.isNull("havedependquestion")) {
                        itemQuestion.havedependquestion = itemJSON.getString("havedependquestion");
                    } else {
                        itemQuestion.havedependquestion = null;
                    }

                    // A question's own surveyid wins; without one it takes the survey object's
                    // surveyid.
                    if (!itemJSON.isNull("surveyid")) {
                        itemQuestion.setSurveyId(itemJSON.optString("surveyid"));
                    } else if (main.has("surveyid")) {
                        itemQuestion.setSurveyId(main.optString("surveyid"));
                    }

                    if (!itemJSON.isNull("imageonly"))
                        itemQuestion.setImageonly(itemJSON.optString("imageonly"));

                    if (!itemJSON.isNull("questionid")) {
                        itemQuestion.setQuestionId(itemJSON.optString("questionid"));
                    }
                    itemQuestion.choose = itemJSON.optString("choose");
                    itemQuestion.numbertitle = itemJSON.optString("numbertitle");
                    // check fake case
                    if (!itemJSON.isNull("fakecheck") && "1".equals(itemJSON.getString("fakecheck"))) {
                        // Only the exact text "1" marks the question for the fake check; any other
                        // value leaves the flag at the model's default.
                        itemQuestion.isCheckFake = true;
                    }
                    itemQuestion.name = itemJSON.optString("name");
                    itemQuestion.name_html = itemJSON.optString("name_html");
                    itemQuestion.englishname = itemJSON.optString("englishname");
                    itemQuestion.englishname_html = itemJSON.optString("englishname_html");
                    itemQuestion.insertCopyButton = itemJSON.optString("insert_copy_button");
                    itemQuestion.prevInfo = itemJSON.optString("prev_info");
                    itemQuestion.nextPage = itemJSON.optString("next_page");
                    itemQuestion.buzz = itemJSON.optString("buzz");
                    itemQuestion.buzzMessage = itemJSON.optString("buzz_message");
                    if (!itemJSON.isNull("video"))
                        itemQuestion.setVideoId(itemJSON.getString("video"));
                    if (!itemJSON.isNull("vimeo")) {
                        if (itemJSON.optString("vimeo") != null)
                            itemQuestion.vimeo = itemJSON.optString("vimeo");
                    }
                    if (!itemJSON.isNull("video_time_watch")) {
                        if (itemJSON.optString("video_time_watch") != null)
                            itemQuestion.video_time_watch = itemJSON.optString("video_time_watch");
                    }
                    if (!itemJSON.isNull("ismatrixbar"))
                        itemQuestion.setIsmatrixbar(itemJSON.getString("ismatrixbar"));

                    if (!itemJSON.isNull("otheranswerid"))
                        itemQuestion.setOtherAnswerId(itemJSON.getString("otheranswerid"));

                    if (!itemJSON.isNull("othercomment"))
                        itemQuestion.setOtherComment(itemJSON.getString("othercomment"));

                    // The type is stored as text and read again with getInt to choose the branch;
                    // non-numeric text throws and ends the loop in the outer catch. Types not
                    // listed get no type-specific data.
                    if (!itemJSON.isNull("type")) {
                        itemQuestion.setType(itemJSON.getString("type"));
                        // Collects the parts that some branches join into one answer-values
                        // string.
                        List<String> listContentResponse = new ArrayList<>();
                        switch (itemJSON.getInt("type")) {
                            // Type 1 reads product categories, brand-to-product lists from
                            // "answers", free-text limits and an earlier free-text answer with
                            // photos.
                            case 1:
                                // The category list is read only when "categories" is present,
                                // non-empty as text and not null; a non-array value is skipped by
                                // optJSONArray.
                                if (itemJSON.has("categories") && !TextUtils.isEmpty(itemJSON.getString("categories")) && !itemJSON.isNull("categories")) {
                                    JSONArray arrCategories = itemJSON.optJSONArray("categories");
                                    if (arrCategories != null && arrCategories.length() != 0) {
                                        for (int ii = 0; ii < arrCategories.length(); ii++) {
                                            QuestionCategory itemCategory = new QuestionCategory(arrCategories.optJSONObject(ii).optString("name"), arrCategories.optJSONObject(ii).optString("categoryid"));
                                            itemQuestion.categories.add(itemCategory);
                                        }
                                    }
                                }
                                if (itemJSON.has("answers") && !itemJSON.isNull("answers")) {
                                    JSONArray arrAnswers = itemJSON.optJSONArray("answers");
                                    if (arrAnswers != null && arrAnswers.length() != 0) {
                                        // Each entry is a brand with its products; a brand without
                                        // a "products" array is still added, with no products.
                                        for (int ii = 0; ii < arrAnswers.length(); ii++) {
                                            AnswerProductModel answerProduct = new AnswerProductModel();
                                            answerProduct.brandid = arrAnswers.optJSONObject(ii).optString("brandid");
                                            answerProduct.brandname = arrAnswers.optJSONObject(ii).optString("brandname");
                                            JSONArray arrProducts = arrAnswers.optJSONObject(ii).optJSONArray("products");
                                            if (arrProducts != null) {
                                                for (int j = 0; j < arrProducts.length(); j++) {
                                                    ProductModel product = new ProductModel();
                                                    product.productid = arrProducts.optJSONObject(j).optString("productid");
                                                    product.productname = arrProducts.optJSONObject(j).optString("productname");
                                                    product.product_code = arrProducts.optJSONObject(j).optString("product_code");
                                                    answerProduct.products.add(product);
                                                }
                                            }
                                            itemQuestion.answerProductModel.add(answerProduct);
                                        }
                                    }
                                }
                                // Integer.parseInt throws on non-numeric text; unlike the online
                                // parsers there is no fallback to 20 here, so the error ends the
                                // question loop.
                                if (!itemJSON.isNull("answerlengthmin"))
                                    itemQuestion.lengthmin = Integer.parseInt(itemJSON.getString("answerlengthmin"));

                                // The earlier free-text answer, or "" when the key is missing or
                                // null.
                                String contentResponse = !itemJSON.isNull("contentresponse") ? itemJSON.getString("contentresponse") : "";

                                // The stored answer is the free text, then the marker
                                // "freeTextPhotoTag", then the photo list passed through
                                // convertListToString with ";|;"; without urlimagesresponse this
                                // branch sets no answer values.
                                if (!itemJSON.isNull("urlimagesresponse")) {
                                    JSONArray jsonArray = new JSONArray(itemJSON.getString("urlimagesresponse"));
                                    int length = jsonArray.length();
                                    for (int ii = 0; ii < length; ii++) {
                                        listContentResponse.add(jsonArray.get(ii).toString());
                                    }
                                    itemQuestion.setAnswerValues(contentResponse + "freeTextPhotoTag" + StringHelper.convertListToString(listContentResponse, ";|;"));
                                }

                                // numberofbox, mandatory_up_to, multiboxtype and freeanswertype
                                // arrive as text and go through Integer.parseInt, so a non-numeric
                                // value ends the loop.
                                if (!itemJSON.isNull("numberofbox")) {
                                    itemQuestion.numberofbox = Integer.parseInt(itemJSON.getString("numberofbox"));
                                }

                                if (!itemJSON.isNull("mandatory_up_to")) {
                                    itemQuestion.mandatory_up_to = Integer.parseInt(itemJSON.getString("mandatory_up_to"));
                                }

                                if (!itemJSON.isNull("multiboxtype")) {
                                    itemQuestion.multiboxtype = Integer.parseInt(itemJSON.getString("multiboxtype"));
                                }

                                if (!itemJSON.isNull("freeanswertype")) {
                                    itemQuestion.freeanswertype = Integer.parseInt(itemJSON.getString("freeanswertype"));
                                }
                                break;
                            // Types 4 to 6 store the earlier selections as "first-second" pairs
                            // joined with ";|;": the text [[3,10],[4,11]] becomes "3-10;|;4-11".
                            // Each element must itself be an array of at least two items, or get
                            // throws.
                            case 4:
                            case 5:
                            case 6:
                                if (!itemJSON.isNull("answeridresponse")) {
                                    JSONArray array = new JSONArray(itemJSON.getString("answeridresponse"));
                                    StringBuilder answerValues = new StringBuilder();
                                    for (int ii = 0; ii < array.length(); ii++) {
                                        JSONArray a = new JSONArray(array.get(ii).toString());
                                        answerValues.append(a.get(0).toString()).append("-").append(a.get(1).toString());
                                        if (ii < array.length() - 1) {
                                            answerValues.append(";|;");
                                        }
                                    }
                                    itemQuestion.setAnswerValues(answerValues.toString());
                                }
                                break;
                            // Type 7 keeps the raw "answers" text as the answer values.
                            case 7:
                                if (!itemJSON.isNull("answers"))
                                    itemQuestion.setAnswerValues(new StringBuilder(itemJSON.getString("answers")).toString());
                                break;
                            // Type 8 stores answeridresponse as raw text. When that text is
                            // exactly "[]", the first answerid in useranswerarr is used instead:
                            // [{"answerid":"55"}] gives "55". A missing answeridresponse leaves
                            // the builder empty, so the fallback is not tried.
                            case 8:
                                StringBuilder answerValue = new StringBuilder();
                                if (!itemJSON.isNull("answeridresponse")) {
                                    answerValue = new StringBuilder(itemJSON.getString("answeridresponse"));
                                    itemQuestion.setAnswerValues(answerValue.toString());
                                }
                                if (answerValue.toString().equals("[]")) {
                                    try {
                                        JSONArray answeridresponse = new JSONArray(itemJSON.getString("useranswerarr"));
                                        itemQuestion.setAnswerValues(new StringBuilder(answeridresponse.getJSONObject(0).getString("answerid")).toString());
                                    } catch (Exception e) {
                                        // no earlier answer to fall back on
                                    }
                                }
                                break;
                            // Type 9 joins the text of each element of "answers" with ";|;". The
                            // key must be present, since getString throws outside the inner try;
                            // only when the list is empty does the fallback read answer ids from
                            // useranswerarr, and a failing fallback is ignored.
                            case 9:
                                StringBuilder answerMultiFreeText = new StringBuilder();
                                JSONArray arrMultiAnswers = new JSONArray(itemJSON.getString("answers"));
                                int size2 = arrMultiAnswers.length();
                                for (int ii = 0; ii < size2; ii++) {
                                    listContentResponse.add(arrMultiAnswers.get(ii).toString());
                                }
                                answerMultiFreeText.append(StringHelper.convertListToString(listContentResponse, ";|;"));
                                itemQuestion.setAnswerValues(answerMultiFreeText.toString());
                                try {
                                    if (listContentResponse.size() < 1) {
                                        // fall back to the ids of the user's earlier answers
                                        arrMultiAnswers = new JSONArray(itemJSON.getString("useranswerarr"));
                                        int size = arrMultiAnswers.length();
                                        for (int ii = 0; ii < size; ii++) {
                                            listContentResponse.add(arrMultiAnswers.getJSONObject(ii).getString("answerid"));
                                        }
                                        answerMultiFreeText.append(StringHelper.convertListToString(listContentResponse, ";|;"));
                                        itemQuestion.setAnswerValues(answerMultiFreeText.toString());
                                    }
                                } catch (Exception e) {
                                }
                                break;
                            // These types carry product or category lists in raw_categories, which
                            // addRawCategories filters and stores.
                            case 16:
                            case 19:
                            case 20:
                            case 21:
                                addRawCategories(itemJSON, itemQuestion, gson);
                                break;
                            // Type 18 is handled like the group above, with the question JSON
                            // logged first.
                            case 18:
                                Log.d(TAG, "1420 case 18: objQuestion: " + itemJSON);
                                addRawCategories(itemJSON, itemQuestion, gson);
                                break;
                            // Type 30 reads the page count, the raw categories, and the horizontal
                            // answers, meaning answer objects whose contenttype is "h", each
                            // decoded whole by Gson; a failure is logged and the rest of the
                            // question still parses.
                            case 30:
                                Log.d(TAG, "1359 case 30: objQuestion: " + itemJSON);
                                itemQuestion.numberofpages = itemJSON.optInt("numberofpages");
                                try {
                                    addRawCategories(itemJSON, itemQuestion, gson);
                                    if (itemJSON.has("answers") && !TextUtils.isEmpty(itemJSON.getString("answers")) && !itemJSON.isNull("answers")) {
                                        JSONArray arrHorizontal = itemJSON.optJSONArray("answers");
                                        if (arrHorizontal != null && arrHorizontal.length() != 0) {
                                            itemQuestion.lstHorizontalAnswer = new ArrayList<>();
                                            for (int ii = 0; ii < arrHorizontal.length(); ii++) {
                                                if (arrHorizontal.optJSONObject(ii) != null && arrHorizontal.optJSONObject(ii).has("contenttype") && arrHorizontal.optJSONObject(ii).optString("contenttype").equals("h")) {
                                                    AnswerModel answerModel = gson.fromJson(arrHorizontal.optJSONObject(ii).toString(), AnswerModel.class);
                                                    itemQuestion.lstHorizontalAnswer.add(answerModel);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "parseTaskOffline 1425 Exception:" + e);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Answer values are normalised to "" so later code can compare them without a
                    // null check.
                    if (itemQuestion.getAnswerValues() == null) {
                        itemQuestion.setAnswerValues("");
                    }
                    // The regular answers become AnswerModel objects, each field set only when
                    // present and non-null so model defaults survive.
                    JSONArray arrAnswers = itemJSON.optJSONArray("answers");
                    lstAnswer = new ArrayList<>();
                    if (arrAnswers != null) {
                        for (int j = 0; j < arrAnswers.length(); j++) {
                            // getJSONObject throws on a non-object entry, which ends the question
                            // loop.
                            objQuestion = arrAnswers.getJSONObject(j);
                            AnswerModel answer = new AnswerModel();
                            if (!objQuestion.isNull("mapping_id")) {
                                answer.setMappingId(objQuestion.getString("mapping_id"));
                            }
                            if (!objQuestion.isNull("mappingId")) {
                                answer.setMapping_Id(objQuestion.getString("mappingId"));
                            }

                            if (!objQuestion.isNull("prev_yes_no_price")) {
                                answer.prevYesNoPrice = objQuestion.getString("prev_yes_no_price");
                            }
                            if (!objQuestion.isNull("prev_yes_no_sku")) {
                                answer.prevYesNoSKU = objQuestion.getString("prev_yes_no_sku");
                            }
                            if (!objQuestion.isNull("prev_info_flexible")) {
                                // prev_info_flexible is converted by
                                // YesNoQuestionHelper.parsePreviousYesNoValue instead of being
                                // stored as text.
                                answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objQuestion.optString("prev_info_flexible"));
                            }
                            if (!objQuestion.isNull("answerid")) {
                                answer.setAnswerId(objQuestion.getString("answerid"));
                            }
                            if (!objQuestion.isNull("type")) {
                                answer.setType(objQuestion.getString("type"));
                            }
                            if (!objQuestion.isNull("questionid")) {
                                answer.setQuestionId(objQuestion.getString("questionid"));
                            }
                            answer.englishcontent = objQuestion.optString("englishcontent");
                            answer.imageContent = objQuestion.optString("imagecontent");
                            answer.content = objQuestion.optString("content");
                            // These question-level fields are reread on every answer;
                            // submit_all_answers is set only here, so a question without answers
                            // never gets it in this parser.
                            itemQuestion.allow_gallery_image = itemJSON.optString("allow_gallery_image");
                            itemQuestion.has_input_confirm = itemJSON.optString("has_input_confirm");
                            itemQuestion.submit_all_answers = itemJSON.optString("submit_all_answers");

                            if (!objQuestion.isNull("contenttype")) {
                                answer.setContentType(objQuestion.getString("contenttype"));
                            }
                            if (!objQuestion.isNull("position")) {
                                answer.setPosition(objQuestion.getString("position"));
                            }
                            if (!objQuestion.isNull("selected")) {
                                answer.setSelected(objQuestion.getString("selected"));
                            }
                            if (!objQuestion.isNull("name")) {
                                answer.setName(objQuestion.getString("name"));
                            }
                            if (!objQuestion.isNull("show")) {
                                answer.setShow(objQuestion.getString("show"));
                            }
                            if (!objQuestion.isNull("mandatory")) {
                                answer.setMandatory(objQuestion.getString("mandatory"));
                            }
                            if (!objQuestion.isNull("exclusive_answer")) {
                                answer.setExclusive_answer(objQuestion.getString("exclusive_answer"));
                            }
                            if (!objQuestion.isNull("prev_info")) {
                                answer.setPrev_info(objQuestion.getString("prev_info"));
                            }
                            if (!objQuestion.isNull("other")) {
                                answer.setOther(objQuestion.getString("other"));
                            }
                            if (!objQuestion.isNull("others")) {
                                answer.setOthers(objQuestion.getString("others"));
                            }
                            answer.answer_include_other = objQuestion.optString("answer_include_other");
                            answer.mappingFlg = objQuestion.optString("mapping_flg");
                            answer.mappingType = objQuestion.optString("mapping_type");
                            if (!objQuestion.isNull("pageid")) {
                                answer.setPageId(objQuestion.getString("pageid"));
                            }
                            if (!objQuestion.isNull("templatetype")) {
                                answer.setTemplateType(objQuestion.getString("templatetype"));
                            }
                            if (!objQuestion.isNull("category")) {
                                answer.setCategory(objQuestion.getString("category"));
                            }
                            if (!objQuestion.isNull("pagename")) {
                                answer.setPageName(objQuestion.getString("pagename"));
                            }
                            if (!objQuestion.isNull("imagecontent")) {
                                answer.setImageContent(objQuestion.getString("imagecontent"));
                            }
                            // A missing or null endsurvey is stored as "0".
                            if (!objQuestion.isNull("endsurvey")) {
                                answer.setEndSurvey(objQuestion.getString("endsurvey"));
                            } else {
                                answer.setEndSurvey("0");
                            }
                            answer.yes_no_type = objQuestion.optString("yes_no_type");
                            lstAnswer.add(answer);
                        }
                    }

                    JSONArray arrHanswers = itemJSON.optJSONArray("hanswers");

                    // The same arrays are also decoded by Gson into ElearningQuestionAnswerModel
                    // lists, kept in answers and hanswers beside lstAnswer.
                    if (arrAnswers != null) {
                        Type eLearningAnswerModelType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                        }.getType();
                        itemQuestion.answers = gson.fromJson(arrAnswers.toString(), eLearningAnswerModelType);
                    }

                    if (arrHanswers != null) {
                        Type eLearningAnswerModelType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                        }.getType();
                        itemQuestion.hanswers = gson.fromJson(arrHanswers.toString(), eLearningAnswerModelType);
                    }

                    // Horizontal answers are appended after the regular ones in the same
                    // lstAnswer; they are read with optString, so missing keys give "", and only
                    // they get the piping fields.
                    if (arrHanswers != null && arrHanswers.length() > 0) {
                        for (int j = 0; j < arrHanswers.length(); j++) {
                            objQuestion = arrHanswers.optJSONObject(j);
                            AnswerModel answer = new AnswerModel();
                            if (!objQuestion.isNull("mapping_id")) {
                                answer.setMappingId(objQuestion.getString("mapping_id"));
                            }
                            if (!objQuestion.isNull("mappingId")) {
                                answer.setMapping_Id(objQuestion.getString("mappingId"));
                            }
                            if (!objQuestion.isNull("prev_yes_no_price")) {
                                answer.prevYesNoPrice = objQuestion.getString("prev_yes_no_price");
                            }
                            if (!objQuestion.isNull("prev_yes_no_sku")) {
                                answer.prevYesNoSKU = objQuestion.getString("prev_yes_no_sku");
                            }
                            if (!objQuestion.isNull("prev_info_flexible")) {
                                answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objQuestion.optString("prev_info_flexible"));
                            }
                            answer.setAnswerId(objQuestion.optString("answerid"));
                            answer.setType(objQuestion.optString("type"));
                            answer.setQuestionId(objQuestion.optString("questionid"));
                            answer.englishcontent = objQuestion.optString("englishcontent");
                            answer.imageContent = objQuestion.optString("imagecontent");
                            answer.setContent(objQuestion.optString("content"));
                            answer.setContentType(objQuestion.optString("contenttype"));
                            answer.setPosition(objQuestion.optString("position"));
                            answer.setSelected(objQuestion.optString("selected"));
                            answer.setName(objQuestion.optString("name"));
                            answer.setShow(objQuestion.optString("show"));
                            answer.setMandatory(objQuestion.optString("mandatory"));
                            answer.setExclusive_answer(objQuestion.optString("exclusive_answer"));
                            answer.setPrev_info(objQuestion.optString("prev_info"));
                            answer.setOther(objQuestion.optString("other"));
                            answer.setOthers(objQuestion.optString("others"));
                            answer.answer_include_other = objQuestion.optString("answer_include_other");
                            answer.mappingFlg = objQuestion.optString("mapping_flg");
                            answer.mappingType = objQuestion.optString("mapping_type");
                            answer.setPageId(objQuestion.optString("pageid"));
                            answer.setTemplateType(objQuestion.optString("templatetype"));
                            answer.setCategory(objQuestion.optString("category"));
                            answer.setPageName(objQuestion.optString("pagename"));
                            answer.setImageContent(objQuestion.optString("imagecontent"));
                            if (!objQuestion.isNull("endsurvey")) {
                                answer.setEndSurvey(objQuestion.optString("endsurvey"));
                            } else {
                                answer.setEndSurvey("0");
                            }
                            answer.yes_no_type = objQuestion.optString("yes_no_type");
                            setPipingData(objQuestion, answer);
                            lstAnswer.add(answer);
                        }
                    }
                    // urlimages must be an array of objects with a "urlimage" key; the addresses
                    // are joined with ";|;" and stored only when there is at least one.
                    if (!itemJSON.isNull("urlimages")) {
                        JSONArray arrUrlImages = itemJSON.getJSONArray("urlimages");
                        List<String> urlImagesList = new ArrayList<>();
                        for (int j = 0; j < arrUrlImages.length(); j++) {
                            urlImagesList.add(arrUrlImages.getJSONObject(j).getString("urlimage"));
                        }
                        if (urlImagesList.size() > 0) {
                            itemQuestion.setQuestionImgs(StringHelper.convertListToString(urlImagesList, ";|;"));
                        }
                    }

                    // The answer list is attached last, and the question is added to the task in
                    // array order.
                    itemQuestion.setLstAnswer(lstAnswer);
                    itemTask.arrQuestionModel.add(itemQuestion);
                }
        } catch (Exception e) {
            Log.e(TAG, "parseTaskOffline 1694 Exception:" + e);
        }

        // Grouping runs even when the loop stopped early, on whatever questions were added.
        String multipleQuestionAtOnce = itemTask.multipleQuestionAtOnce;

        // Only the exact text "1" turns grouping on; a null result from the helper keeps the
        // ungrouped task.
        if (multipleQuestionAtOnce != null && multipleQuestionAtOnce.equals("1")) {
            TaskQuestionModel taskQuestionModel = KotlinHelper.Companion.groupMultipleQuestionAtOneOffline(itemTask);
            if (taskQuestionModel != null) {
                return taskQuestionModel;
            }
        }

        return itemTask;
    }

    /**
     * Decodes a contradiction setting with Gson, then replaces its rules with a ShowCondition tree
     * that setValue builds from the "rules" object, and finally sets the piping text from the
     * decoded rules text. Callers catch Throwable around it, so a setting without a "rules" object
     * is simply dropped.
     */
    private static ContradictionSetting setContradiction(JSONObject objContradiction) {
        Gson gson = new Gson();
        ContradictionSetting contradiction = gson.fromJson(objContradiction.toString(), ContradictionSetting.class);
        JSONObject objShowCondition = objContradiction.optJSONObject("rules");
        contradiction.setRules(setValue(objShowCondition));
        contradiction.setRulesTextPiping(contradiction.getRulesText());
        return contradiction;
    }

    /**
     * Builds a ShowCondition tree recursively: Gson decodes the node, a "rules" array is rebuilt
     * child by child through this same method in place of Gson's version, and "value" is
     * normalised into the integer list valueArr. {"value":3} gives [3], {"value":[1,2]} gives
     * [1,2], and {"rules":[{"value":1},{"value":[2,3]}]} gives two child nodes. A node without a
     * "value" key keeps whatever Gson set.
     */
    private static ShowCondition setValue(JSONObject objShowCondition) {
        Gson gson = new Gson();
        ShowCondition showCondition = gson.fromJson(objShowCondition.toString(), ShowCondition.class);
        if (objShowCondition.optJSONArray("rules") != null) {
            JSONArray arrRules = objShowCondition.optJSONArray("rules");
            // Children are added in array order, so the order of the rules is kept.
            showCondition.rules = new ArrayList<>();
            if (arrRules != null) {
                for (int j = 0; j < arrRules.length(); j++) {
                    ShowCondition showConditionRules = setValue(arrRules.optJSONObject(j));
                    showCondition.rules.add(showConditionRules);
                }
            }
        }
        // An array value is decoded as a list of integers.
        if (objShowCondition.optJSONArray("value") != null) {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            showCondition.valueArr = gson.fromJson(objShowCondition.optJSONArray("value").toString(), type);
        } else if (objShowCondition.has("value")) {
            showCondition.valueArr = new ArrayList<>();
            showCondition.valueArr.add(objShowCondition.optInt("value"));
        }
        return showCondition;
    }

    /**
     * Parses one question object with no response root around it, so it has no root flags and no
     * surveyid fallback, and it reads neither nextquestion, summary nor contradiction settings.
     * Most sections are guarded by their own try, but no try encloses the whole body, so an error
     * outside them, such as a non-numeric numberofbox, reaches the caller.
     */
    public static QuestionModel parseNextQuestion(JSONObject objQuestion) {
        JSONArray arrAnswers;
        QuestionModel itemQuestion = new QuestionModel();
        List<AnswerModel> lstAnswer;
        Gson gson = new Gson();
        itemQuestion.show_box = objQuestion.optString("show_box");
        itemQuestion.finalCheck = objQuestion.optString("finalCheck");
        itemQuestion.show_unit = objQuestion.optString("show_unit");
        itemQuestion.compare_by_product = objQuestion.optString("compare_by_product");
        itemQuestion.expiration_content = objQuestion.optString("expiration_content");
        itemQuestion.main_product = objQuestion.optString("main_product");
        // show_soa is read only by this parser.
        itemQuestion.show_soa = objQuestion.optString("show_soa");
        itemQuestion.audiotype = objQuestion.optString("audiotype");
        itemQuestion.list_in_product = objQuestion.optString("list_in_product");
        itemQuestion.show_prev_qty = objQuestion.optString("show_prev_qty");
        itemQuestion.allow_negative_qty = objQuestion.optString("allow_negative_qty");
        itemQuestion.share_percent = objQuestion.optString("share_percent");
        itemQuestion.include_other = objQuestion.optString("include_other");

        itemQuestion.audioquestion = objQuestion.optString("audioquestion");
        JSONObject objSetting = objQuestion.optJSONObject("setting");
        if (objSetting != null) {
            itemQuestion.setting = gson.fromJson(objSetting.toString(), QuestionSetting.class);
            // Unlike the other parsers, a setting without order_confirm_conditions is tolerated
            // here: the JSONException is printed and the decoded setting is kept.
            try {
                String order_confirm_String = objSetting.getString("order_confirm_conditions");
                if (order_confirm_String.startsWith("{")) {
                    itemQuestion.setting.yesNoOrderConfirmConditions = gson.fromJson(order_confirm_String, YesNoOrderConfirmConditions.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // data_redo array entries use the same mapping as the offline parser: answerid to brandid
        // and answerid, hanswerid to productid, content to number_unit and content.
        JSONArray arrtodo = objQuestion.optJSONArray("data_redo");
        if (arrtodo != null && arrtodo.length() > 0) {
            AnswerSaleOut saleOut;
            ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
            for (int j = 0; j < arrtodo.length(); j++) {
                saleOut = new AnswerSaleOut();
                saleOut.brandid = arrtodo.optJSONObject(j).optString("answerid");
                saleOut.productid = arrtodo.optJSONObject(j).optString("hanswerid");
                saleOut.number_box = arrtodo.optJSONObject(j).optString("number_box");
                saleOut.number_unit = arrtodo.optJSONObject(j).optString("content");
                saleOut.panelistanswerid = arrtodo.optJSONObject(j).optString("panelistanswerid");
                saleOut.price_custom = arrtodo.optJSONObject(j).optString("price_custom");
                saleOut.answerid = saleOut.brandid;
                saleOut.content = saleOut.number_unit;
                saleOut.content3 = arrtodo.optJSONObject(j).optString("content3");
                saleOut.content2 = arrtodo.optJSONObject(j).optString("content2");
                saleOut.prev_qty_box = arrtodo.optJSONObject(j).optString("prev_qty_box");
                saleOut.prev_qty_unit = arrtodo.optJSONObject(j).optString("prev_qty_unit");
                lstSaleOut.add(saleOut);
            }
            itemQuestion.data_redo = lstSaleOut;
        }
        // The object form of data_redo is tried only when the value is not an array.
        if (arrtodo == null) {
            JSONObject jsonObjectDateRedo = objQuestion.optJSONObject("data_redo");
            if (jsonObjectDateRedo != null) {
                itemQuestion.dataRedoObject = gson.fromJson(jsonObjectDateRedo.toString(), DataRedoObject.class);
            }
        }
        JSONArray arrJumpList = objQuestion.optJSONArray("jump_list");
        if (arrJumpList != null && arrJumpList.length() > 0) {
            gson = new Gson();
            Type jumpListType = new TypeToken<List<JumpList>>() {
            }.getType();
            itemQuestion.jump_list = gson.fromJson(arrJumpList.toString(), jumpListType);
        }
        JSONArray arrStoreAddresses = objQuestion.optJSONArray("store_addresses");
        if (arrStoreAddresses != null && arrStoreAddresses.length() > 0) {
            gson = new Gson();
            Type storeAddresses = new TypeToken<List<StoreAddressModel>>() {
            }.getType();
            itemQuestion.store_addresses = gson.fromJson(arrStoreAddresses.toString(), storeAddresses);
        }
        // The decimal count and its grouping pattern overwrite the shared DataSingletonHelper
        // values; 3 places give "#,###.###".
        itemQuestion.allow_decimal = objQuestion.optInt("allow_decimal");
        DataSingletonHelper.getInstance().allow_decimal_number = itemQuestion.allow_decimal;
        StringBuilder allow_decimal_comma_sb = new StringBuilder();
        allow_decimal_comma_sb.append("#,###");
        for (int i = 0; i < itemQuestion.allow_decimal; i++) {
            if (i == 0) {
                allow_decimal_comma_sb.append(".");
            }
            allow_decimal_comma_sb.append("#");
        }
        DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA = allow_decimal_comma_sb.toString();
        // Empty date_format text falls back to "yyyy-MM-dd".
        itemQuestion.date_format = TextUtils.isEmpty(itemQuestion.date_format = objQuestion.optString("date_format")) ? "yyyy-MM-dd" : itemQuestion.date_format;
        itemQuestion.delivery_type = objQuestion.optInt("delivery_type");
        itemQuestion.delivery_date = objQuestion.optString("delivery_date");
        itemQuestion.expected_delivery_date = objQuestion.optString("expected_delivery_date");
        itemQuestion.delivery_days_next = objQuestion.optString("delivery_days");
        itemQuestion.parseToInputMultiModel(objQuestion.optString("input_multiple"));
        itemQuestion.convertBy = objQuestion.optInt("conversion_unit", 0);
        itemQuestion.roundMethod = objQuestion.optInt("round_method", 0);
        itemQuestion.box_round_method = objQuestion.optInt("box_round_method", 0);
        itemQuestion.dbPrice = objQuestion.optBoolean("double_price",false);
        itemQuestion.displayEstInfo  = objQuestion.optString("display_information","");
        // Earlier per-product responses, copied field by field; an empty or missing array leaves
        // responses unset.
        JSONArray arrResponse = objQuestion.optJSONArray("responses");
        if (arrResponse != null && arrResponse.length() > 0) {
            AnswerSaleOut saleOut;
            ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
            for (int j = 0; j < arrResponse.length(); j++) {
                saleOut = new AnswerSaleOut();
                saleOut.brandname = arrResponse.optJSONObject(j).optString("brandname");
                saleOut.brandid = arrResponse.optJSONObject(j).optString("brandid");
                saleOut.productid = arrResponse.optJSONObject(j).optString("productid");
                saleOut.productname = arrResponse.optJSONObject(j).optString("productname");
                saleOut.product_code = arrResponse.optJSONObject(j).optString("product_code");
                saleOut.number_box = arrResponse.optJSONObject(j).optString("number_box");
                saleOut.number_unit = arrResponse.optJSONObject(j).optString("number_unit");
                saleOut.prev_qty_unit = arrResponse.optJSONObject(j).optString("prev_qty_unit");
                saleOut.prev_qty_box = arrResponse.optJSONObject(j).optString("prev_qty_box");
                lstSaleOut.add(saleOut);
            }
            itemQuestion.responses = lstSaleOut;
        }
        itemQuestion.dynamic_price = objQuestion.optString("dynamic_price");
        itemQuestion.show = objQuestion.optString("show");
        itemQuestion.order_repeating = objQuestion.optString("order_repeating");
        itemQuestion.order_id = objQuestion.optString("order_id");
        itemQuestion.data_redo_order_id = objQuestion.optString("data_redo_order_id");
        itemQuestion.include_productcode = objQuestion.optString("include_productcode");
        itemQuestion.description_flg = objQuestion.optString("description_flg");
        // Images are read only for description_flg "1", and only when the value is an array, so
        // other values are skipped.
        if (itemQuestion.description_flg.equals("1")) {
            if (!objQuestion.isNull("description_images")) {
                JSONArray a = objQuestion.optJSONArray("description_images");
                if (a != null) {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    itemQuestion.description_images = gson.fromJson(a.toString(), type);
                }
            }
        }
        itemQuestion.value_max = objQuestion.optString("value_max");
        itemQuestion.allow_gallery_image = objQuestion.optString("allow_gallery_image");
        itemQuestion.value_min = objQuestion.optString("value_min");
        itemQuestion.order_pricing_separately = objQuestion.optString("order_pricing_separately");
        // isNull guards keep model defaults for missing or null keys.
        if (!objQuestion.isNull("show_total_amount")) {
            itemQuestion.show_total_amount = objQuestion.optString("show_total_amount");
        }
        if (!objQuestion.isNull("show_delivery_date")) {
            itemQuestion.show_delivery_date = objQuestion.optString("show_delivery_date");
        }
        if (!objQuestion.isNull("po_comment_content")) {
            itemQuestion.po_comment_content = objQuestion.optString("po_comment_content");
        }
        if (!objQuestion.isNull("po_comment")) {
            itemQuestion.po_comment = objQuestion.optString("po_comment");
        }
        if (!objQuestion.isNull("generate_order_id")) {
            itemQuestion.generate_order_id = objQuestion.optString("generate_order_id");
        }
        if (!objQuestion.isNull("calculate_amount")) {
            itemQuestion.calculate_amount = objQuestion.optString("calculate_amount");
        }
        if (!objQuestion.isNull("storeTracking")) {
            itemQuestion.storeTracking = objQuestion.optString("storeTracking");
        }
        itemQuestion.skip = objQuestion.optString("skip");
        itemQuestion.unit = objQuestion.optString("unit");
        itemQuestion.description = objQuestion.optString("description");
        // hasDynamicMessage must be set before the switch, where addRawCategories reads it.
        itemQuestion.hasDynamicMessage = objQuestion.optString("has_dynamic_msg");

        if (objQuestion.has("dynamic_description")) {
            try {
                itemQuestion.dynamicDescription = new Gson().fromJson(objQuestion.getString("dynamic_description"), DynamicDescription.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!objQuestion.isNull("piping")) {
            itemQuestion.setPiping(objQuestion.optString("piping"));
        }
        itemQuestion.lastquestion = objQuestion.optString("lastquestion");
        itemQuestion.inputtype = objQuestion.optString("inputtype");
        itemQuestion.categoryid = objQuestion.optString("npscategory");
        itemQuestion.price_type = objQuestion.optString("price_type");
        if (!objQuestion.isNull("video_url")) {
            itemQuestion.video_url = objQuestion.optString("video_url");
        }
        // The total comes from the question's own totalquestion key, 0 when missing.
        itemQuestion.totalquestion = objQuestion.optInt("totalquestion");
        if (!objQuestion.isNull("basic"))
            itemQuestion.isBaseQuestion = objQuestion.optInt("basic");
        if (!objQuestion.isNull("keypadtype"))
            itemQuestion.keypadType = objQuestion.optInt("keypadtype");
        if (!objQuestion.isNull("typefilter"))
            itemQuestion.typeFilter = objQuestion.optString("typefilter");
        // lastquestion drives both endQuestion and isLast, the latter true only for 1.
        if (!objQuestion.isNull("lastquestion"))
            itemQuestion.endQuestion = objQuestion.optInt("lastquestion");
        if (!objQuestion.isNull("endsurvey"))
            itemQuestion.endSurvey = objQuestion.optInt("endsurvey");
        itemQuestion.index = objQuestion.optInt("index");
        itemQuestion.randomanswer = objQuestion.optString("randomanswer");
        if (!objQuestion.isNull("rewardpoint"))
            itemQuestion.RewardPoint = objQuestion.optInt("rewardpoint");
        if (!objQuestion.isNull("nextpoint"))
            itemQuestion.NextPoint = objQuestion.optInt("nextpoint");
        if (!objQuestion.isNull("maxanswer"))
            itemQuestion.maxanswer = objQuestion.optString("maxanswer");
        if (!objQuestion.isNull("show_photo_icon")) {
            itemQuestion.show_photo_icon = objQuestion.optString("show_photo_icon");
        }
        if (!objQuestion.isNull("lastquestion")) {
            itemQuestion.isLast = objQuestion.optInt("lastquestion") == 1;
        }
        if (!objQuestion.isNull("maxanswertype"))
            itemQuestion.maxanswertype = objQuestion.optInt("maxanswertype");
        // A missing or null havedependquestion is stored as null.
        if (!objQuestion.isNull("havedependquestion"))
            itemQuestion.havedependquestion = objQuestion.optString("havedependquestion");
        else
            itemQuestion.havedependquestion = null;
        if (!objQuestion.isNull("imageonly"))
            itemQuestion.setImageonly(objQuestion.optString("imageonly"));
        if (!objQuestion.isNull("questionid"))
            itemQuestion.setQuestionId(objQuestion.optString("questionid"));
        itemQuestion.choose = objQuestion.optString("choose");
        itemQuestion.numbertitle = objQuestion.optString("numbertitle");
        // check fake case
        if (objQuestion.has("fakecheck") && "1".equals(objQuestion.optString("fakecheck"))) {
            // Only the exact text "1" sets isCheckFake.
            itemQuestion.isCheckFake = true;
        }
        itemQuestion.name = objQuestion.optString("name");
        itemQuestion.name_html = objQuestion.optString("name_html");
        itemQuestion.englishname = objQuestion.optString("englishname");
        itemQuestion.englishname_html = objQuestion.optString("englishname_html");
        itemQuestion.insertCopyButton = objQuestion.optString("insert_copy_button");
        itemQuestion.prevInfo = objQuestion.optString("prev_info");
        itemQuestion.buzz = objQuestion.optString("buzz");
        itemQuestion.buzzMessage = objQuestion.optString("buzz_message");
        // The video id is set only for non-empty text.
        if (objQuestion.has("video") && !TextUtils.isEmpty(objQuestion.optString("video")))
            itemQuestion.setVideoId(objQuestion.optString("video"));
        if (!objQuestion.isNull("vimeo"))
            if (objQuestion.optString("vimeo") != null)
                itemQuestion.vimeo = objQuestion.optString("vimeo");
        if (!objQuestion.isNull("video_time_watch"))
            if (objQuestion.optString("video_time_watch") != null)
                itemQuestion.video_time_watch = objQuestion.optString("video_time_watch");
        if (objQuestion.has("ismatrixbar") && !TextUtils.isEmpty(objQuestion.optString("ismatrixbar")))
            itemQuestion.setIsmatrixbar(objQuestion.optString("ismatrixbar"));

        if (objQuestion.has("otheranswerid") && !TextUtils.isEmpty(objQuestion.optString("otheranswerid")))
            itemQuestion.setOtherAnswerId(objQuestion.optString("otheranswerid"));

        if (objQuestion.has("othercomment"))
            itemQuestion.setOtherComment(objQuestion.optString("othercomment"));

        // The type is stored as text and read with optInt for the branch, so non-numeric text
        // selects no branch instead of throwing.
        if (!objQuestion.isNull("type")) {
            StringBuilder answerValues = new StringBuilder();
            itemQuestion.setType(objQuestion.optString("type"));
            List<String> contentResponses = new ArrayList<>();
            switch (objQuestion.optInt("type")) {
                // Type 1 reads categories, brand-to-product lists, free-text limits and earlier
                // free text with photos.
                case 1:
                    if (objQuestion.has("categories") && !objQuestion.isNull("categories")) {
                        JSONArray arrCategories = objQuestion.optJSONArray("categories");
                        if (arrCategories != null && arrCategories.length() != 0) {
                            for (int i = 0; i < arrCategories.length(); i++) {
                                QuestionCategory itemCategory = new QuestionCategory(arrCategories.optJSONObject(i).optString("name"), arrCategories.optJSONObject(i).optString("categoryid"));
                                itemQuestion.categories.add(itemCategory);
                            }
                        }
                    }

                    if (!objQuestion.isNull("answers")) {
                        JSONArray arrBrands = objQuestion.optJSONArray("answers");
                        if (arrBrands != null && arrBrands.length() != 0) {
                            for (int i = 0; i < arrBrands.length(); i++) {
                                AnswerProductModel answerProduct = new AnswerProductModel();
                                answerProduct.brandid = arrBrands.optJSONObject(i).optString("brandid");
                                answerProduct.brandname = arrBrands.optJSONObject(i).optString("brandname");
                                JSONArray arrProducts = arrBrands.optJSONObject(i).optJSONArray("products");
                                if (arrProducts != null) {
                                    for (int j = 0; j < arrProducts.length(); j++) {
                                        ProductModel product = new ProductModel();
                                        product.productid = arrProducts.optJSONObject(j).optString("productid");
                                        product.productname = arrProducts.optJSONObject(j).optString("productname");
                                        product.product_code = arrProducts.optJSONObject(j).optString("product_code");
                                        answerProduct.products.add(product);
                                    }
                                }
                                itemQuestion.answerProductModel.add(answerProduct);
                            }
                        }
                    }
                    // A non-numeric answerlengthmin falls back to a minimum length of 20: "abc"
                    // gives 20.
                    if (!objQuestion.isNull("answerlengthmin"))
                        try {
                            itemQuestion.lengthmin = Integer.parseInt(objQuestion.getString("answerlengthmin"));
                        } catch (Exception ex) {
                            itemQuestion.lengthmin = 20;
                        }

                    // The earlier free text starts the builder; it is stored only together with
                    // the photo list below.
                    answerValues = !objQuestion.isNull("contentresponse") ? new StringBuilder(objQuestion.optString("contentresponse")) : answerValues;

                    try {
                        if (!objQuestion.isNull("urlimagesresponse")) {
                            JSONArray jsonArray = new JSONArray(objQuestion.optString("urlimagesresponse"));
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                contentResponses.add(jsonArray.get(i).toString());
                            }
                            // Stored form: the free text, the marker "freeTextPhotoTag", then the
                            // photo list passed through convertListToString with ";|;".
                            answerValues.append("freeTextPhotoTag").append(StringHelper.convertListToString(contentResponses, ";|;"));
                            itemQuestion.setAnswerValues(answerValues.toString());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e);
                    }

                    // These parseInt calls sit outside any try, so non-numeric text reaches the
                    // caller.
                    if (!objQuestion.isNull("numberofbox")) {
                        itemQuestion.numberofbox = Integer.parseInt(objQuestion.optString("numberofbox"));
                    }

                    if (!objQuestion.isNull("mandatory_up_to")) {
                        itemQuestion.mandatory_up_to = Integer.parseInt(objQuestion.optString("mandatory_up_to"));
                    }

                    if (!objQuestion.isNull("multiboxtype")) {
                        itemQuestion.multiboxtype = Integer.parseInt(objQuestion.optString("multiboxtype"));
                    }

                    if (!objQuestion.isNull("freeanswertype")) {
                        itemQuestion.freeanswertype = Integer.parseInt(objQuestion.optString("freeanswertype"));
                    }
                    break;
                // Earlier selections become "first-second" pairs joined with ";|;", so
                // [[3,10],[4,11]] gives "3-10;|;4-11"; errors are logged and the answer values
                // stay unset.
                case 4:
                case 5:
                case 6:
                    try {
                        if (!objQuestion.isNull("answeridresponse")) {
                            JSONArray array = new JSONArray(objQuestion.optString("answeridresponse"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONArray a = new JSONArray(array.get(i).toString());
                                answerValues.append(a.get(0).toString()).append("-").append(a.get(1).toString());
                                if (i < array.length() - 1) {
                                    answerValues.append(";|;");
                                }
                            }
                            itemQuestion.setAnswerValues(answerValues.toString());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e);
                    }
                    break;
                // Type 7 stores the raw "answers" text.
                case 7:
                    if (!objQuestion.isNull("answers")) {
                        answerValues = new StringBuilder(objQuestion.optString("answers"));
                        itemQuestion.setAnswerValues(answerValues.toString());
                    }
                    break;
                // When answeridresponse is exactly "[]", the first answerid of useranswerarr is
                // stored instead; a missing answeridresponse leaves the builder empty and skips
                // the fallback.
                case 8:
                    if (!objQuestion.isNull("answeridresponse")) {
                        answerValues = new StringBuilder(objQuestion.optString("answeridresponse"));
                        itemQuestion.setAnswerValues(answerValues.toString());
                    }
                    if (answerValues.toString().equals("[]")) {
                        try {
                            JSONArray answeridresponse = new JSONArray(objQuestion.getString("useranswerarr"));
                            itemQuestion.setAnswerValues(new StringBuilder(answeridresponse.getJSONObject(0).getString("answerid")).toString());
                        } catch (Exception e) {
                            // no earlier answer to fall back on
                        }
                    }
                    break;
                // Joins the "answers" texts with ";|;", and only for an empty list falls back to
                // the answer ids in useranswerarr; any failure is logged together with the
                // question JSON.
                case 9:
                    try {
                        arrAnswers = new JSONArray(objQuestion.optString("answers"));
                        int size2 = arrAnswers.length();
                        for (int j = 0; j < size2; j++) {
                            contentResponses.add(arrAnswers.get(j).toString());
                        }
                        answerValues.append(StringHelper.convertListToString(contentResponses, ";|;"));
                        itemQuestion.setAnswerValues(answerValues.toString());
                        if (contentResponses.size() < 1) {
                            // fall back to the ids of the user's earlier answers
                            JSONArray answeridresponse = new JSONArray(objQuestion.getString("useranswerarr"));
                            int size = answeridresponse.length();
                            for (int j = 0; j < size; j++) {
                                contentResponses.add(answeridresponse.getJSONObject(j).getString("answerid"));
                            }
                            answerValues.append(StringHelper.convertListToString(contentResponses, ";|;"));
                            itemQuestion.setAnswerValues(answerValues.toString());
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "2455 Exception: " + objQuestion);
                    }
                    break;
                // These types keep their product lists in raw_categories; errors from
                // addRawCategories are logged.
                case 16:
                case 19:
                case 20:
                case 21:
                    Log.d(TAG, "2051 case 21: objQuestion: " + objQuestion);
                    try {
                        addRawCategories(objQuestion, itemQuestion, gson);
                    } catch (Exception e) {
                        Log.d(TAG, "2510 Exception: " + objQuestion);
                    }
                    break;
                case 18:
                    Log.d(TAG, "2146 case 18: objQuestion: " + objQuestion);
                    try {
                        addRawCategories(objQuestion, itemQuestion, gson);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e);
                    }
                    break;
                // Type 30 collects the horizontal answers, those with contenttype "h", before
                // filtering raw categories, so an error in the first step also skips the second.
                case 30:
                    itemQuestion.numberofpages = objQuestion.optInt("numberofpages");
                    try {
                        if (objQuestion.has("answers") && !objQuestion.isNull("answers")) {
                            arrAnswers = objQuestion.optJSONArray("answers");
                            if (arrAnswers != null && arrAnswers.length() != 0) {
                                itemQuestion.lstHorizontalAnswer = new ArrayList<>();
                                for (int i = 0; i < arrAnswers.length(); i++) {
                                    if (arrAnswers.optJSONObject(i) != null && arrAnswers.optJSONObject(i).has("contenttype") && arrAnswers.optJSONObject(i).optString("contenttype").equals("h")) {
                                        AnswerModel answerModel = gson.fromJson(arrAnswers.optJSONObject(i).toString(), AnswerModel.class);
                                        itemQuestion.lstHorizontalAnswer.add(answerModel);
                                    }
                                }
                            }
                        }
                        addRawCategories(objQuestion, itemQuestion, gson);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e);
                    }
                    break;
                default:
                    break;
            }
        }
        // Missing answer values become "" so later code can use them without a null check.
        if (itemQuestion.getAnswerValues() == null) {
            itemQuestion.setAnswerValues("");
        }
        // Regular answers are copied with isNull guards, then the same array is decoded again into
        // ElearningQuestionAnswerModel objects for itemQuestion.answers.
        arrAnswers = objQuestion.optJSONArray("answers");
        lstAnswer = new ArrayList<>();
        JSONObject answerJson;
        if (arrAnswers != null) {
            for (int j = 0; j < arrAnswers.length(); j++) {
                answerJson = arrAnswers.optJSONObject(j);
                AnswerModel answer = new AnswerModel();
                if (!answerJson.isNull("mapping_id")) {
                    answer.setMappingId(answerJson.optString("mapping_id"));
                }
                if (!answerJson.isNull("mappingId")) {
                    answer.setMapping_Id(answerJson.optString("mappingId"));
                }
                if (!answerJson.isNull("prev_yes_no_price")) {
                    answer.prevYesNoPrice = answerJson.optString("prev_yes_no_price");
                }
                if (!answerJson.isNull("prev_yes_no_sku")) {
                    answer.prevYesNoSKU = answerJson.optString("prev_yes_no_sku");
                }
                if (!answerJson.isNull("prev_info_flexible")) {
                    answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(answerJson.optString("prev_info_flexible"));
                }
                if (!answerJson.isNull("answerid")) {
                    answer.setAnswerId(answerJson.optString("answerid"));
                }
                if (!answerJson.isNull("type")) {
                    answer.setType(answerJson.optString("type"));
                }
                if (!answerJson.isNull("questionid")) {
                    answer.setQuestionId(answerJson.optString("questionid"));
                }
                if (!answerJson.isNull("content")) {
                    answer.setContent(answerJson.optString("content"));
                }
                answer.englishcontent = answerJson.optString("englishcontent");
                answer.imageContent = answerJson.optString("imagecontent");
                if (!answerJson.isNull("contenttype")) {
                    answer.setContentType(answerJson.optString("contenttype"));
                }
                if (!answerJson.isNull("position")) {
                    answer.setPosition(answerJson.optString("position"));
                }
                if (!answerJson.isNull("selected")) {
                    answer.setSelected(answerJson.optString("selected"));
                }
                if (!answerJson.isNull("name")) {
                    answer.setName(answerJson.optString("name"));
                }
                if (!answerJson.isNull("show")) {
                    answer.setShow(answerJson.optString("show"));
                }
                if (!answerJson.isNull("mandatory")) {
                    answer.setMandatory(answerJson.optString("mandatory"));
                }
                if (!answerJson.isNull("exclusive_answer")) {
                    answer.setExclusive_answer(answerJson.optString("exclusive_answer"));
                }
                if (!answerJson.isNull("prev_info")) {
                    answer.setPrev_info(answerJson.optString("prev_info"));
                }
                if (!answerJson.isNull("other")) {
                    answer.setOther(answerJson.optString("other"));
                }
                if (!answerJson.isNull("others")) {
                    answer.setOthers(answerJson.optString("others"));
                }
                answer.answer_include_other = answerJson.optString("answer_include_other");
                answer.mappingFlg = answerJson.optString("mapping_flg");
                answer.mappingType = answerJson.optString("mapping_type");
                if (!answerJson.isNull("pageid")) {
                    answer.setPageId(answerJson.optString("pageid"));
                }
                if (!answerJson.isNull("templatetype")) {
                    answer.setTemplateType(answerJson.optString("templatetype"));
                }
                if (!answerJson.isNull("category")) {
                    answer.setCategory(answerJson.optString("category"));
                }
                if (!answerJson.isNull("pagename")) {
                    answer.setPageName(answerJson.optString("pagename"));
                }
                if (!answerJson.isNull("imagecontent")) {
                    answer.setImageContent(answerJson.optString("imagecontent"));
                }
                // A missing or null endsurvey is stored as "0".
                if (!answerJson.isNull("endsurvey")) {
                    answer.setEndSurvey(answerJson.optString("endsurvey"));
                } else {
                    answer.setEndSurvey("0");
                }
                answer.yes_no_type = answerJson.optString("yes_no_type");
                lstAnswer.add(answer);
            }
            Type eLearningAnswerType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
            }.getType();
            itemQuestion.answers = gson.fromJson(arrAnswers.toString(), eLearningAnswerType);
        }
        // hanswers are decoded with Gson and also appended to lstAnswer after the regular answers,
        // with their piping data.
        JSONArray arrHanswers = objQuestion.optJSONArray("hanswers");

        if (arrHanswers != null) {
            Type eLearningAnswerType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
            }.getType();
            itemQuestion.hanswers = gson.fromJson(arrHanswers.toString(), eLearningAnswerType);
        }

        if (arrHanswers != null && arrHanswers.length() > 0) {
            for (int j = 0; j < arrHanswers.length(); j++) {
                answerJson = arrHanswers.optJSONObject(j);
                AnswerModel answer = new AnswerModel();
                if (!answerJson.isNull("mapping_id")) {
                    answer.setMappingId(answerJson.optString("mapping_id"));
                }
                if (!answerJson.isNull("mappingId")) {
                    answer.setMapping_Id(answerJson.optString("mappingId"));
                }
                if (!answerJson.isNull("prev_yes_no_price")) {
                    answer.prevYesNoPrice = answerJson.optString("prev_yes_no_price");
                }
                if (!answerJson.isNull("prev_yes_no_sku")) {
                    answer.prevYesNoSKU = answerJson.optString("prev_yes_no_sku");
                }
                if (!answerJson.isNull("prev_info_flexible")) {
                    answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(answerJson.optString("prev_info_flexible"));
                }
                // Horizontal answer fields use optString, so missing keys store "".
                answer.setAnswerId(answerJson.optString("answerid"));
                answer.setType(answerJson.optString("type"));
                answer.setQuestionId(answerJson.optString("questionid"));
                answer.englishcontent = answerJson.optString("englishcontent");
                answer.imageContent = answerJson.optString("imagecontent");
                answer.setContent(answerJson.optString("content"));
                answer.setContentType(answerJson.optString("contenttype"));
                answer.setPosition(answerJson.optString("position"));
                answer.setSelected(answerJson.optString("selected"));
                answer.setName(answerJson.optString("name"));
                answer.setShow(answerJson.optString("show"));
                answer.setMandatory(answerJson.optString("mandatory"));
                answer.setExclusive_answer(answerJson.optString("exclusive_answer"));
                answer.setPrev_info(answerJson.optString("prev_info"));
                answer.setOther(answerJson.optString("other"));
                answer.setOthers(answerJson.optString("others"));
                answer.answer_include_other = answerJson.optString("answer_include_other");
                answer.mappingFlg = answerJson.optString("mapping_flg");
                answer.mappingType = answerJson.optString("mapping_type");
                answer.setPageId(answerJson.optString("pageid"));
                answer.setTemplateType(answerJson.optString("templatetype"));
                answer.setCategory(answerJson.optString("category"));
                answer.setPageName(answerJson.optString("pagename"));
                answer.setImageContent(answerJson.optString("imagecontent"));
                if (!answerJson.isNull("endsurvey")) {
                    answer.setEndSurvey(answerJson.optString("endsurvey"));
                } else {
                    answer.setEndSurvey("0");
                }
                answer.yes_no_type = answerJson.optString("yes_no_type");
                setPipingData(answerJson, answer);
                lstAnswer.add(answer);
            }
        }
        // Image addresses are read from objects with a "urlimage" key and joined with ";|;"; a
        // non-array value is skipped.
        if (!objQuestion.isNull("urlimages")) {
            JSONArray arrUrlImages = objQuestion.optJSONArray("urlimages");
            if (arrUrlImages != null) {
                List<String> urlImagesList = new ArrayList<>();
                for (int j = 0; j < arrUrlImages.length(); j++) {
                    urlImagesList.add(arrUrlImages.optJSONObject(j).optString("urlimage"));
                }
                if (urlImagesList.size() > 0) {
                    itemQuestion.setQuestionImgs(StringHelper.convertListToString(urlImagesList, ";|;"));
                }
            }
        }
        // The combined list, regular answers first and horizontal ones after, is attached last.
        itemQuestion.setLstAnswer(lstAnswer);
        return itemQuestion;
    }

    /**
     * Parses an e-learning response: only when result is "1" is the question decoded with Gson
     * into an ElearningQuestionModel and copied into a QuestionModel, with the survey id and
     * question total taken from DataSingletonHelper. The built model is published as
     * DataSingletonHelper.currentQuestionModel after the try, so the singleton is updated even
     * when the result is not "1" or parsing fails, in which case it receives an empty or partly
     * filled model.
     */
    public static TaskQuestionModel parseElearningNextQuestion(String strJson) {
        TaskQuestionModel itemTask = new TaskQuestionModel();
        QuestionModel itemQuestion = new QuestionModel();
        Gson gson = new Gson();
        try {
            JSONObject main = new JSONObject(strJson);
            // result and endsurvey are read with optString and so are never null.
            itemTask.result = main.optString("result");
            itemTask.endsurvey = main.optString("endsurvey");
            if (itemTask.result .equals("1")) {
                List<AnswerModel> lstAnswer = new ArrayList<>();
                itemTask.question = gson.fromJson(main.getJSONObject("question").toString(), ElearningQuestionModel.class);
                // Question fields are copied from the decoded e-learning question, not from the
                // raw JSON.
                itemQuestion.type = itemTask.question.type;
                itemQuestion.setSurveyId(DataSingletonHelper.getInstance().currentSurveyId);
                itemQuestion.name = itemTask.question.name;
                itemQuestion.name_html = itemTask.question.name_html;
                // A missing HTML English name falls back to the plain English name.
                itemQuestion.englishname_html = itemTask.question.englishname_html == null ? itemTask.question.englishname : itemTask.question.englishname_html;
                itemQuestion.randomanswer = itemTask.question.randomanswer;
                // Integer.valueOf throws on empty or non-numeric endsurvey text, which ends the
                // parse in the outer catch with the question partly filled.
                itemQuestion.endSurvey = Integer.valueOf(itemTask.endsurvey);
                itemQuestion.vimeo = itemTask.question.vimeo;
                itemQuestion.video_time_watch = itemTask.question.video_time_watch;
                itemQuestion.setVideoId(itemTask.question.video);
                itemQuestion.videotype = itemTask.question.videotype;
                itemQuestion.position = itemTask.question.position;
                itemQuestion.questionid = itemTask.question.questionid;
                // The index is the numeric form of position: "3" gives 3, and non-numeric text
                // throws.
                itemQuestion.index = Integer.valueOf(itemQuestion.position);
                // The total comes from the value stored in DataSingletonHelper, which must hold
                // numeric text.
                itemQuestion.totalquestion = Integer.valueOf(DataSingletonHelper.getInstance().totalquestion);
                ElearningQuestionAnswerModel answerModel;
                // Each answer carries the question's id and the response-level endsurvey.
                for (int i = 0; i < itemTask.question.answers.size(); i++) {
                    answerModel = itemTask.question.answers.get(i);
                    AnswerModel itemAnswer = new AnswerModel();
                    // The mapping id comes from mappingId when non-empty, otherwise from
                    // mapping_Id.
                    if (!TextUtils.isEmpty(answerModel.mappingId)) {
                        itemAnswer.setMappingId(answerModel.mappingId);
                    } else {
                        itemAnswer.setMappingId(answerModel.mapping_Id);
                    }
                    itemAnswer.setAnswerId(answerModel.answerid);
                    itemAnswer.setContent(answerModel.content);
                    itemAnswer.setImageContent(answerModel.imagecontent);
                    itemAnswer.englishcontent = answerModel.englishcontent;
                    itemAnswer.setEndSurvey(itemTask.endsurvey);
                    itemAnswer.setQuestionId(itemTask.question.questionid);
                    itemAnswer.setMandatory(answerModel.mandatory);
                    itemAnswer.setExclusive_answer(answerModel.exclusive_answer);
                    lstAnswer.add(itemAnswer);
                }
                itemQuestion.setLstAnswer(lstAnswer);


                // Question images are joined with ";|;" only when the list is non-empty.
                if (itemTask.question.list_image != null && itemTask.question.list_image.size() > 0) {
                    itemQuestion.setQuestionImgs(StringHelper.convertImageUrlModelListToString(itemTask.question.list_image, ";|;"));
                }

                // These writes go to the e-learning question object after its values were copied,
                // so they change itemTask.question but not itemQuestion.
                itemTask.question.englishname = main.optString("englishname_html");
                itemTask.question.randomanswer = main.optString("randomanswer");
                itemTask.question.video = main.optString("video");
                itemTask.question.nextquestion = main.optString("nextquestion");


                // Contradiction settings are read from the response root; the raw text is kept
                // only when parsing succeeds.
                if (!main.isNull("contradiction_settings") && !main.optString("contradiction_settings").equals("")) {
                    try {
                        itemQuestion.contradictionSettingModel = setContradiction(new JSONObject(main.optString("contradiction_settings")));
                        itemQuestion.contradictionSettingStr = main.optString("contradiction_settings");
                    } catch (Throwable e) {
                        Log.e(TAG,e.toString());
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }

        // The survey id and the published question are set after the catch, so they happen on
        // every call.
        itemTask.surveyid = DataSingletonHelper.getInstance().currentSurveyId;
        DataSingletonHelper.getInstance().currentQuestionModel = itemQuestion;
        itemTask.questionModel = itemQuestion;

        Log.e("Tovik", "itemQuestion: " + itemQuestion.getQuestionId());
        return itemTask;
    }

    /**
     * Rebuilds a question for review from an already-parsed e-learning answer record, with answers
     * that keep choosen and correct_answer. index is zero-based: 0 gives index 1 and position "1".
     * Errors are swallowed silently, and unlike the text overload it does not publish the question
     * to DataSingletonHelper.
     */
    public static TaskQuestionModel parseElearningNextQuestion(GetElearningAnswerQuestionModel itemTask, int index) {
        TaskQuestionModel itemFake = new TaskQuestionModel();
        QuestionModel itemQuestion = new QuestionModel();
        try {
            List<AnswerModel> lstAnswer = new ArrayList<>();
            itemQuestion.questionid = itemTask.questionid;
            itemQuestion.type = itemTask.type;
            itemQuestion.name = itemTask.name;
            itemQuestion.name_html = itemTask.name_html;
            itemQuestion.englishname_html = itemTask.englishname_html;
            itemQuestion.setVideoId(itemTask.video);
            itemQuestion.vimeo = itemTask.vimeo;
            if (itemFake.question!=null)
            itemQuestion.video_time_watch = itemFake.question.video_time_watch;
            itemQuestion.videotype = itemTask.videotype;
            itemQuestion.index = index + 1;
            itemQuestion.setSurveyId(DataSingletonHelper.getInstance().currentSurveyId);
            itemQuestion.position = String.valueOf(itemQuestion.index);
            GetElearningAnswerAnswerModel answerModel;
            // Answers are copied in order; each keeps its own questionid from the record.
            for (int i = 0; i < itemTask.answers.size(); i++) {
                answerModel = itemTask.answers.get(i);
                AnswerModel itemAnswer = new AnswerModel();
                itemAnswer.setAnswerId(answerModel.answerid);
                itemAnswer.setContent(answerModel.content);
                itemAnswer.setQuestionId(answerModel.questionid);
                itemAnswer.setImageContent(answerModel.imagecontent);
                itemAnswer.choosen = answerModel.choosen;
                itemAnswer.correct_answer = answerModel.correct_answer;
                itemAnswer.setMandatory(answerModel.mandatory);
                itemAnswer.setExclusive_answer(answerModel.exclusive_answer);
                lstAnswer.add(itemAnswer);
            }
            itemQuestion.setLstAnswer(lstAnswer);

            if (itemTask.list_image != null && itemTask.list_image.size() > 0) {
                itemQuestion.setQuestionImgs(StringHelper.convertImageUrlModelListToString(itemTask.list_image, ";|;"));
            }
        } catch (Exception ex) {

        }

        // The survey id comes from DataSingletonHelper, not from the record.
        itemFake.surveyid = DataSingletonHelper.getInstance().currentSurveyId;
        itemFake.questionModel = itemQuestion;
        return itemFake;
    }

    /**
     * Decodes "list_audio_settings" from its text form into AudioSettingModel objects. A missing
     * key, empty text or any decoding error gives an empty list, so the calling parse is never
     * stopped by it.
     */
    private static List<AudioSettingModel> parseAudioSettingFromArray(JSONObject main) {
        try {
            if (!main.has("list_audio_settings") || main.optString("list_audio_settings").length() <= 0) {
                return new ArrayList<>();
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<AudioSettingModel>>() {
            }.getType();
            return gson.fromJson(main.optString("list_audio_settings"), type);
        } catch (Exception e) {
            Log.e(TAG, "parseAudioSettingFromArray err-> " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Full parser for one question of an online response; arrJSN is the response root, read for
     * ishonest, result, message and the surveyid fallback. Only JSONException is caught, at the
     * end, so such an error returns the question filled up to that point and without its answer
     * list; other exceptions, such as a non-numeric numberofbox, propagate to the caller.
     */
    private static QuestionModel parseQuestion(JSONObject arrJSN, JSONObject objQuestion) {
        QuestionModel itemQuestion = new QuestionModel();
        Gson gson = new Gson();
        try {
            // Root values are copied onto every question parsed from the same response, including
            // each entry of a question list.
            if (!arrJSN.isNull("ishonest")) {
                itemQuestion.isHonest = arrJSN.getInt("ishonest");
            }
            if (!arrJSN.isNull("result")) {
                itemQuestion.result = arrJSN.getInt("result");
            }
            if (!arrJSN.isNull("message")) {
                itemQuestion.message = arrJSN.getString("message");
            }
            // nextquestion is either a plain question id or a JSON map
            if (!objQuestion.getString("nextquestion").contains("{")) {
                // The getString just above throws when "nextquestion" is missing, which skips the
                // rest of the question; text without "{" is kept as the next question id.
                itemQuestion.nextquestion = objQuestion.optString("nextquestion");
            } else {
                try {
                    // The map form is decoded with string keys and values, so {"2":"7"} becomes a
                    // one-entry map; a decoding failure is logged and the parse continues.
                    itemQuestion.nextquestionJson = new Gson().fromJson(objQuestion.optString("nextquestion"), new TypeToken<HashMap<String, String>>() {
                    }.getType());
                } catch (Exception ex) {
                    Log.e(TAG, "parseTaskOffline 144 Exception:" + ex);
                }
            }
            // The summary is parsed only when "summary" is an object.
            if (objQuestion.optJSONObject("summary") != null) {
                parseSummary(itemQuestion, objQuestion);
            }
            // answerlengthmin is kept as text here; type 1 also parses it into lengthmin below.
            if (objQuestion.has("answerlengthmin")) {
                itemQuestion.answerlengthmin = objQuestion.optString("answerlengthmin");
            }
            // optString turns a JSON null into the text "null", so that text is filtered out in
            // any letter case and the model keeps its default.
            if (objQuestion.has("value_min") && !objQuestion.optString("value_min").toLowerCase().equals("null")) {
                itemQuestion.value_min = objQuestion.optString("value_min");
            }
            if (objQuestion.has("value_max") && !objQuestion.optString("value_max").toLowerCase().equals("null")) {
                itemQuestion.value_max = objQuestion.optString("value_max");
            }
            itemQuestion.allow_gallery_image = objQuestion.optString("allow_gallery_image");
            itemQuestion.show_box = objQuestion.optString("show_box");
            itemQuestion.finalCheck = objQuestion.optString("finalCheck");
            itemQuestion.show_unit = objQuestion.optString("show_unit");
            itemQuestion.compare_by_product = objQuestion.optString("compare_by_product");
            itemQuestion.expiration_content = objQuestion.optString("expiration_content");
            itemQuestion.main_product = objQuestion.optString("main_product");
            itemQuestion.show_prev_qty = objQuestion.optString("show_prev_qty");
            itemQuestion.allow_negative_qty = objQuestion.optString("allow_negative_qty");
            itemQuestion.audiotype = objQuestion.optString("audiotype");
            itemQuestion.list_in_product = objQuestion.optString("list_in_product");
            itemQuestion.share_percent = objQuestion.optString("share_percent");
            itemQuestion.include_other = objQuestion.optString("include_other");
            itemQuestion.audioquestion = objQuestion.optString("audioquestion");
            // Contradiction settings are parsed into a model and kept as raw text; Throwable is
            // caught so a bad setting only loses itself.
            if (!objQuestion.isNull("contradiction_settings") && !objQuestion.optString("contradiction_settings").equals("")) {
                try {
                    itemQuestion.contradictionSettingModel = setContradiction(new JSONObject(objQuestion.optString("contradiction_settings")));
                    itemQuestion.contradictionSettingStr = objQuestion.optString("contradiction_settings");
                } catch (Throwable e) {
                    Log.e("Tovik", "Exception: 216: " + e);
                }
            }
            // A setting object without order_confirm_conditions makes getString throw, which ends
            // this parse in the JSONException catch.
            JSONObject objSetting = objQuestion.optJSONObject("setting");
            if (objSetting != null) {
                itemQuestion.setting = gson.fromJson(objSetting.toString(), QuestionSetting.class);
                String order_confirm_String = objSetting.getString("order_confirm_conditions");
                if (order_confirm_String.startsWith("{")) {
                    itemQuestion.setting.yesNoOrderConfirmConditions = gson.fromJson(order_confirm_String, YesNoOrderConfirmConditions.class);
                }
            }
            // Array entries of data_redo use the shared mapping: answerid to brandid and answerid,
            // hanswerid to productid, content to number_unit and content.
            JSONArray arrtodo = objQuestion.optJSONArray("data_redo");
            if (arrtodo != null && arrtodo.length() > 0) {
                AnswerSaleOut saleOut;
                ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
                for (int j = 0; j < arrtodo.length(); j++) {
                    saleOut = new AnswerSaleOut();
                    saleOut.brandid = arrtodo.optJSONObject(j).optString("answerid");
                    saleOut.productid = arrtodo.optJSONObject(j).optString("hanswerid");
                    saleOut.number_box = arrtodo.optJSONObject(j).optString("number_box");
                    saleOut.number_unit = arrtodo.optJSONObject(j).optString("content");
                    saleOut.content2 = arrtodo.optJSONObject(j).optString("content2");
                    saleOut.panelistanswerid = arrtodo.optJSONObject(j).optString("panelistanswerid");
                    saleOut.price_custom = arrtodo.optJSONObject(j).optString("price_custom");
                    saleOut.answerid = saleOut.brandid;
                    saleOut.content = saleOut.number_unit;
                    saleOut.content3 = arrtodo.optJSONObject(j).optString("content3");
                    saleOut.prev_qty_box = arrtodo.optJSONObject(j).optString("prev_qty_box");
                    saleOut.prev_qty_unit = arrtodo.optJSONObject(j).optString("prev_qty_unit");
                    lstSaleOut.add(saleOut);
                }
                itemQuestion.data_redo = lstSaleOut;
            }
            // Jump targets are built by hand so that each one's data_redo can be read too: an
            // object becomes one AnswerSaleOut, with its images, added to the jump's list, and an
            // array replaces the list with one AnswerSaleOut per entry. Example:
            // {"questionid":"12","position":3,"data_redo":{"answerid":"7","content":"2"}} gives a
            // jump to "12" at position 3 with one entry whose answerid is "7" and content "2".
            JSONArray arrJumpList = objQuestion.optJSONArray("jump_list");
            if (arrJumpList != null && arrJumpList.length() > 0) {
                ArrayList<JumpList> lstJump = new ArrayList<>();
                for (int j = 0; j < arrJumpList.length(); j++) {
                    JSONObject jumpObject = arrJumpList.optJSONObject(j);
                    JumpList jumpItem = new JumpList();
                    jumpItem.setQuestionid(jumpObject.optString("questionid"));
                    jumpItem.setPosition(jumpObject.optInt("position"));
                    jumpItem.setNumbertitle(jumpObject.optString("numbertitle"));
                    JSONObject objDataRedo = jumpObject.optJSONObject("data_redo");
                    if (objDataRedo != null) {
                        AnswerSaleOut saleOut = new AnswerSaleOut();
                        saleOut.brandid = objDataRedo.optString("answerid");
                        saleOut.productid = objDataRedo.optString("hanswerid");
                        // number_box is set only when the key exists; optString turns a number
                        // into text, so 3 becomes "3".
                        if (objDataRedo.has("number_box")) {
                            if (objDataRedo.optString("number_box") != null) {
                                saleOut.number_box = objDataRedo.optString("number_box");
                            } else {
                                saleOut.number_box = String.valueOf(objDataRedo.optInt("number_box"));
                            }
                        }
                        saleOut.number_unit = objDataRedo.optString("content");
                        saleOut.content2 = objDataRedo.optString("content2");
                        saleOut.panelistanswerid = objDataRedo.optString("panelistanswerid");
                        saleOut.price_custom = objDataRedo.optString("price_custom");
                        saleOut.answerid = saleOut.brandid;
                        saleOut.content = saleOut.number_unit;
                        saleOut.content3 = objDataRedo.optString("content3");
                        // Images are kept only for the object form, and only when "images" is an
                        // array.
                        if (objDataRedo.has("images") && objDataRedo.optJSONArray("images") != null) {
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            saleOut.images = gson.fromJson(objDataRedo.optJSONArray("images").toString(), type);
                        }
                        jumpItem.data_redo.add(saleOut);
                    } else {
                        Log.d(TAG, "jumpObject: " + jumpObject);
                        JSONArray arrDataRedo = jumpObject.optJSONArray("data_redo");
                        // An empty or missing array leaves the jump's data_redo untouched.
                        if (arrDataRedo != null && arrDataRedo.length() > 0) {
                            ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
                            for (int k = 0; k < arrDataRedo.length(); k++) {
                                AnswerSaleOut saleOut = new AnswerSaleOut();
                                saleOut.brandid = arrDataRedo.optJSONObject(k).optString("answerid");
                                saleOut.productid = arrDataRedo.optJSONObject(k).optString("hanswerid");
                                if (arrDataRedo.optJSONObject(k) != null && arrDataRedo.optJSONObject(k).has("number_box")) {
                                    if (arrDataRedo.optJSONObject(k).optString("number_box") != null) {
                                        saleOut.number_box = arrDataRedo.optJSONObject(k).optString("number_box");
                                    } else {
                                        saleOut.number_box = String.valueOf(arrDataRedo.optJSONObject(k).optInt("number_box"));
                                    }
                                }
                                saleOut.number_unit = arrDataRedo.optJSONObject(k).optString("content");
                                saleOut.content2 = arrDataRedo.optJSONObject(k).optString("content2");
                                saleOut.panelistanswerid = arrDataRedo.optJSONObject(k).optString("panelistanswerid");
                                saleOut.price_custom = arrDataRedo.optJSONObject(k).optString("price_custom");
                                saleOut.answerid = saleOut.brandid;
                                saleOut.content = saleOut.number_unit;
                                saleOut.content3 = arrDataRedo.optJSONObject(k).optString("content3");
                                lstSaleOut.add(saleOut);
                            }
                            jumpItem.data_redo = lstSaleOut;
                        }
                    }
                    lstJump.add(jumpItem);
                }
                itemQuestion.jump_list = lstJump;
            }
            // The decimal count and pattern are written to DataSingletonHelper for every question,
            // so with a question list the last entry wins; 2 places give "#,###.##".
            itemQuestion.allow_decimal = objQuestion.optInt("allow_decimal");
            DataSingletonHelper.getInstance().allow_decimal_number = itemQuestion.allow_decimal;
            StringBuilder allow_decimal_comma_sb = new StringBuilder();
            allow_decimal_comma_sb.append("#,###");
            for (int i = 0; i < itemQuestion.allow_decimal; i++) {
                if (i == 0) {
                    allow_decimal_comma_sb.append(".");
                }
                allow_decimal_comma_sb.append("#");
            }
            DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA = allow_decimal_comma_sb.toString();
            // Empty date_format text becomes "yyyy-MM-dd".
            itemQuestion.date_format = TextUtils.isEmpty(itemQuestion.date_format = objQuestion.optString("date_format")) ? "yyyy-MM-dd" : itemQuestion.date_format;
            itemQuestion.delivery_type = objQuestion.optInt("delivery_type");
            itemQuestion.delivery_date = objQuestion.optString("delivery_date");
            itemQuestion.expected_delivery_date = objQuestion.optString("expected_delivery_date");
            itemQuestion.delivery_days_next = objQuestion.optString("delivery_days");
            itemQuestion.parseToInputMultiModel(objQuestion.optString("input_multiple"));
            itemQuestion.convertBy = objQuestion.optInt("conversion_unit", 0);
            itemQuestion.roundMethod = objQuestion.optInt("round_method", 0);
            itemQuestion.box_round_method = objQuestion.optInt("box_round_method", 0);
            itemQuestion.dbPrice = objQuestion.optBoolean("double_price", false);
            itemQuestion.displayEstInfo = objQuestion.optString("display_information", "");
            // The object form of data_redo is decoded only when the value is not an array.
            if (arrtodo == null) {
                JSONObject jsonObjectDateRedo = objQuestion.optJSONObject("data_redo");
                if (jsonObjectDateRedo != null) {
                    itemQuestion.dataRedoObject = gson.fromJson(jsonObjectDateRedo.toString(), DataRedoObject.class);
                }
            }
            // Earlier per-product responses, copied field by field.
            JSONArray arrResponse = objQuestion.optJSONArray("responses");
            if (arrResponse != null && arrResponse.length() > 0) {
                AnswerSaleOut saleOut;
                ArrayList<AnswerSaleOut> lstSaleOut = new ArrayList<>();
                for (int j = 0; j < arrResponse.length(); j++) {
                    saleOut = new AnswerSaleOut();
                    saleOut.brandname = arrResponse.optJSONObject(j).optString("brandname");
                    saleOut.brandid = arrResponse.optJSONObject(j).optString("brandid");
                    saleOut.productid = arrResponse.optJSONObject(j).optString("productid");
                    saleOut.productname = arrResponse.optJSONObject(j).optString("productname");
                    saleOut.product_code = arrResponse.optJSONObject(j).optString("product_code");
                    saleOut.number_box = arrResponse.optJSONObject(j).optString("number_box");
                    saleOut.number_unit = arrResponse.optJSONObject(j).optString("number_unit");
                    saleOut.prev_qty_unit = arrResponse.optJSONObject(j).optString("prev_qty_unit");
                    saleOut.prev_qty_box = arrResponse.optJSONObject(j).optString("prev_qty_box");
                    lstSaleOut.add(saleOut);
                }
                itemQuestion.responses = lstSaleOut;
            }
            JSONArray arrStoreAddresses = objQuestion.optJSONArray("store_addresses");
            if (arrStoreAddresses != null && arrStoreAddresses.length() > 0) {
                Type storeAddresses = new TypeToken<List<StoreAddressModel>>() {
                }.getType();
                itemQuestion.store_addresses = gson.fromJson(arrStoreAddresses.toString(), storeAddresses);
            }
            itemQuestion.dynamic_price = objQuestion.optString("dynamic_price");
            itemQuestion.show = objQuestion.optString("show");
            itemQuestion.order_repeating = objQuestion.optString("order_repeating");
            itemQuestion.order_id = objQuestion.optString("order_id");
            // has_input_confirm and submit_all_answers are set for every question here, whether or
            // not it has answers.
            itemQuestion.has_input_confirm = objQuestion.optString("has_input_confirm");
            itemQuestion.submit_all_answers = objQuestion.optString("submit_all_answers");
            itemQuestion.data_redo_order_id = objQuestion.optString("data_redo_order_id");
            itemQuestion.include_productcode = objQuestion.optString("include_productcode");
            itemQuestion.description_flg = objQuestion.optString("description_flg");
            // Description images need description_flg "1" and a non-null value, which is then
            // expected to be an array.
            if (itemQuestion.description_flg.equals("1") && !objQuestion.isNull("description_images")) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                itemQuestion.description_images = gson.fromJson(objQuestion.optJSONArray("description_images").toString(), type);
            }
            if (!objQuestion.optString("value_max").toLowerCase().equals("null"))
                itemQuestion.value_max = objQuestion.optString("value_max");
            if (!objQuestion.optString("value_min").toLowerCase().equals("null"))
                itemQuestion.value_min = objQuestion.optString("value_min");
            itemQuestion.order_pricing_separately = objQuestion.optString("order_pricing_separately");
            itemQuestion.skip = objQuestion.optString("skip");
            itemQuestion.unit = objQuestion.optString("unit");
            itemQuestion.description = objQuestion.optString("description");
            // hasDynamicMessage is set before addRawCategories runs, both in the switch and at the
            // end.
            itemQuestion.hasDynamicMessage = objQuestion.optString("has_dynamic_msg");
            if (objQuestion.has("dynamic_description")) {
                try {
                    itemQuestion.dynamicDescription = new Gson().fromJson(objQuestion.getString("dynamic_description"), DynamicDescription.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            itemQuestion.lastquestion = objQuestion.optString("lastquestion");
            itemQuestion.inputtype = objQuestion.optString("inputtype");
            itemQuestion.categoryid = objQuestion.optString("npscategory");
            itemQuestion.price_type = objQuestion.optString("price_type");
            if (!objQuestion.isNull("video_url")) {
                itemQuestion.video_url = objQuestion.optString("video_url");
            }
            // The total comes from the question's totalquestion key, 0 when missing; for a paged
            // list, parseNextQuestion(String) sets the page total on the wrapper model, not on
            // these entries.
            itemQuestion.totalquestion = objQuestion.optInt("totalquestion");
            if (!objQuestion.isNull("basic"))
                itemQuestion.isBaseQuestion = objQuestion.optInt("basic");
            if (!objQuestion.isNull("keypadtype"))
                itemQuestion.keypadType = objQuestion.optInt("keypadtype");
            if (!objQuestion.isNull("typefilter"))
                itemQuestion.typeFilter = objQuestion.optString("typefilter");
            if (!objQuestion.isNull("lastquestion"))
                itemQuestion.endQuestion = objQuestion.optInt("lastquestion");
            if (!objQuestion.isNull("endsurvey"))
                itemQuestion.endSurvey = objQuestion.optInt("endsurvey");
            itemQuestion.index = objQuestion.optInt("index");
            itemQuestion.randomanswer = objQuestion.optString("randomanswer");
            // getInt throws on non-numeric rewardpoint text, which ends the parse.
            if (!objQuestion.isNull("rewardpoint"))
                itemQuestion.RewardPoint = objQuestion.getInt("rewardpoint");
            if (!objQuestion.isNull("nextpoint"))
                itemQuestion.NextPoint = objQuestion.optInt("nextpoint");
            if (!objQuestion.isNull("maxanswer"))
                itemQuestion.maxanswer = objQuestion.optString("maxanswer");
            if (!objQuestion.isNull("show_photo_icon")) {
                itemQuestion.show_photo_icon = objQuestion.optString("show_photo_icon");
            }
            if (!objQuestion.isNull("lastquestion")) {
                itemQuestion.isLast = objQuestion.optInt("lastquestion") == 1;
            }
            if (!objQuestion.isNull("maxanswertype"))
                itemQuestion.maxanswertype = objQuestion.optInt("maxanswertype");
            if (!objQuestion.isNull("havedependquestion"))
                itemQuestion.havedependquestion = objQuestion.optString("havedependquestion");
            else
                itemQuestion.havedependquestion = null;
            // The question's own surveyid wins; otherwise the response root's is used.
            if (!objQuestion.isNull("surveyid")) {
                itemQuestion.setSurveyId(objQuestion.optString("surveyid"));
            } else if (arrJSN.has("surveyid")) {
                itemQuestion.setSurveyId(arrJSN.optString("surveyid"));
            }
            if (!objQuestion.isNull("imageonly"))
                itemQuestion.setImageonly(objQuestion.optString("imageonly"));
            if (!objQuestion.isNull("questionid"))
                itemQuestion.setQuestionId(objQuestion.optString("questionid"));
            itemQuestion.choose = objQuestion.optString("choose");
            itemQuestion.numbertitle = objQuestion.optString("numbertitle");
            // check fake case
            if (!objQuestion.isNull("fakecheck") && objQuestion.optString("fakecheck") != null && objQuestion.optString("fakecheck").equals("1")) {
                // Set only when fakecheck is the exact text "1".
                itemQuestion.isCheckFake = true;
            }
            itemQuestion.name = objQuestion.optString("name");
            itemQuestion.name_html = objQuestion.optString("name_html");
            itemQuestion.englishname = objQuestion.optString("englishname");
            itemQuestion.englishname_html = objQuestion.optString("englishname_html");
            itemQuestion.insertCopyButton = objQuestion.optString("insert_copy_button");
            itemQuestion.prevInfo = objQuestion.optString("prev_info");
            itemQuestion.buzz = objQuestion.optString("buzz");
            itemQuestion.buzzMessage = objQuestion.optString("buzz_message");
            if (!objQuestion.isNull("video") && objQuestion.optString("video") != null)
                itemQuestion.setVideoId(objQuestion.optString("video"));
            if (!objQuestion.isNull("vimeo") && objQuestion.optString("vimeo") != null)
                itemQuestion.vimeo = objQuestion.optString("vimeo");
            if (!objQuestion.isNull("video_time_watch") && objQuestion.optString("video_time_watch") != null)
                itemQuestion.video_time_watch = objQuestion.optString("video_time_watch");
            if (!objQuestion.isNull("ismatrixbar") && objQuestion.optString("ismatrixbar") != null)
                itemQuestion.setIsmatrixbar(objQuestion.optString("ismatrixbar"));
            if (!objQuestion.isNull("otheranswerid") && objQuestion.optString("otheranswerid") != null)
                itemQuestion.setOtherAnswerId(objQuestion.optString("otheranswerid"));
            if (!objQuestion.isNull("othercomment"))
                itemQuestion.setOtherComment(objQuestion.getString("othercomment"));
            if (!objQuestion.isNull("show_total_amount")) {
                itemQuestion.show_total_amount = objQuestion.optString("show_total_amount");
            }
            if (!objQuestion.isNull("show_delivery_date")) {
                itemQuestion.show_delivery_date = objQuestion.optString("show_delivery_date");
            }
            if (!objQuestion.isNull("po_comment_content")) {
                itemQuestion.po_comment_content = objQuestion.optString("po_comment_content");
            }
            if (!objQuestion.isNull("po_comment")) {
                itemQuestion.po_comment = objQuestion.optString("po_comment");
            }
            if (!objQuestion.isNull("generate_order_id")) {
                itemQuestion.generate_order_id = objQuestion.optString("generate_order_id");
            }
            if (!objQuestion.isNull("calculate_amount")) {
                itemQuestion.calculate_amount = objQuestion.optString("calculate_amount");
            }
            if (!objQuestion.isNull("storeTracking")) {
                itemQuestion.storeTracking = objQuestion.optString("storeTracking");
            }

            // getInt throws on non-numeric type text, which ends the parse and leaves the answers
            // unattached.
            if (!objQuestion.isNull("type")) {
                StringBuilder answerValues = new StringBuilder();
                itemQuestion.setType(objQuestion.getString("type"));
                List<String> contentResponses = new ArrayList<>();
                switch (objQuestion.getInt("type")) {
                    case 1:
                        if (objQuestion.has("categories") && !objQuestion.isNull("categories")) {
                            JSONArray arrCategories = objQuestion.optJSONArray("categories");
                            if (arrCategories != null && arrCategories.length() != 0) {
                                for (int i = 0; i < arrCategories.length(); i++) {
                                    QuestionCategory itemCategory = new QuestionCategory(arrCategories.optJSONObject(i).optString("name"), arrCategories.optJSONObject(i).optString("categoryid"));
                                    itemQuestion.categories.add(itemCategory);
                                }
                            }
                        }
                        if (objQuestion.has("answers") && !objQuestion.isNull("answers")) {
                            JSONArray arrBrands = objQuestion.optJSONArray("answers");
                            if (arrBrands != null && arrBrands.length() != 0) {
                                for (int i = 0; i < arrBrands.length(); i++) {
                                    AnswerProductModel answerProduct = new AnswerProductModel();
                                    answerProduct.brandid = arrBrands.optJSONObject(i).optString("brandid");
                                    answerProduct.brandname = arrBrands.optJSONObject(i).optString("brandname");
                                    JSONArray arrProducts = arrBrands.optJSONObject(i).optJSONArray("products");
                                    if (arrProducts != null) {
                                        for (int j = 0; j < arrProducts.length(); j++) {
                                            ProductModel product = new ProductModel();
                                            product.productid = arrProducts.optJSONObject(j).optString("productid");
                                            product.productname = arrProducts.optJSONObject(j).optString("productname");
                                            product.product_code = arrProducts.optJSONObject(j).optString("product_code");
                                            answerProduct.products.add(product);
                                        }
                                    }
                                    itemQuestion.answerProductModel.add(answerProduct);
                                }
                            }
                        }
                        // A non-numeric answerlengthmin falls back to 20.
                        if (!objQuestion.isNull("answerlengthmin"))
                            try {
                                itemQuestion.lengthmin = Integer.parseInt(objQuestion.getString("answerlengthmin"));
                            } catch (Exception ex) {
                                itemQuestion.lengthmin = 20;
                            }

                        // contentresponse seeds the builder; it is stored only together with the
                        // photo list.
                        answerValues = !objQuestion.isNull("contentresponse") ? new StringBuilder(objQuestion.getString("contentresponse")) : answerValues;

                        if (!objQuestion.isNull("urlimagesresponse")) {
                            JSONArray jsonArray = new JSONArray(objQuestion.getString("urlimagesresponse"));
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                contentResponses.add(jsonArray.get(i).toString());
                            }
                            // Stored form: the free text, "freeTextPhotoTag", then the photo
                            // addresses passed through convertListToString with ";|;", so "Good"
                            // with two photos yields "Good", the marker and both addresses with
                            // ";|;" between them.
                            answerValues.append("freeTextPhotoTag").append(StringHelper.convertListToString(contentResponses, ";|;"));
                            itemQuestion.setAnswerValues(answerValues.toString());
                        }

                        // parseInt failures here are not JSONException, so they leave this method
                        // and are caught in parseNextQuestion(String).
                        if (!objQuestion.isNull("numberofbox")) {
                            itemQuestion.numberofbox = Integer.parseInt(objQuestion.getString("numberofbox"));
                        }

                        if (!objQuestion.isNull("mandatory_up_to")) {
                            itemQuestion.mandatory_up_to = Integer.parseInt(objQuestion.getString("mandatory_up_to"));
                        }

                        if (!objQuestion.isNull("multiboxtype")) {
                            itemQuestion.multiboxtype = Integer.parseInt(objQuestion.getString("multiboxtype"));
                        }

                        if (!objQuestion.isNull("freeanswertype")) {
                            itemQuestion.freeanswertype = Integer.parseInt(objQuestion.getString("freeanswertype"));
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // Pairs become "first-second" joined with ";|;": [[3,10],[4,11]] gives
                        // "3-10;|;4-11".
                        if (!objQuestion.isNull("answeridresponse")) {
                            JSONArray array = new JSONArray(objQuestion.getString("answeridresponse"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONArray a = new JSONArray(array.get(i).toString());
                                answerValues.append(a.get(0).toString()).append("-").append(a.get(1).toString());
                                if (i < array.length() - 1) {
                                    answerValues.append(";|;");
                                }
                            }
                            itemQuestion.setAnswerValues(answerValues.toString());
                        }
                        break;
                    case 7:
                        // Type 7 keeps the raw "answers" text.
                        if (!objQuestion.isNull("answers")) {
                            itemQuestion.setAnswerValues(new StringBuilder(objQuestion.getString("answers")).toString());
                        }
                        break;
                    case 8:
                        if (!objQuestion.isNull("answeridresponse")) {
                            answerValues = new StringBuilder(objQuestion.getString("answeridresponse"));
                            itemQuestion.setAnswerValues(answerValues.toString());
                        }
                        // Exactly "[]" falls back to the first answerid in useranswerarr, and a
                        // failing fallback keeps "[]".
                        if (answerValues.toString().equals("[]")) {
                            try {
                                JSONArray answeridresponse = new JSONArray(objQuestion.getString("useranswerarr"));
                                itemQuestion.setAnswerValues(new StringBuilder(answeridresponse.getJSONObject(0).getString("answerid")).toString());
                            } catch (Exception e) {
                                // no earlier answer to fall back on
                            }
                        }
                        break;
                    case 9:
                        // getString throws when "answers" is missing, ending the parse; the text
                        // of each element is joined with ";|;".
                        JSONArray arrMultiAnswers = new JSONArray(objQuestion.getString("answers"));
                        int size2 = arrMultiAnswers.length();
                        for (int j = 0; j < size2; j++) {
                            contentResponses.add(arrMultiAnswers.get(j).toString());
                        }
                        answerValues.append(StringHelper.convertListToString(contentResponses, ";|;"));
                        itemQuestion.setAnswerValues(answerValues.toString());
                        try {
                            // Only an empty list triggers the useranswerarr fallback, and its
                            // failure is ignored.
                            if (contentResponses.size() < 1) {
                                // fall back to the ids of the user's earlier answers
                                JSONArray answeridresponse = new JSONArray(objQuestion.getString("useranswerarr"));
                                int size = answeridresponse.length();
                                for (int j = 0; j < size; j++) {
                                    contentResponses.add(answeridresponse.getJSONObject(j).getString("answerid"));
                                }
                                answerValues.append(StringHelper.convertListToString(contentResponses, ";|;"));
                                itemQuestion.setAnswerValues(answerValues.toString());
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 16:
                    case 19:
                    case 20:
                    case 21:
                        // Raw categories are filtered and stored for these types; the
                        // unconditional call near the end of the method runs again and its result
                        // replaces this one.
                        addRawCategories(objQuestion, itemQuestion, gson);
                        break;
                    case 18:
                        try {
                            addRawCategories(objQuestion, itemQuestion, gson);
                        } catch (Exception e) {
                            Log.e(TAG, "795 jsonArray: " + e);
                        }
                        break;
                    case 30:
                        // Type 30 collects horizontal answers, those with contenttype "h", then
                        // filters raw categories; errors are logged and the parse continues.
                        Log.d(TAG, "524 case 30: objQuestion: " + objQuestion);
                        itemQuestion.numberofpages = objQuestion.optInt("numberofpages");
                        try {
                            if (!objQuestion.isNull("answers")) {
                                JSONArray arrHorizontal = objQuestion.optJSONArray("answers");
                                if (arrHorizontal != null && arrHorizontal.length() != 0) {
                                    itemQuestion.lstHorizontalAnswer = new ArrayList<>();
                                    for (int i = 0; i < arrHorizontal.length(); i++) {
                                        if (arrHorizontal.optJSONObject(i) != null && arrHorizontal.optJSONObject(i).has("contenttype") && arrHorizontal.optJSONObject(i).optString("contenttype").equals("h")) {
                                            AnswerModel answerModel = gson.fromJson(arrHorizontal.optJSONObject(i).toString(), AnswerModel.class);
                                            itemQuestion.lstHorizontalAnswer.add(answerModel);
                                        }
                                    }
                                }
                            }
                            addRawCategories(objQuestion, itemQuestion, gson);
                        } catch (Exception e) {
                            Log.e(TAG, "738 jsonArray: " + e);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Missing answer values become "".
            if (itemQuestion.getAnswerValues() == null) {
                itemQuestion.setAnswerValues("");
            }
            // Only a non-empty array is walked; getJSONObject throws on a non-object entry, ending
            // the parse.
            JSONArray arrAnswers = objQuestion.optJSONArray("answers");
            List<AnswerModel> lstAnswer = new ArrayList<>();
            if (arrAnswers != null && arrAnswers.length() > 0) {
                for (int j = 0; j < arrAnswers.length(); j++) {
                    JSONObject answerJson = arrAnswers.getJSONObject(j);
                    AnswerModel answer = new AnswerModel();
                    if (!answerJson.isNull("mapping_id")) {
                        answer.setMappingId(answerJson.getString("mapping_id"));
                    }
                    if (!answerJson.isNull("mappingId")) {
                        answer.setMapping_Id(answerJson.getString("mappingId"));
                    }
                    if (!answerJson.isNull("prev_yes_no_price")) {
                        answer.prevYesNoPrice = answerJson.getString("prev_yes_no_price");
                    }
                    if (!answerJson.isNull("prev_yes_no_sku")) {
                        answer.prevYesNoSKU = answerJson.getString("prev_yes_no_sku");
                    }
                    // prev_info_flexible goes through YesNoQuestionHelper instead of being stored
                    // as text.
                    if (!answerJson.isNull("prev_info_flexible")) {
                        answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(answerJson.optString("prev_info_flexible"));
                    }
                    if (!answerJson.isNull("answerid")) {
                        answer.setAnswerId(answerJson.getString("answerid"));
                    }
                    if (!answerJson.isNull("type")) {
                        answer.setType(answerJson.getString("type"));
                    }
                    if (!answerJson.isNull("questionid")) {
                        answer.setQuestionId(answerJson.getString("questionid"));
                    }
                    answer.englishcontent = answerJson.optString("englishcontent");
                    answer.imageContent = answerJson.optString("imagecontent");
                    if (!answerJson.isNull("content")) {
                        answer.setContent(answerJson.getString("content"));
                    }
                    if (!answerJson.isNull("contenttype")) {
                        answer.setContentType(answerJson.getString("contenttype"));
                    }
                    if (!answerJson.isNull("position")) {
                        answer.setPosition(answerJson.getString("position"));
                    }
                    if (!answerJson.isNull("selected")) {
                        answer.setSelected(answerJson.getString("selected"));
                    }
                    if (!answerJson.isNull("name")) {
                        answer.setName(answerJson.getString("name"));
                    }
                    if (!answerJson.isNull("show")) {
                        answer.setShow(answerJson.getString("show"));
                    }
                    if (!answerJson.isNull("mandatory")) {
                        answer.setMandatory(answerJson.getString("mandatory"));
                    }
                    if (!answerJson.isNull("exclusive_answer")) {
                        answer.setExclusive_answer(answerJson.getString("exclusive_answer"));
                    }
                    if (!answerJson.isNull("prev_info")) {
                        answer.setPrev_info(answerJson.optString("prev_info"));
                    }
                    if (!answerJson.isNull("other")) {
                        answer.setOther(answerJson.getString("other"));
                    }
                    if (!answerJson.isNull("others")) {
                        answer.setOthers(answerJson.getString("others"));
                    }
                    answer.answer_include_other = answerJson.optString("answer_include_other");
                    answer.mappingFlg = answerJson.optString("mapping_flg");
                    answer.mappingType = answerJson.optString("mapping_type");
                    if (!answerJson.isNull("pageid")) {
                        answer.setPageId(answerJson.getString("pageid"));
                    }
                    if (!answerJson.isNull("templatetype")) {
                        answer.setTemplateType(answerJson.getString("templatetype"));
                    }
                    if (!answerJson.isNull("category")) {
                        answer.setCategory(answerJson.getString("category"));
                    }
                    if (!answerJson.isNull("pagename")) {
                        answer.setPageName(answerJson.getString("pagename"));
                    }
                    if (!answerJson.isNull("imagecontent")) {
                        answer.setImageContent(answerJson.getString("imagecontent"));
                    }
                    // A missing or null endsurvey is stored as "0".
                    if (!answerJson.isNull("endsurvey")) {
                        answer.setEndSurvey(answerJson.getString("endsurvey"));
                    } else {
                        answer.setEndSurvey("0");
                    }
                    answer.yes_no_type = answerJson.optString("yes_no_type");
                    lstAnswer.add(answer);
                }
            }
            JSONArray arrHanswers = objQuestion.optJSONArray("hanswers");
            // The same arrays are decoded again with Gson into ElearningQuestionAnswerModel lists.
            if (arrAnswers != null) {
                Type eLearningAnswerType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                }.getType();
                itemQuestion.answers = gson.fromJson(arrAnswers.toString(), eLearningAnswerType);
            }
            if (arrHanswers != null) {
                Type eLearningAnswerType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                }.getType();
                itemQuestion.hanswers = gson.fromJson(arrHanswers.toString(), eLearningAnswerType);
            }
            // Horizontal answers follow the regular ones in lstAnswer, use optString defaults and
            // carry piping data.
            if (arrHanswers != null && arrHanswers.length() > 0) {
                for (int j = 0; j < arrHanswers.length(); j++) {
                    JSONObject answerJson = arrHanswers.optJSONObject(j);
                    AnswerModel answer = new AnswerModel();
                    if (!answerJson.isNull("mapping_id")) {
                        answer.setMappingId(answerJson.getString("mapping_id"));
                    }
                    if (!answerJson.isNull("mappingId")) {
                        answer.setMapping_Id(answerJson.getString("mappingId"));
                    }
                    if (!answerJson.isNull("prev_yes_no_price")) {
                        answer.prevYesNoPrice = answerJson.getString("prev_yes_no_price");
                    }
                    if (!answerJson.isNull("prev_yes_no_sku")) {
                        answer.prevYesNoSKU = answerJson.getString("prev_yes_no_sku");
                    }
                    if (!answerJson.isNull("prev_info_flexible")) {
                        answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(answerJson.optString("prev_info_flexible"));
                    }
                    answer.setAnswerId(answerJson.optString("answerid"));
                    answer.setType(answerJson.optString("type"));
                    answer.setQuestionId(answerJson.optString("questionid"));
                    answer.englishcontent = answerJson.optString("englishcontent");
                    answer.imageContent = answerJson.optString("imagecontent");
                    answer.setContent(answerJson.optString("content"));
                    answer.setContentType(answerJson.optString("contenttype"));
                    answer.setPosition(answerJson.optString("position"));
                    answer.setSelected(answerJson.optString("selected"));
                    answer.setName(answerJson.optString("name"));
                    answer.setShow(answerJson.optString("show"));
                    answer.setMandatory(answerJson.optString("mandatory"));
                    answer.setExclusive_answer(answerJson.optString("exclusive_answer"));
                    answer.setPrev_info(answerJson.optString("prev_info"));
                    answer.setOther(answerJson.optString("other"));
                    answer.setOthers(answerJson.optString("others"));
                    answer.answer_include_other = answerJson.optString("answer_include_other");
                    answer.mappingFlg = answerJson.optString("mapping_flg");
                    answer.mappingType = answerJson.optString("mapping_type");
                    answer.setPageId(answerJson.optString("pageid"));
                    answer.setTemplateType(answerJson.optString("templatetype"));
                    answer.setCategory(answerJson.optString("category"));
                    answer.setPageName(answerJson.optString("pagename"));
                    answer.setImageContent(answerJson.optString("imagecontent"));
                    if (!answerJson.isNull("endsurvey")) {
                        answer.setEndSurvey(answerJson.optString("endsurvey"));
                    } else {
                        answer.setEndSurvey("0");
                    }
                    answer.yes_no_type = answerJson.optString("yes_no_type");
                    setPipingData(answerJson, answer);
                    lstAnswer.add(answer);
                }
            }
            // getJSONArray and getJSONObject throw on a non-array value or a non-object entry,
            // ending the parse; the addresses are joined with ";|;".
            if (!objQuestion.isNull("urlimages")) {
                JSONArray arrUrlImages = objQuestion.getJSONArray("urlimages");
                List<String> urlImagesList = new ArrayList<>();
                for (int j = 0; j < arrUrlImages.length(); j++) {
                    urlImagesList.add(arrUrlImages.getJSONObject(j).getString("urlimage"));
                }
                if (urlImagesList.size() > 0) {
                    itemQuestion.setQuestionImgs(StringHelper.convertListToString(urlImagesList, ";|;"));
                }
            }
            // Runs for every question type, so any question with raw_categories gets the filtered
            // list, and for the types handled in the switch it replaces the earlier result.
            addRawCategories(objQuestion, itemQuestion, gson);
            // Attached last, so any JSONException above leaves the question without its answer
            // list.
            itemQuestion.setLstAnswer(lstAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A model is returned whenever no other exception escapes, filled as far as parsing got.
        return itemQuestion;
    }

}
