/*
 * Carries no data; only its class distinguishes this event from others.
 */
package com.torraro.retail.qandmev2.events;

public class RefreshTaskList {
    public RefreshTaskList() {
    }
}
