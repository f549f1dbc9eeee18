/*
 * Carries search text in a public, read-only property for receivers.
 */
package com.torraro.retail.event

class SearchTextEvent(val textSearch: String)
