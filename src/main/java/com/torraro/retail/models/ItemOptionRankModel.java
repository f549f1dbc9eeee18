package com.torraro.retail.models;

import java.io.Serializable;

/**
 * One option of a ranking question as the user ordered it: its id, text, image and the rank
 * given ("1" is first).
 */
public class ItemOptionRankModel implements Serializable {
    private String id;
    private String name;
    private String rank;
    public String imageContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getImageContent() {
        return imageContent;
    }
}
