/*
 * Carries no data; only its class distinguishes this event from others.
 */
package com.torraro.retail.qandmev2.fragment;

public class RefreshPointEvent {

    public RefreshPointEvent() {
    }
}
