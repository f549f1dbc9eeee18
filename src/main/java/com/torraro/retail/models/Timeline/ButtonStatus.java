/*
 * Holds per-item permission and display flags sent by the server, mapped from JSON keys by Gson
 * through the SerializedName annotations. Instances also travel between Android components as a
 * Parcelable. writeToParcel writes ten fields, and the Parcel constructor reads them back in
 * exactly the same order. CREATOR is the entry point Android uses to rebuild instances from that
 * parcel.
 */
package com.torraro.retail.models.Timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ButtonStatus implements Serializable, Parcelable {

    /**
     * canEditTask and canDeleteTask start as "0", so a default-constructed instance, or one parsed
     * from JSON that lacks these keys, keeps "0" instead of null for these two flags.
     */
    @Expose
    @SerializedName("can_edit_task")
    private String canEditTask = "0";
    @Expose
    @SerializedName("can_show_button_delete")
    private String canDeleteTask = "0";
    @Expose
    @SerializedName("clear_offline_data_interval")
    private String clearOfflineDataInterval;
    @Expose
    @SerializedName("category_to_show")
    private String categoryToShow;
    @Expose
    @SerializedName("add_store_code")
    private String addStoreCode;
    @Expose
    @SerializedName("use_k_for_1000")
    private String useKFor1000;
    @Expose
    @SerializedName("can_edit_location")
    private String canEditLocation;

    public String getCanShowButtonCustomerInfo() {
        return canShowButtonCustomerInfo;
    }

    @Expose
    @SerializedName("can_show_button_customer_info")
    private String canShowButtonCustomerInfo;
    @Expose
    @SerializedName("summary_check")
    public String summary_check;

    @Expose
    @SerializedName("approve_editable")
    private String approveEditable;


    public String getApproveEditable() {
        return approveEditable;
    }

    @Expose
    @SerializedName("add_product_code")
    private String addProductCode;

    /**
     * Fixes the Java serialization version, so serialized instances stay readable only while this
     * value is unchanged.
     */
    private static final long serialVersionUID = 795227443088562177l;
    public static final Creator<ButtonStatus> CREATOR = new Creator<ButtonStatus>() {

        @Override
        public ButtonStatus createFromParcel(Parcel source) {
            return new ButtonStatus(source);
        }

        @Override
        public ButtonStatus[] newArray(int size) {
            return new ButtonStatus[size];
        }

    };

    public ButtonStatus() {

    }

    /**
     * Reads values in the order writeToParcel wrote them; reordering either method without the
     * other assigns values to the wrong fields. A null written by writeValue comes back as null
     * and replaces the "0" defaults.
     */
    protected ButtonStatus(Parcel in) {
        this.clearOfflineDataInterval = (String) in.readValue(String.class.getClassLoader());
        this.categoryToShow = (String) in.readValue(String.class.getClassLoader());
        this.addProductCode = (String) in.readValue(String.class.getClassLoader());
        this.addStoreCode = (String) in.readValue(String.class.getClassLoader());
        this.useKFor1000 = (String) in.readValue(String.class.getClassLoader());
        this.canEditLocation = (String) in.readValue(String.class.getClassLoader());
        this.canEditTask = (String) in.readValue(String.class.getClassLoader());
        this.canShowButtonCustomerInfo = (String) in.readValue(String.class.getClassLoader());
        this.canDeleteTask = (String) in.readValue(String.class.getClassLoader());
        this.approveEditable = (String) in.readValue(String.class.getClassLoader());
    }

    public String getCanEditTask() {
        return canEditTask;
    }

    public String getCanDeleteTask() {
        return canDeleteTask;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, which lets null fields round-trip as
        // null.
        dest.writeValue(this.clearOfflineDataInterval);
        dest.writeValue(this.categoryToShow);
        dest.writeValue(this.addProductCode);
        dest.writeValue(this.addStoreCode);
        dest.writeValue(this.useKFor1000);
        dest.writeValue(this.canEditLocation);
        dest.writeValue(this.canEditTask);
        dest.writeValue(this.canShowButtonCustomerInfo);
        dest.writeValue(this.canDeleteTask);
        dest.writeValue(this.approveEditable);
    }
}
