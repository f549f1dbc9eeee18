package com.torraro.retail.qandme.events

/**
 * An event to notify on user membership changes.
 */
class MembershipUpdateEvent
