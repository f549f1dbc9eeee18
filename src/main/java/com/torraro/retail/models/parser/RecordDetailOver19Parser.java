/*
 * Holds a reply with a result code, a store location id, a message, an error code and an address.
 * Gson fills it, and Android passes it between components as a Parcelable. The five fields are
 * written and read in the same order, and only result, store location id and address have getters.
 */
package com.torraro.retail.models.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordDetailOver19Parser implements Parcelable {

    @Expose
    @SerializedName("result")
    private Integer result;
    @Expose
    @SerializedName("storelocationid")
    private Integer storelocationid;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("error_code")
    private Integer errorCode;
    @Expose
    @SerializedName("address")
    private String address;

    public RecordDetailOver19Parser() {
    }

    /**
     * Reads the five values in the order writeToParcel writes them; a null written on one side
     * comes back null here.
     */
    protected RecordDetailOver19Parser(Parcel in) {
        this.result = (Integer) in.readValue(Integer.class.getClassLoader());
        this.storelocationid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msg = (String) in.readValue(String.class.getClassLoader());
        this.errorCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.address = (String) in.readValue(String.class.getClassLoader());
    }

    public Integer getResult() {
        return result;
    }

    /**
     * Requires storelocationid to be set: the Integer is unboxed to an int, which throws
     * NullPointerException when the value was missing from the JSON or the parcel.
     */
    public int getStoreLocationId() {
        return storelocationid;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor: result, storelocationid, msg,
        // errorCode, address.
        dest.writeValue(result);
        dest.writeValue(storelocationid);
        dest.writeValue(msg);
        dest.writeValue(errorCode);
        dest.writeValue(address);
    }

    public static final Creator<RecordDetailOver19Parser> CREATOR = new Creator<RecordDetailOver19Parser>() {
        @Override
        public RecordDetailOver19Parser createFromParcel(Parcel in) {
            return new RecordDetailOver19Parser(in);
        }

        @Override
        public RecordDetailOver19Parser[] newArray(int size) {
            return new RecordDetailOver19Parser[size];
        }
    };


}
