/*
 * Plain answer record for one question; every field starts empty except finalcheck, which starts
 * null.
 */
package com.torraro.retail.database.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class QuestionDataModel implements Serializable {

    public String surveyid = "", finalcheck;
    public String panelistid = "";
    public String questionid = "", pubdate = "";
    public String useranswer = "";
    public String useranswerall = "";
    public String audio_url = "";

    public QuestionDataModel() {
    }

}
