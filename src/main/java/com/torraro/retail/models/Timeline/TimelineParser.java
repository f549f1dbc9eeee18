package com.torraro.retail.models.Timeline;

import com.torraro.retail.masan.questions.timelines.models.POStatusModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a timeline answer: the tasks, the stores not yet checked in, and the order and
 * button status lists. is_end is "1" on the last page.
 */
public class TimelineParser implements Serializable {
    public ArrayList<DataModel> data;
    public String is_end;
    public ArrayList<DataModel> store_not_check;
    public List<POStatusModel> order_status_list;
    public List<POStatusModel> button_status_list;
}
