/*
 * Mobile app settings that Gson decodes, mostly as strings, under the SerializedName keys. As a
 * Parcelable it carries only clearOfflineDataInterval, categoryToShow, addProductCode,
 * addStoreCode and useKFor1000, written and read in that order. After unparceling, every other
 * field holds its field initializer: "0" or "1" for four of them and null for the rest.
 */
package com.torraro.retail.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileOtherSetting implements Parcelable {

    @SerializedName("pastdate_limit_day")
    public String pastDateLimitDay;
    @Expose
    @SerializedName("img_scale_percent")
    public String img_scale_percent;
    @Expose
    @SerializedName("show_order_pack_id")
    public String show_order_pack_id;
    /**
     * This initializer applies whenever a constructor runs, including the Parcel constructor; the
     * field itself is never parceled.
     */
    @Expose
    @SerializedName("show_order_delivery_date")
    public String show_order_delivery_date = "0";
    @Expose
    @SerializedName("show_order_pup_id")
    public String show_order_pup_id;
    @Expose
    @SerializedName("show_order_id")
    public String show_order_id;
    @Expose
    @SerializedName("show_search_box")
    public String show_search_box;
    @Expose
    @SerializedName("show_tab_store")
    public String show_tab_store;
    @Expose
    @SerializedName("show_tab_team")
    public String show_tab_team;
    @Expose
    @SerializedName("show_tab_me")
    public String show_tab_me;
    /**
     * Like show_timeline_total below, it starts as "1" on constructed objects and is not carried
     * through a Parcel.
     */
    @Expose
    @SerializedName("use_blue")
    public String use_blue = "1";
    @Expose
    @SerializedName("show_timeline_total")
    public String show_timeline_total = "1";
    @Expose
    @SerializedName("checkin_group_require")
    public String checkin_group_require;
    @Expose
    @SerializedName("use_app_for_panel_manangement")
    public String use_app_for_panel_manangement;
    @SerializedName("show_map_timeline")
    public String show_map_timeline;
    @Expose
    @SerializedName("can_edit_location")
    public String can_edit_location;
    @Expose
    @SerializedName("can_edit_task")
    public String can_edit_task;
    @Expose
    @SerializedName("show_member_loginid")
    public String show_member_loginid;

    @Expose
    @SerializedName("show_member_address")
    public String show_member_address;

    @Expose
    @SerializedName("show_member_phone")
    public String show_member_phone;

    @Expose
    @SerializedName("can_show_button_customer_info")
    public String can_show_button_customer_info;
    /**
     * Private and read only through isCustomCamera; since it is not parceled, an unparceled object
     * keeps "0" and reports false.
     */
    @Expose
    @SerializedName("custom_camera")
    private String custom_camera = "0";

    @Expose
    @SerializedName("can_show_button_delete")
    public String can_show_button_delete;

    @Expose
    @SerializedName("clear_offline_data_interval")
    public String clearOfflineDataInterval;

    @Expose
    @SerializedName("category_to_show")
    public String categoryToShow;
    @Expose
    @SerializedName("add_product_code")
    public String addProductCode;

    @Expose
    @SerializedName("add_store_code")
    public String addStoreCode;
    @SerializedName("enable_checkin_offline")
    public String enableCheckInOffline;
    @SerializedName("checkin_one_time")
    public String checkInOneTime;
    @Expose
    @SerializedName("use_k_for_1000")
    public Integer useKFor1000;

    /**
     * Reads the five parceled fields in writeToParcel's order; every other field keeps its
     * initializer or stays null.
     */
    protected MobileOtherSetting(Parcel in) {
        clearOfflineDataInterval = (String) in.readValue(String.class.getClassLoader());
        categoryToShow = (String) in.readValue(String.class.getClassLoader());
        addProductCode = (String) in.readValue(String.class.getClassLoader());
        addStoreCode = (String) in.readValue(String.class.getClassLoader());
        useKFor1000 = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Returns the raw string, which is null when the key was absent or a null was parceled.
     */
    public String getClearOfflineDataInterval() {
        return clearOfflineDataInterval;
    }


    /**
     * Android looks up this static CREATOR to rebuild the object; createFromParcel delegates to
     * the protected constructor.
     */
    public static final Creator<MobileOtherSetting> CREATOR = new Creator<MobileOtherSetting>() {
        @Override
        public MobileOtherSetting createFromParcel(Parcel in) {
            return new MobileOtherSetting(in);
        }

        @Override
        public MobileOtherSetting[] newArray(int size) {
            return new MobileOtherSetting[size];
        }
    };

    /**
     * Zero: no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads
        dest.writeValue(clearOfflineDataInterval);
        dest.writeValue(categoryToShow);
        dest.writeValue(addProductCode);
        dest.writeValue(addStoreCode);
        dest.writeValue(useKFor1000);
    }

    /**
     * Only the exact string "1" gives true; null, "0" or any other text such as " 1" gives false,
     * and calling equals on the constant means a null field never throws.
     */
    public boolean isCustomCamera() {
        return "1".equals(custom_camera);
    }
}
