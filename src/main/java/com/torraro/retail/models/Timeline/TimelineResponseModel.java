/*
 * Holds one response line of a timeline entry: price, quantity and amount, unit and box labels,
 * delivery dates, images, a question with its summary, and nested column content.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.models.tasksummary.SummaryItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TimelineResponseModel implements Serializable {
    public double price;
    public double qty;
    public double amount;
    public String unit;
    public String unit_label;
    public String box_label;
    public String delivery_date;
    public String expected_delivery_date;

    @SerializedName("column_content")
    public ColumnContentModel columnContent;
    public String total_box;
    public String total_unit;
    public String total_amount;
    public ArrayList<String> images;
    public String question_name;
    @SerializedName("question_name_summary")
    public SummaryItem questionNameSummary;

    public ArrayList<Data2> data2;
    public boolean highlight;
    public int is_multiple_input;
    public String type;
    public String position;
    public String order_id;
    public String order_pup_id;
    /**
     * Gson reads this field from po_comment_content; fields without SerializedName use their own
     * names as JSON keys.
     */
    @SerializedName("po_comment_content")
    public String commentContent;
}
