/*
 * Holds one answer option of a survey question: ids, text in two languages, an image, selection
 * state and the ids used by matrix and piping rows. getContent picks the text by reading the
 * "current_language" value from AppHelper.sp, and falls back to the other language when the
 * preferred text is blank. getOthers turns a missing others type into "0". clone copies every
 * field one by one into a fresh instance, so any field added later must also be added there or
 * clones will lose it.
 */
package com.torraro.retail.models;

import com.torraro.retail.helpers.AppHelper;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ItemOptionModel implements Serializable {
    public List<String> commonImages;
    public String englishcontent, mandatory;
    public String correct_answer;
    public int itemViewType;
    private String exclusive_answer;
    public String vquestionid;
    public String vis_selected;
    public String vhanswerid;
    public String hhanswerid;
    public String hquestionid;
    public String his_selected;
    public String mapping_id;

    /**
     * These start as "" rather than null, so a fresh instance returns empty strings from getId,
     * getContent's fallback and getImageUrl until something assigns null.
     */
    public String id = "", content = "", imagecontent = "";
    public boolean isChosen;
    public String choosen;
    public String othersType;
    public String othersComment = "";

    public ItemOptionModel() {

    }

    public ItemOptionModel(String id, String content, String imageUrl) {
        this.id = id;
        this.content = content;
        this.imagecontent = imageUrl;
    }

    /**
     * A null, empty or whitespace-only othersType reads as "0", so "  " gives "0" while "2" comes
     * back unchanged.
     */
    public String getOthers() {
        if (othersType != null && othersType.trim().length() > 0) {
            return othersType;
        } else {
            return "0";
        }
    }

    public void setOthers(String othersType) {
        this.othersType = othersType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The language value defaults to "vi" when unset, so only an explicit "en" prefers
     * englishcontent. In either branch the other language is used when the preferred text is null
     * or blank. In the non-English branch this can return null if content is blank and
     * englishcontent was never set.
     */
    public String getContent() {
        if (AppHelper.sp.getString("current_language", "vi").equals("en")) {//tieng anh
            if (englishcontent != null && englishcontent.trim().length() > 0) {
                return englishcontent;
            } else return content;
        } else {
            if (content != null && content.trim().length() > 0) {
                return content;
            } else
                return englishcontent;

        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExclusive_answer() {
        return exclusive_answer;
    }

    public void setExclusive_answer(String exclusive_answer) {
        this.exclusive_answer = exclusive_answer;
    }

    public String getImageUrl() {
        return imagecontent;
    }

    public void setImageUrl(String imageUrl) {
        this.imagecontent = imageUrl;
    }

    /**
     * The copy is shallow: commonImages is the same list object in both instances, so adding or
     * removing images through the clone changes the original too. Only the strings and primitives
     * are independent.
     */
    @NotNull
    @Override
    public ItemOptionModel clone() {
        ItemOptionModel clone = new ItemOptionModel();
        clone.id = this.id;
        clone.content = this.content;
        clone.englishcontent = this.englishcontent;
        clone.imagecontent = this.imagecontent;
        clone.othersType = this.othersType;
        clone.isChosen = this.isChosen;
        clone.choosen = this.choosen;
        clone.correct_answer = this.correct_answer;
        clone.itemViewType = this.itemViewType;
        clone.mandatory = this.mandatory;
        clone.othersComment = this.othersComment;
        clone.exclusive_answer = this.exclusive_answer;
        clone.vquestionid = this.vquestionid;
        clone.vis_selected = this.vis_selected;
        clone.vhanswerid = this.vhanswerid;
        clone.hhanswerid = this.hhanswerid;
        clone.hquestionid = this.hquestionid;
        clone.his_selected = this.his_selected;
        clone.mapping_id = this.mapping_id;
        clone.commonImages = this.commonImages;
        return clone;
    }
}
