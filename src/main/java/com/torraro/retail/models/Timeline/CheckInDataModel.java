package com.torraro.retail.models.Timeline;

import com.torraro.retail.database.bean.OfflineModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check-in snapshot that toJSON flattens to a string, with the offline record nested inside.
 */
public class CheckInDataModel implements Serializable {
  @SerializedName("record_id")
  public String record_Id;


  public String storelocationid;
  public String real_task_id;
  public String surveyID;
  public String rd_id;
  public String request_id;
  public double tracking_no;
  public String location_name;
  public String address;
  public String curStorelatitude;
  public String curStorelongitude;
  public OfflineModel offlineModel;


  /**
   * Returns "" on any JSONException, so callers must treat an empty string as "no data".
   */
  public String toJSON() {
    try {
      JSONObject json=new JSONObject();
      json.put("record_id", record_Id);
      json.put("storelocationid", storelocationid);
      json.put("real_task_id", real_task_id);
      json.put("surveyID", surveyID);
      json.put("rd_id", rd_id);
      json.put("request_id", request_id);
      // A NaN or infinite tracking_no makes put throw, which ends in "".
      json.put("tracking_no", tracking_no);
      json.put("location_name", location_name);
      json.put("address", address);
      json.put("curStorelatitude", curStorelatitude);
      json.put("curStorelongitude", curStorelongitude);
      // The offline record is parsed back into an object so it nests as JSON, not as a quoted
      // string. A null offlineModel (a check-in the server holds, as after an upload) is left out.
      if (offlineModel != null) json.put("offlineModel",new JSONObject(new Gson().toJson(offlineModel)));
      return json.toString();
    } catch (JSONException e) {
      e.printStackTrace();
      return "";
    }


  }
}
