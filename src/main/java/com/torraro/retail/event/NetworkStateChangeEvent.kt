package com.torraro.retail.event

/**
 * Posted on EventBus whenever connectivity changes.
 */
class NetworkStateChangeEvent(val isConnected: Boolean)
