/*
 * Plain record for one survey answer set; unlike the other models it is not Serializable.
 */
package com.torraro.retail.database.bean;

@SuppressWarnings("unused")
public class SurveyIdRecordModel {

    public String record_id = "0";
    private String checkout_type = "0";
    /**
     * Only saved_task_name, finished_task and is_include_audio_in_post_answer get an initializer
     * here; the other names on this line start null.
     */
    public String id, surveyid, rd_id, server_record_id, saved_task_name = "", finished_task = "", is_include_audio_in_post_answer = "";
    public String latitude, longitude, tracking_no, request_id, client_time, created_date, real_task_id, uuid;
    public long duration;
    public String audioFilePath;
    public String storelocationid = "";

    public String getCheckout_type() {
        return checkout_type;
    }

    public void setCheckout_type(String checkout_type) {
        this.checkout_type = checkout_type;
    }

}
