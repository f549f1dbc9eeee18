/*
 * Keeps its search text private, so only this class can read it.
 */
package com.torraro.retail.event

class SearchConversationEvent(private val textSearch: String)
