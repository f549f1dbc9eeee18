package com.torraro.retail.models.Timeline;

import java.io.Serializable;

/**
 * One comment under a timeline task (question_soa). isContent marks a real comment; the list of
 * each task ends with one entry whose isContent is false, the input row. isImage marks a comment
 * that carries a picture in img_url.
 */
public class CommentModel implements Serializable {
    public String id;
    public String user_id;
    public String panellist_id;
    public String type;
    public String date;
    public String business_panellist_id;
    public String question_id;
    public String username;
    public String avatar;
    public String content;
    public String img_url;
    public String date_formated;
    public boolean isContent;
    public boolean isImage;
}
