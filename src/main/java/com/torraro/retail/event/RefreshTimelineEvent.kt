/*
 * Holds no fields, so its class alone identifies the event.
 */
package com.torraro.retail.event

class RefreshTimelineEvent
