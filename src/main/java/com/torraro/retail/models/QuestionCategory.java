package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A category offered by a free-text question.
 */
public class QuestionCategory implements Serializable {
    public String name;
    public String categoryid;

    public QuestionCategory(String name, String categoryid) {
        this.name = name;
        this.categoryid = categoryid;
    }
}
