/*
 * Models one timeline entry, combining store, user, survey, delivery, approval and status fields
 * with a nested ButtonStatus, graph data, share data and response rows. Gson fills it from JSON,
 * and SerializedName renames the keys that differ from field names. Through ItemChangeAble it
 * tells a list whether two entries are the same item and which view type to show.
 * getListStatusView turns the profile status map into step labels and records the current step.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.torraro.retail.models.storePerformance.ShareModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DataModel implements Serializable, ItemChangeAble {
    public int view_type;
    public String store_type;
    public String district_id;
    public String area_id;
    /**
     * Checked first in getType, so a route-setting entry shows as a route setting even when
     * delivery_type is 1.
     */
    public boolean isRouteSetting = false;
    public int delivery_type;
    public String delivery_user_id;
    public String delivery_formated_address;
    public String delivery_phone;
    public String delivery_status_name;
    public ArrayList<String> avatar_images;
    public String store_closed_id;
    public ArrayList<GraphDataModel> graphDataModel;
    @SerializedName("is_past_date")
    public String isPastDate;
    @SerializedName("audio_status")
    public String audioStatus;
    /**
     * Written only by getListStatusView; it keeps its previous value, 0 initially, when no status
     * key matches profile_status.
     */
    public int currentStep = 0;
    @Expose
    @SerializedName("buttons_status")
    public ButtonStatus buttonStatus;

    @SerializedName("timeline_filter_type")
    public String timelineFilterType;

    @SerializedName("no_of_task")
    public String noOfTask;

    public String pending_data;
    public String rejected_data;
    public String approved_data;
    @SerializedName("formatted_audio_duration")
    public String formattedAudioDuration;
    public String approval_item;
    public boolean isViewedMore;

    public String mandatory_upload;
    public String can_register_store_name;
    public String can_register_address;
    public String can_update_store_name;
    public String can_update_address;
    public String can_register_email;
    public String incentive_data;
    public String can_update_contact;
    public String can_update_phone;
    public String can_register_contact;
    public String can_register_phone;
    public String redo_id;
    public String order_id;
    public String location_longitude;
    public String location_latitude;
    public String checkin;
    public String qty;
    public String verificationtype;
    public String storeid;
    public String redo_url;
    public String storelocationid;
    public String location_notfound_type;
    public String contact_person;
    public String location_notfound;
    public String location_closed;
    public String task;
    public String visited_time;
    public String last_checkin_time;
    public String bzpanelistid;
    public String panelistid;
    public String user_device_type;
    public ArrayList<String> images;
    public String profile_status;
    public String profile_status_name;
    public String record_detail_id;
    public String user_id;
    public String pack_id;
    public String address;
    public String removedby;
    public String store_status;
    public String store_not_check;
    public String use_after_checkin;
    public String storename;
    public String user_device_id;
    /**
     * Starts empty, so getListStatusView on a default-constructed entry returns an empty list and
     * leaves currentStep alone.
     */
    public Map<String, String> profile_status_list = new HashMap<>();
    public String surveyid;
    public boolean isSelected = false;
    public String user_name;
    public String longitude;
    public String email;
    public String show_email;
    public String sale;
    public String incentive;
    public String monthly_target;
    public String total_time;
    public String checkout_time;
    public String dateremoved;
    public String companyid;
    public String sales;
    public String user_avatar;
    public String latitude;
    public String isnew;
    public String name;
    public String surveyname;
    public String record_latitude;
    public String checkin_time;
    public String record_longitude;
    public String type;
    public String request_type;
    public String can_update_email;
    public String created_date;
    public String icon;
    public String telephone;
    public ShareModel share;
    public String do_task;
    public String created_by;
    public String comment;
    public QuestionSOAModel question_soa;
    public String customer_info_businessid;
    public String show_capture_avatar;
    public String show_capture_store;
    public String enable_album;
    public String approve_editable;
    public String mandatory_upload_selfie;
    public ArrayList<TimelineResponseModel> responses;

    /**
     * Returns the status labels in the map's iteration order and sets currentStep to the position
     * of the key equal to profile_status. For example, if iteration yields keys a, b and c and
     * profile_status is b, the list has three labels and currentStep becomes 1. HashMap defines no
     * iteration order, but the list and currentStep come from the same pass, so within one call
     * the index points at the matching label.
     */
    public List<String> getListStatusView(){
        List<String> listStatus = new ArrayList<>();
        int index = 0;
        for(Map.Entry<String,String> ex:profile_status_list.entrySet())
        {
            if(ex.getKey().equals(profile_status))
            {
                currentStep = index;
            }
            listStatus.add(ex.getValue());
            index++;
        }
        return listStatus;
    }


    public boolean isCustomerAvailable() {
        // Treats null, the empty string and "0" as no linked business; any other value, such as
        // "12", counts as a customer.
        if (customer_info_businessid != null && !customer_info_businessid.equals("") && !customer_info_businessid.equals("0")){
            return true;
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(@NotNull Object other) {
        // Identity is the triple of user, survey and creation date. If any of these is null on
        // this entry the result is false, even against itself, while nulls on the other entry just
        // make equals fail.
        if (other instanceof DataModel && user_id != null && surveyid != null && created_date != null) {
            DataModel temp = (DataModel) other;
            return user_id.equals(temp.user_id) && surveyid.equals(temp.surveyid) && created_date.equals(temp.created_date);
        }
        return false;
    }

    // View types: 4 = route setting, 16 = delivery, 1 = task
    @Override
    public int getType() {
        if (isRouteSetting==true) {
            return 4;
        }
        // Only the value 1 selects the delivery view; 0 or any other number falls through to the
        // task view.
        if(this.delivery_type == 1){
            return 16;
        }
        else {
            return 1;
        }

    }
}
