/*
 * Java-serializable data record of optional id, name, value and description strings.
 */
package com.torraro.retail.models.Timeline

import java.io.Serializable

data class PerformanceTopItem(
    val id: String? = null,
    val name: String? = null,
    val value: String? = null,
    val description: String? = null
) : Serializable
