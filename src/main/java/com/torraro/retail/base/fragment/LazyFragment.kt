/*
 * Calls onFragmentReady once, when the view exists and the fragment is marked visible, whichever
 * of these happens first. onViewCreated and setUserVisibleHint both lead to afterInflate, which
 * checks the flags. Destroying the view or detaching resets the flags, so a new view triggers the
 * call again.
 */
package com.torraro.retail.base.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import io.reactivex.disposables.CompositeDisposable

abstract class LazyFragment : Fragment() {
    private var isLoaded = false
    private var isInflated = false
    protected val disposible = CompositeDisposable()

    abstract fun onFragmentReady()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInflated = true
        afterInflate()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            afterInflate()
        }
    }

    private fun afterInflate() {
        if (!isLoaded && userVisibleHint && isInflated) {
            isLoaded = true
            onFragmentReady()
        }
    }

    override fun onDestroyView() {
        // Subscriptions added to disposible end with each view, and the container can be reused.
        disposible.clear()
        super.onDestroyView()
        isLoaded = false
        isInflated = false
    }

    override fun onDetach() {
        super.onDetach()
        isInflated = false
        isLoaded = false
    }

}
