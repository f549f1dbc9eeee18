/*
 * Draws a numbered step indicator: a line through the vertical centre and one filled circle per
 * step, each labelled with its 1-based number in white. The step count and current step come from
 * StatusView attributes, and later updates go through updateCurrent. Each layout runs initDrawData
 * to cache the circle centres and the split point xStop. onDraw then paints the two line segments,
 * followed by the circles and their numbers. Steps up to and including currentStep use the orange
 * active paint.
 */
package com.torraro.retail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torraro.retail.R.styleable
import com.owner.torraro.R
import kotlin.reflect.KProperty

class PinCodeStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The radius sets both circle size and spacing; the fixed fallback is used only when resources
     * is null.
     */
    private var radius = context.resources?.getDimension(R.dimen._12sdp) ?: 20F
    private val line = context.resources?.getDimension(R.dimen.df_step_line) ?: 5F
    private val sizeNumberText = context.resources?.getDimension(R.dimen.text_df_large) ?: 20F

    /** color resource */
    private val clDeActive = ContextCompat.getColor(context, R.color.seperator_gray)

    /** paint */
    private val paintPinCodeActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.qandme_orange_dark)
    }
    private val paintInactive = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = clDeActive }

    private val paintPinCodeLineActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = line
        color = ContextCompat.getColor(context, R.color.qandme_orange_dark)
    }
    private val paintLineDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = line
        color = clDeActive
    }
    private val paintNumberText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sizeNumberText
        color = ContextCompat.getColor(context, R.color.white)
    }

    /** default data */
    private var stepTotal = 0
    private var xStop = 0F
    private var eachPoint = 0F

    /**
     * Once construction is done, assigning this requests a new layout, which recomputes xStop.
     */
    private var currentStep: Int by OnLayoutProp(0)
    private var label = listOf<String>()

    /** initialized for set value once */
    private var propsIntialisedOnce: Boolean = false

    /** rect region */
    private val textBound = Rect()

    /** point data array */
    private val circle = arrayListOf<PointF>()

    /**
     * Read before propsIntialisedOnce is set, so assigning currentStep here does not request
     * layout; the array is recycled in every case.
     */
    init {
        context.theme.obtainStyledAttributes(
            attrs, styleable.StatusView, 0, 0
        ).apply {
            try {
                // attribute index 3: total step count, index 2: current step
                if (hasValue(3)) stepTotal =
                    getInt(3, stepTotal)
                if (hasValue(2)) currentStep =
                    getInt(2, currentStep)
                if (hasValue(styleable.StatusView_android_entries)) {
                    label = getTextArray(styleable.StatusView_android_entries).map { it.toString() }
                }
            } catch (e: Exception) {
            } finally {
                recycle()
            }
        }
        propsIntialisedOnce = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        initDrawData()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLine(canvas)
        drawCircle(canvas)
    }

    private fun initDrawData() {
        // With width 600, radius 30 and three steps: (600 - 180) / 2 + 60 = 270, which puts the
        // centres at 30, 300 and 570, flush with both edges.
        eachPoint = ((width.toFloat() - radius * 2 * stepTotal) / (stepTotal - 1) + radius * 2)
        circle.clear()
        for (i in 0 until stepTotal) circle.add(
            PointF(
                radius + (eachPoint * i),
                height / 2F
            )
        )
        // Here the active segment stops at the current circle's centre, e.g. 300 for step 1 above.
        // At the last step, or with zero steps, it spans the full width.
        xStop = when {
            currentStep >= stepTotal - 1 -> 1F * width
            else -> circle[currentStep].x
        }
    }

    private fun drawCircle(canvas: Canvas?) {
        circle.forEachIndexed { i, p ->
            canvas?.drawCircle(
                p.x,
                p.y,
                radius,
                if (i <= currentStep) paintPinCodeActive else paintInactive
            )
            // Shifting by a third of the text size both left and down roughly centres a single
            // digit on the circle; numbers with more digits sit further right.
            canvas?.drawText(
                "${i + 1}",
                p.x - (sizeNumberText/3),
                p.y + (sizeNumberText /3),
                paintNumberText
            )
        }
    }

    private fun drawLine(canvas: Canvas?) {
        canvas?.drawLine(0F, height / 2F, xStop, height / 2F, paintPinCodeLineActive)
        canvas?.drawLine(xStop, height / 2F, 1F * width, height / 2F, paintLineDeactive)
    }

    /**
     * Only the step changes here; the delegate then requests layout so xStop follows it.
     */
    fun updateCurrent(step: Int) {
        currentStep = step
    }

    /**
     * It is inner so the setter can read propsIntialisedOnce and call requestLayout on this view;
     * func runs first and does nothing by default.
     */
    inner class OnLayoutProp<T>(
        private var field: T,
        private val func: () -> Unit = {}) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return field
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            field = value
            if (propsIntialisedOnce) {
                func()
                requestLayout()
            }
        }
    }
}
