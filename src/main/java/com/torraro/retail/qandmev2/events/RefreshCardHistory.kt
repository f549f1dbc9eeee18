/*
 * Carries one card id string, kept private inside the event instance.
 */
package com.torraro.retail.qandmev2.events

class RefreshCardHistory(private val cardId: String)
