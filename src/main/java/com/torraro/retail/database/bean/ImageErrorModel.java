/*
 * Groups the image paths for one survey question, both local file paths and server paths, with ids
 * for the survey, question and business panelist. Java serialization keeps every field, and Gson
 * uses surveyid, businesspanelist_id and time for the renamed ones. The Parcel form carries only
 * id, survey_id, business_pane_list_id and time, so a model rebuilt from a Parcel has empty
 * question_id, imageonly and pathsString, and empty path lists.
 */
package com.torraro.retail.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageErrorModel implements Serializable, Parcelable {

    @SerializedName("surveyid")
    private String survey_id = "";
    private String question_id = "";

    private String imageonly = "";

    @SerializedName("businesspanelist_id")
    private String business_pane_list_id = "";

    private List<String> imageFilePaths = new ArrayList<>();

    private List<String> imageServerPaths = new ArrayList<>();

    public String pathsString = "";

    @SerializedName("time")
    private String time = "";

    private int id;

    public ImageErrorModel() {
    }

    /**
     * Field initializers run before this body, which is why the fields not read here end up empty
     * rather than null.
     */
    private ImageErrorModel(Parcel in) {
        id = in.readInt();
        survey_id = in.readString();
        business_pane_list_id = in.readString();
        time = in.readString();
    }


    public static final Creator<ImageErrorModel> CREATOR = new Creator<ImageErrorModel>() {
        @Override
        public ImageErrorModel createFromParcel(Parcel in) {
            return new ImageErrorModel(in);
        }

        @Override
        public ImageErrorModel[] newArray(int size) {
            return new ImageErrorModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(survey_id);
        dest.writeString(business_pane_list_id);
        dest.writeString(time);

    }


    public String getSurveyId() {
        return survey_id;
    }

    public void setSurveyId(String survey_id) {
        this.survey_id = survey_id;
    }

    public String getBusinessPaneListId() {
        return business_pane_list_id;
    }

    public void setBusinessPaneListId(String business_pane_list_id) {
        this.business_pane_list_id = business_pane_list_id;
    }

    public String getQuestionId() {
        return question_id;
    }

    public void setQuestionId(String question_id) {
        this.question_id = question_id;
    }

    public String getImageOnly() {
        return imageonly;
    }

    public void setImageOnly(String imageOnly) {
        this.imageonly = imageOnly;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this model.
     */
    public List<String> getPaths() {
        return imageFilePaths;
    }

    public void setPaths(List<String> imageFilePaths) {
        this.imageFilePaths = imageFilePaths;
    }

    public List<String> getServerPaths() {
        return imageServerPaths;
    }

    /**
     * Replaces an empty list with the given list object itself and appends to a non-empty one;
     * with [a] stored, passing [b, c] leaves [a, b, c]. After the replacing branch, later appends
     * also go into the caller's list.
     */
    public void setServerPaths(List<String> serverPaths) {
        if (imageServerPaths.isEmpty()) {
            imageServerPaths = serverPaths;
        } else {
            imageServerPaths.addAll(serverPaths);
        }
    }


    /**
     * time has no setter; it is set only from a Parcel or by Java or Gson deserialization.
     */
    public String getTime() {
        return time;
    }


}
