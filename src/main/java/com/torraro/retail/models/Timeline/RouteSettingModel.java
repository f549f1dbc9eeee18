/*
 * Holds one stop of a route as JSON is read into it by the keys named in @SerializedName. The
 * coordinates and the order number stay strings, and after parsing only the name and the address
 * can be changed.
 */
package com.torraro.retail.models.Timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of the day's route, as listed by /retail/RoutingByDay.
 */
public class RouteSettingModel implements Serializable {
    @SerializedName("storelocationid")
    private String storelocationid;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lon")
    private String lon;
    /**
     * Read from the key order_number, so the Java field name can differ from the JSON key.
     */
    @SerializedName("order_number")
    private String orderNumber;

    public String getStorelocationid() {
        return storelocationid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
