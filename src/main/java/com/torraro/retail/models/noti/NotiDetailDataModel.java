/*
 * Flat, all-public data holder for one notification detail payload. Its field names match the JSON
 * keys directly, so Gson fills them without annotations. Most values stay strings whatever they
 * mean (coordinates, times, flags, counts), so callers parse them themselves. Nested lists and
 * objects reuse the Timeline and storePerformance models. convertToComment copies the four fields
 * a comment needs into a new CommentModel, for code that works with comments rather than
 * notification details.
 */
package com.torraro.retail.models.noti;

import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.QuestionSOAModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.models.storePerformance.ShareModel;

import java.io.Serializable;
import java.util.ArrayList;

public class NotiDetailDataModel implements Serializable {
    public String address;
    public String approved_data;
    public String area_id;
    public String avatar;
    public String bzpanelistid;
    public String can_register_address;
    public String can_register_contact;
    public String can_register_email;
    public String can_register_phone;
    public String can_register_store_name;
    public String can_update_address;
    public String can_update_contact;
    public String can_update_email;
    public String can_update_phone;
    public String can_update_store_name;
    public String checkin;
    public String checkin_time;
    public String checkout_time;
    public String comment;
    public String companyid;
    public String contact_person;
    public String content;
    public String created_by;
    public String created_date;
    public String date;
    public String date_formated;
    public String dateremoved;
    public String district_id;
    public String do_task;
    public String email;
    public String enable_album;
    public String icon;
    public String id;
    /**
     * Null when the JSON omits the key; no empty list is created here.
     */
    public ArrayList<String> images;
    public String img_url;
    public String incentive;
    public String incentive_data;
    /**
     * These plain boolean flags default to false when the JSON does not carry them;
     * convertToComment carries isImage over to the comment.
     */
    public boolean isContent;
    public boolean isImage;
    public boolean isRouteSetting;
    public boolean isViewedMore;
    public String isnew;
    public String last_checkin_time;
    public String latitude;
    public String location_closed;
    public String location_latitude;
    public String location_longitude;
    public String location_notfound;
    public String location_notfound_type;
    public String longitude;
    public String mandatory_upload_selfie;
    public String monthly_target;
    public String name;
    public String panelistid;
    public String panellist_id;
    public String pending_data;
    public String profile_status;
    public String profile_status_name;
    public String qty;
    public String question_id;
    public String record_detail_id;
    public String record_latitude;
    public String record_longitude;
    public String redo_id;
    public String redo_url;
    public String rejected_data;
    public String removedby;
    public String request_type;
    public String sale;
    public String sales;
    public String show_capture_store;
    public String show_email;
    public String store_closed_id;
    public String store_not_check;
    public String store_status;
    public String store_type;
    public String storeid;
    public String storelocationid;
    public String storename;
    public String surveyid;
    public String surveyname;
    public String task;
    public String telephone;
    public String total_time;
    public String type;
    public String use_after_checkin;
    public String user_id;
    public String user_name;
    public String verificationtype;
    /**
     * Two separate view-type ints exist: viewType here and view_type further down. Nothing here
     * links them, so setting one leaves the other at 0.
     */
    public int viewType;
    public ArrayList<String> avatar_images;
    public QuestionSOAModel question_soa;
    public ShareModel share;
    public ArrayList<TimelineResponseModel> responses;
    public ArrayList<GraphDataModel> graphDataModel;
    public String customer_info_businessid;
    public String business_panellist_id;


    /**
     * No-argument constructor that leaves every field null, false or 0 until Gson or a caller
     * assigns it.
     */
    public NotiDetailDataModel() {
    }

    /**
     * username and user_avatar sit beside user_name and avatar declared above, and each is filled
     * only from its own JSON key.
     */
    public String username;
    public String user_avatar;
    public String show_capture_avatar;
    public int view_type;
    /**
     * Builds a fresh CommentModel from isImage, img_url, content and business_panellist_id. The
     * strings are shared references, and every other CommentModel field keeps whatever
     * CommentModel's constructor sets. For example, a detail with isImage true and an img_url set
     * yields a comment with the same two values and the same content.
     */
    public CommentModel convertToComment() {
        CommentModel commentModel = new CommentModel();
        commentModel.isImage = this.isImage;
        commentModel.img_url = img_url;
        commentModel.content = content;
        commentModel.business_panellist_id = business_panellist_id;
        return commentModel;
    }

}
