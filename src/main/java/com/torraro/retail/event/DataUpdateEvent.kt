package com.torraro.retail.event

/**
 * Marker event: server data changed (check-in, check-out, a finished task); timelines reload.
 */
class DataUpdateEvent
