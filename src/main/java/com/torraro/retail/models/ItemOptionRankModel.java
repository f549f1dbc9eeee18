package com.torraro.retail.models;

import java.io.Serializable;

/**
 * One option of a ranking question with the rank the user gave it ("1", "2"...).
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
