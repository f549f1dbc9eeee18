/*
 * Holds a piping link between answers, exposed through getters only. The selection flags are
 * strings, and the boolean getters treat only the exact value "1" as selected. The two question-id
 * getters turn null into "" so callers can compare them without null checks.
 */
package com.torraro.retail.models;

import android.text.TextUtils;

import java.io.Serializable;

public class PipingModel implements Serializable {
    public PipingModel(){}

    public String getHhanswerid() {
        return hhanswerid;
    }

    public String getVhanswerid() {
        return vhanswerid;
    }

    private String hhanswerid;
    private String vhanswerid;
    private String hanswerid;
    private String questionid;
    private String is_selected;
    private String his_selected;
    private String vis_selected;
    private String hquestionid;
    private String vquestionid;

    public String getHanswerid() {
        return hanswerid;
    }

    public String getQuestionid() {
        return questionid;
    }

    /**
     * A null or empty flag is rejected before equals is called. Any value other than "1", such as
     * "true" or " 1", also yields false.
     */
    public boolean isSelected() {
        if (!TextUtils.isEmpty(is_selected) && is_selected.equals("1")) {
            return true;
        }
        return false;
    }

    public boolean isHSelected() {
        if (!TextUtils.isEmpty(his_selected) && his_selected.equals("1")) {
            return true;
        } else return false;
    }

    public boolean isVSelected() {
        if (!TextUtils.isEmpty(vis_selected) && vis_selected.equals("1")) {
            return true;
        } else return false;
    }

    /**
     * Returns "" instead of null, so hquestionid.equals-style comparisons by callers cannot throw.
     */
    public String getHquestionid() {
        return hquestionid == null ? "" : hquestionid;
    }

    public String getVquestionid() {
        return vquestionid == null ? "" : vquestionid;
    }
}
