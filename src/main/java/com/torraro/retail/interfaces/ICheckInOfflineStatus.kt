/*
 * Callback interface whose single success method receives a Long value.
 */
package com.torraro.retail.interfaces

interface ICheckInOfflineStatus {
    fun onSuccess(value: Long)
}
