/*
 * Lets any LifecycleOwner observe LiveData with a lambda; both helpers wrap it as an Observer tied
 * to the owner's lifecycle.
 */
package com.torraro.retail.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T?) -> Unit) =
    liveData.observe(this, Observer(body))

fun <T, L : LiveData<T>> LifecycleOwner.failure(liveData: L, body: (T?) -> Unit) =
    liveData.observe(this, Observer(body))
