/*
 * Empty event type: it has no fields, and only its class distinguishes it.
 */
package com.torraro.retail.event

class ShowRandomCheckEvent
