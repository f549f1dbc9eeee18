/*
 * Describes a follow-up survey, read from JSON through Gson under the keys shown and exposed
 * through getters only. It can also travel as an Android Parcel: writeToParcel writes all six
 * strings in a fixed order, the protected constructor reads them back in that same order, and
 * CREATOR builds instances and arrays on the receiving side. Any new field has to be added to both
 * methods at the same position.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextSurvey implements Serializable, Parcelable  {

    @SerializedName("surveyid")
    @Expose
    private String surveyid;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("verificationtype")
    @Expose
    private String verificationtype;

    @SerializedName("hash")
    @Expose
    private String hash;

    @SerializedName("repeat")
    @Expose
    private String repeat;

    @SerializedName("survey_english_name")
    @Expose
    private String surveyEnglishName;

    /**
     * Each readValue consumes the next value written by writeToParcel. Swapping two lines would
     * silently put, for example, the title into verificationtype.
     */
    protected NextSurvey(Parcel in) {
        surveyid = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        verificationtype = (String) in.readValue(String.class.getClassLoader());
        hash = (String) in.readValue(String.class.getClassLoader());
        repeat = (String) in.readValue(String.class.getClassLoader());
        surveyEnglishName = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a NextSurvey from a Parcel.
     */
    public static final Creator<NextSurvey> CREATOR = new Creator<NextSurvey>() {
        @Override
        public NextSurvey createFromParcel(Parcel in) {
            return new NextSurvey(in);
        }

        @Override
        public NextSurvey[] newArray(int size) {
            return new NextSurvey[size];
        }
    };

    public NextSurvey() {
    }

    public String getSurveyid() {
        return surveyid;
    }

    public String getTitle() {
        return title;
    }

    public String getVerificationtype() {
        return verificationtype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null values and read back as null, so absent JSON keys survive
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(surveyid);
        dest.writeValue(title);
        dest.writeValue(verificationtype);
        dest.writeValue(hash);
        dest.writeValue(repeat);
        dest.writeValue(surveyEnglishName);
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSurveyEnglishName() {
        return surveyEnglishName;
    }
}
