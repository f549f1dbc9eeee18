/*
 * Plain holder of one pager URL and two boolean flags, isVideo and isVimeo.
 */
package com.torraro.retail.models;

public class NewsMessageViewPagerModel {
    public String url;
    public boolean isVideo;
    public boolean isVimeo;

    public NewsMessageViewPagerModel() {
    }
}
