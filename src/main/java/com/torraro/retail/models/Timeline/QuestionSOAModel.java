package com.torraro.retail.models.Timeline;

import java.io.Serializable;
import java.util.List;

/**
 * The comment thread of one timeline task.
 */
public class QuestionSOAModel implements Serializable {
    public String business_panellist_id;
    public String questionid;
    public List<CommentModel> commentList;
}
