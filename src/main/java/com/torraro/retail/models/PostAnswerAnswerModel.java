/*
 * Holds one answer entry of a survey submission, serialized by Gson. Each constructor fills a
 * different subset of ids and content. The five-argument one chooses the fields from a numeric
 * question type string. setMultipleInput packs selected values from a SubCategoryChild into a JSON
 * string stored in multipleinput. The remaining setters store plain strings for choice, ranking,
 * matrix and other-comment content.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.dynamicmessage.DynamicMessageItem;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostAnswerAnswerModel implements Serializable {
    public PostAnswerAnswerModel() {
    }

    @SerializedName("answerid")
    public String answerid;

    @SerializedName("hanswerid")
    public String hanswerid;

    @SerializedName("number")
    public String number;
    public String posranking;

    public String number_box;
    public String days;

    /**
     * All three content fields start as "" rather than null, so constructors that fill only one of
     * them leave the others empty.
     */
    public String content = "", content2 = "", content3 = "";

    @SerializedName("multipleinput")
    private String multipleinput;
    private String choiceContent;
    private String rankingContent;
    private String matrixContent;
    private String saveOtherComment;

    public double numberD;
    public String real_price;
    public double unit_box;
    public String real_price_box;
    public String price_custom;
    public String price_custom_box;
    public String panelistanswerid;
    public ArrayList<MetaContentModel> meta_content;
    public String englishcontent;

    @SerializedName("dynamic_description")
    public String dynamicDescription;

    /**
     * Package-private with no annotation-free getter; code outside this package sets it through
     * setDynamicImage.
     */
    @SerializedName("dynamic_images")
    List<DynamicMessageItem > dynamicImage;

    public String getMultipleinput() {
        return multipleinput;
    }

    public String getChoiceContent() {
        return choiceContent;
    }

    public void setChoiceContent(String mapChoice) {
        this.choiceContent = mapChoice;
    }

    public String getRankingContent() {
        return rankingContent;
    }

    public void setRankingContent(String mapChoice) {
        this.rankingContent = mapChoice;
    }

    public String getMatrixContent() {
        return matrixContent;
    }

    public void setMatrixContent(String matrixContent) {
        this.matrixContent = matrixContent;
    }


    public String getSaveOtherComment() {
        return saveOtherComment;
    }

    public void setSaveOtherComment(String matrixContent) {
        this.saveOtherComment = matrixContent;
    }

    /**
     * Writes only the keys whose input id is "number" or "days", taking the values from scc.unit
     * and scc.days. Other ids are ignored. For example, inputs with ids "number" and "x" produce
     * an object holding just "number", and no matching id yields "{}". A null or empty list, or a
     * null scc, stores null, and so does any exception thrown while building, for example a null
     * id.
     */
    public void setMultipleInput(List<InputMultipleSellModel> mInputMultipleSellModels, SubCategoryChild scc) {
        if (mInputMultipleSellModels != null && !mInputMultipleSellModels.isEmpty() && scc != null) {
            try {
                JSONObject obj = new JSONObject();
                for (InputMultipleSellModel mInput : mInputMultipleSellModels) {
                    if (mInput.getId().equals("number")) {
                        obj.put("number", scc.unit);
                    } else if (mInput.getId().equals("days")) {
                        obj.put("days", scc.days);
                    }
                }
                multipleinput = obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                multipleinput = null;
            }

        } else {
            multipleinput = null;
        }
    }

    public PostAnswerAnswerModel(String answerid) {
        this.answerid = answerid;
    }

    public PostAnswerAnswerModel(String answerid, String hanswerid) {
        this.answerid = answerid;
        this.hanswerid = hanswerid;
    }

    public PostAnswerAnswerModel(String answerid, String hanswerid, String number, String number_box) {
        this.answerid = answerid;
        this.hanswerid = hanswerid;
        this.number = number;
        this.number_box = number_box;
    }

    /**
     * isContent routes the text into content when true and into content2 when false; the other
     * field keeps "".
     */
    public PostAnswerAnswerModel(String answerid, String hanswerid, String content, boolean isContent) {
        this.answerid = answerid;
        this.hanswerid = hanswerid;
        if (isContent) {
            this.content = content;
        } else
            this.content2 = content;
    }

    /**
     * Types "9", "17", "27" and "35" store both contents but leave hanswerid null. Types "18",
     * "10", "24" and "32" also store hanswerid. Any other type keeps only answerid and the ""
     * defaults. A null question_type throws a NullPointerException at the first equals.
     */
    public PostAnswerAnswerModel(String answerid, String hanswerid, String content, String content2, String question_type) {
        this.answerid = answerid;
        if (question_type.equals("9") || question_type.equals("17") || question_type.equals("27") || question_type.equals("35")) {
            this.content = content;
            this.content2 = content2;
        } else if (question_type.equals("18") || question_type.equals("10") || question_type.equals("24") || question_type.equals("32")) {
            this.hanswerid = hanswerid;
            this.content = content;
            this.content2 = content2;

        }
    }

    public void setDynamicDescription(String dynamicDescription) {
        this.dynamicDescription = dynamicDescription;
    }

    public void setDynamicImage(List<DynamicMessageItem > dynamicImage) {
        this.dynamicImage = dynamicImage;
    }


    /**
     * Same routing as the four-argument variant, but without an hanswerid.
     */
    public PostAnswerAnswerModel(String answerid, String content, boolean isContent) {
        this.answerid = answerid;
        if (isContent) {
            this.content = content;
        } else
            this.content2 = content;
    }
}
