/*
 * Clickable span for the user part of a check-in line, opening the user screen for its DataModel
 * and the date held in TimelineTabFragment.dateIndicator.
 */
package com.torraro.retail.fragment.record.holder

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.models.Timeline.DataModel
import kotlin.jvm.internal.Ref

class TimelineCheckinUserSpan(
    private val view: TextView,
    private val holder: TimelineCheckinHolder,
    private val userName: String,
    private val dataModel: DataModel,
    private val action: String,
    private val address: Ref.ObjectRef<String?>,
    private val reason: Ref.ObjectRef<String?>
) :
    ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Keeps the base link styling but draws it without an underline.
        ds.isUnderlineText = false
    }

    /**
     * The holder's context must be a MainActivity, or the cast throws on click.
     */
    override fun onClick(widget: View) {
        (holder.getMCtx() as MainActivity).createUserFragment(dataModel, TimelineTabFragment.dateIndicator)
    }
}
