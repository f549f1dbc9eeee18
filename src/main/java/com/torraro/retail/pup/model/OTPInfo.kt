/*
 * Serializable holder for a title, an info text and a logo string, plus private type, name and
 * length strings.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class OTPInfo : Serializable {
    val title: String? = null
    val info: String? = null
    val logo: String? = null

    private val type: String? = null
    private val name: String? = null
    private val length: String? = null
}
