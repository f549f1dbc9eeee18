/*
 * Callback interface with a single no-argument onCompleted notification method.
 */
package com.torraro.retail.interfaces

interface IAudioComplete {
    fun onCompleted()
}
