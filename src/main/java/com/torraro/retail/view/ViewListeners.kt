package com.torraro.retail.view

import android.view.View
import androidx.appcompat.widget.SearchView
import com.torraro.retail.extension.setOnclickSingle

/**
 * A click listener that drops repeated taps: extension.setOnclickSingle with its default
 * debounce.
 */
fun View.setOnSingleClickListener(action: () -> Unit) = setOnclickSingle(action = action)

/**
 * Calls action with the query text on every change (a cleared query gives ""). Submitting is left
 * to the SearchView's default handling.
 */
fun SearchView.setOnTextChangeListener(action: (String) -> Unit) {
    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean = false

        override fun onQueryTextChange(newText: String?): Boolean {
            action(newText ?: "")
            return true
        }
    })
}
