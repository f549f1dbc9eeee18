/*
 * Holds a file save reply with a result code, a list of URLs and a message, read through Gson. It
 * is Serializable and also offers a Parcelable.Creator backed by a Parcel constructor that reads
 * the result and then the URL list.
 */
package com.torraro.retail.models.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SaveFileRetailAllowMultiple  implements Serializable {

    @Expose
    @SerializedName("result")
    private Integer result;
    @Expose
    @SerializedName("url")
    private List<String> url = null;
    @Expose
    @SerializedName("msg")
    public String msg;

    /**
     * Reads result first, then the URL list items, in that order; msg is not read from the parcel.
     */
    protected SaveFileRetailAllowMultiple(Parcel in) {
        this.result = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(this.url, (java.lang.String.class.getClassLoader()));
    }

    /**
     * Named CREATOR so Parcel-based unpacking can find it; it delegates to the Parcel constructor
     * and allocates typed arrays.
     */
    public static final Parcelable.Creator<SaveFileRetailAllowMultiple> CREATOR = new Parcelable.Creator<SaveFileRetailAllowMultiple>() {
        @Override
        public SaveFileRetailAllowMultiple createFromParcel(Parcel in) {
            return new SaveFileRetailAllowMultiple(in);
        }

        @Override
        public SaveFileRetailAllowMultiple[] newArray(int size) {
            return new SaveFileRetailAllowMultiple[size];
        }
    };

    public SaveFileRetailAllowMultiple() {
    }

    public Integer getResult() {
        return result;
    }

    public List<String> getUrl() {
        return url;
    }

}
