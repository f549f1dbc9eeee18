/*
 * Java-serializable key and value string pair; equality compares both fields.
 */
package com.torraro.retail.models.Timeline

import java.io.Serializable

data class PerformanceActivityModel(
    val key: String? = null,
    val value: String? = null
) : Serializable
