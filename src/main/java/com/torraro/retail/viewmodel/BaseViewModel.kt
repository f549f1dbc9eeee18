package com.torraro.retail.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Common base of the app's view models: the requests a model starts are kept in disposible and
 * disposed when the model is cleared.
 */
open class BaseViewModel : ViewModel() {
    val disposible = CompositeDisposable()

    override fun onCleared() {
        disposible.clear()
        super.onCleared()
    }
}
