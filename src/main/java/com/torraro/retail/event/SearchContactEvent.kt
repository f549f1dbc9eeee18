/*
 * Holds search text in a private property readable only inside this class.
 */
package com.torraro.retail.event

class SearchContactEvent(private val textSearch: String)
