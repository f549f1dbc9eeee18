/*
 * Callback interface with one no-argument onCompleted method to implement.
 */
package com.torraro.retail.interfaces

interface IComplete {
    fun onCompleted()
}
