/*
 * Holds a store's check-in record, with check-in and check-out times, coordinates, contact details
 * and many string flags for what may be registered, updated or captured. It can travel as a
 * Serializable, which keeps every field, or as a Parcelable, which carries only the store name,
 * id, address, panelist id, edited flag and status. Fields without an annotation use their own
 * names as Gson keys by default.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TodayActionDataModel implements Serializable, Parcelable {
    @SerializedName("storelocationid")public String storelocationid;
    @SerializedName("address")public String address;
    @SerializedName("checkin_time")public String checkin_time;
    @SerializedName("checkout_time")public String checkout_time;
    @SerializedName("total_time")public String total_time;
    @SerializedName("latitude")public String latitude;
    @SerializedName("longitude")public String longitude;
    @SerializedName("storename")public String storename;
    @SerializedName("bzpanelistid")public String bzpanelistid;
    @SerializedName("edited")public String edited;
    public String store_closed_id;

    @SerializedName("store_status")public String store_status;
    public String avatar;
    public String telephone;
    public String email;
    public String contact_person;
    public String comment;
    @SerializedName("request_type")public String request_type;
    public String show_popup;

    public String show_email;
    public String customer_info_businessid;
    public String enable_checkout;
    public String enable_album;
    public String can_register_store_name;
    public String can_update_store_name;
    public String can_register_address;
    public String can_update_address;
    public String can_register_contact;
    public String can_update_contact;
    public String can_register_phone;
    public String can_update_phone;
    public String can_register_email;
    public String can_update_email;
    public String can_update;
    public String mandatory_upload;
    public String mandatory_upload_selfie;
    public String last_checkin_time;
    public String show_capture_store;
    public String show_capture_avatar;
    public String mandatory_capture;
    // Only the fields written in writeToParcel are restored
    protected TodayActionDataModel(Parcel in) {
        storename = in.readString();
        storelocationid = in.readString();
        address = in.readString();
        bzpanelistid = in.readString();
        edited = in.readString();
        store_status = in.readString();
    }

    /**
     * Used for direct construction and by Gson; every field starts null.
     */
    public TodayActionDataModel() {
        // empty constructor
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here sets the parcel layout that the Parcel constructor reads back.
        dest.writeString(storename);
        dest.writeString(storelocationid);
        dest.writeString(address);
        dest.writeString(bzpanelistid);
        dest.writeString(edited);
        dest.writeString(store_status);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<TodayActionDataModel> CREATOR = new Creator<TodayActionDataModel>() {
        @Override
        public TodayActionDataModel createFromParcel(Parcel in) {
            return new TodayActionDataModel(in);
        }

        @Override
        public TodayActionDataModel[] newArray(int size) {
            return new TodayActionDataModel[size];
        }
    };
}
