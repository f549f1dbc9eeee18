/*
 * Carries one offline survey answer between screens and storage. Gson maps id, record_id,
 * list_image and answer_data, Java serialization keeps every field, and the Parcel form keeps only
 * id, record_id, image and answer_data, in that order. After a trip through a Parcel the other
 * fields hold their declared defaults: questionid, survey_title and saved_task_name are empty, and
 * surveyid, finished_task, client_time and survey_english_name are null.
 */
package com.torraro.retail.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerOfflineModel implements Serializable, Parcelable {

    @SerializedName("id")
    public int id = 0;
    @SerializedName("record_id")
    public String record_id = "";
    @SerializedName("list_image")
    public String image;
    @SerializedName("answer_data")
    public String answer_data = "";


    public String questionid = "";
    public String surveyid;
    public String finished_task;
    public String client_time;

    public String survey_title = "";
    public String saved_task_name = "";
    public String survey_english_name;

    /**
     * Leaves id at 0.
     */
    public AnswerOfflineModel(String record_id, String list_image, String answer_data) {
        this.record_id = record_id;
        this.image = list_image;
        this.answer_data = answer_data;
    }

    public static final Creator<AnswerOfflineModel> CREATOR = new Creator<AnswerOfflineModel>() {
        @Override
        public AnswerOfflineModel createFromParcel(Parcel in) {
            return new AnswerOfflineModel(in);
        }

        @Override
        public AnswerOfflineModel[] newArray(int size) {
            return new AnswerOfflineModel[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes; changing one order without the other
     * shifts every value.
     */
    protected AnswerOfflineModel(Parcel in) {
        this.id = in.readInt();
        this.record_id = in.readString();
        this.image = in.readString();
        this.answer_data = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(record_id);
        dest.writeString(image);
        dest.writeString(answer_data);
    }
}
