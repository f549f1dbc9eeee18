/*
 * Describes one recorded audio entry for a survey: a survey id, a business panelist id, a time,
 * and an audio path value kept as a single string. Callers may set that value as raw text, or as a
 * map that AppUtils turns into text, and reading it back as a map goes through AppUtils the other
 * way. The object travels by Gson under the surveyid, businesspanelist_id, audioFilePath and time
 * keys, by Java serialization, or as a Parcel holding id and then the four strings.
 */
package com.torraro.retail.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torraro.retail.utils.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AudioModel implements Serializable, Parcelable {

    @SerializedName("surveyid")
    private String survey_id;

    @SerializedName("businesspanelist_id")
    private String business_pane_list_id;

    @SerializedName("audioFilePath")
    private String audioFilePath;

    @SerializedName("time")
    private String time;

    private int id;

    /**
     * Starts every string as empty rather than null; id stays 0.
     */
    public AudioModel() {
        survey_id = "";
        business_pane_list_id = "";
        audioFilePath = "";
        time = "";
    }

    /**
     * id has no setter, so a Parcel is the only shown way to give it a value other than 0.
     */
    private AudioModel(Parcel in) {
        id = in.readInt();
        survey_id = in.readString();
        business_pane_list_id = in.readString();
        audioFilePath = in.readString();
        time = in.readString();
    }


    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        dest.writeInt(id);
        dest.writeString(survey_id);
        dest.writeString(business_pane_list_id);
        dest.writeString(audioFilePath);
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

    public String getStringAudioFilePath() {
        return audioFilePath;
    }

    public HashMap<String, String> getJsonAudioFilePath() {
        // The stored value is a string, so edits to the returned map reach this model only when
        // passed back through setJsonAudioFilePath.
        return AppUtils.convertAudioFilePathFromString(audioFilePath);
    }

    public void setJsonAudioFilePath(Map<String, String> jsonAudioFilePath) {
        this.audioFilePath = AppUtils.convertHashMapToJsonString(jsonAudioFilePath);
    }

    public void setStringAudioFilePath(String stringAudioFilePath) {
        this.audioFilePath = stringAudioFilePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
