/*
 * Holds one jump target in a question list: a question id, a number title, a position and a list
 * of AnswerSaleOut redo entries, with Gson mapping the annotated fields. It can be sent as a
 * Parcel, but only questionid, numbertitle and position travel that way. data_redo and isAudio
 * fall back to an empty list and false on the receiving side.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JumpList implements Parcelable, Serializable {

    @SerializedName("questionid")
    @Expose
    private String questionid;

    @SerializedName("numbertitle")
    @Expose
    private String numbertitle;

    @SerializedName("position")
    @Expose
    private int position;

    @SerializedName("data_redo")
    @Expose
    public List<AnswerSaleOut> data_redo = new ArrayList<>();
    public boolean isAudio = false;

    public JumpList(){

    }
    /**
     * The reads must stay in the same order as the writes in writeToParcel. position comes back as
     * an Integer and is unboxed; that always succeeds because writeToParcel boxes a primitive int.
     */
    protected JumpList(Parcel in) {
        questionid = (String) in.readValue(String.class.getClassLoader());
        numbertitle = (String) in.readValue(String.class.getClassLoader());
        position = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setNumbertitle(String numbertitle) {
        this.numbertitle = numbertitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads back, so any
     * field added must be appended in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(questionid);
        dest.writeValue(numbertitle);
        dest.writeValue(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JumpList> CREATOR = new Creator<JumpList>() {
        @Override
        public JumpList createFromParcel(Parcel in) {
            return new JumpList(in);
        }

        @Override
        public JumpList[] newArray(int size) {
            return new JumpList[size];
        }
    };

}
