/*
 * Carries no data, so only its type tells receivers what it signals.
 */
package com.torraro.retail.qandmev2.events

class LogoutEvent
