/*
 * Turns a SearchView into an Observable of query text: each edit emits the current text.
 * Submitting completes the stream.
 */
package com.torraro.retail.view

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object RxSearch {
    fun fromSearchView(searchView: SearchView): Observable<String> {
        // A BehaviorSubject replays the latest text to each new subscriber.
        val subject = BehaviorSubject.create<String>()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                subject.onComplete()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text is emitted as an empty string, so subscribers never receive null.
                subject.onNext(newText ?: "")
                return true
            }
        })
        return subject
    }
}
