package com.torraro.retail.models;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the side menu from /retail/GetListMenu, stored in table tb_menu. A group entry
 * holds its sub-entries in child; the url decides what a tap opens.
 */
public class MenuModel implements Serializable {
    public String icon;
    public String url;
    public String title;
    public String createdate;
    public String panelistid;
    public String type;
    public List<MenuModel> child;
}
