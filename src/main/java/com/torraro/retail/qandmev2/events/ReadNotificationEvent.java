/*
 * Event holder that carries a single notification id string, set in the constructor.
 */
package com.torraro.retail.qandmev2.events;

public class ReadNotificationEvent {
    public String notificationId;
    public ReadNotificationEvent(String notificationId) {
        this.notificationId = notificationId;
    }
}
