/*
 * Draws a horizontal step indicator: a line through the vertical centre, one circle per step and
 * optional text labels that alternate above and below the line. The step count, current step and
 * labels come from StatusView attributes at construction, or from updateData later. Each layout
 * pass runs initDrawData, which caches the circle centres and the split point xStop. onDraw then
 * paints from those cached values, and steps up to and including currentStep use the active
 * colour.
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

class DeliveryStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * These fall back to fixed pixel values only when resources is null; radius sets both circle
     * size and spacing, and marging sets the gap between a circle and its label.
     */
    private val radius = context.resources?.getDimension(R.dimen.df_step_radius) ?: 20F
    private val line = context.resources?.getDimension(R.dimen.df_step_line) ?: 5F
    private val sizeText = context.resources?.getDimension(R.dimen.text_df_small) ?: 20F
    private val marging = context.resources?.getDimension(R.dimen.df_small) ?: 20F

    /** color resource */
    private val clActive = ContextCompat.getColor(context, R.color.colorPrimary)
    private val clDeActive = ContextCompat.getColor(context, R.color.seperator_gray)

    /** paint */
    private val paintActive = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = clActive }
    private val paintDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = clDeActive }

    private val paintLineActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = line
        color = clActive
    }
    private val paintLineDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = line
        color = clDeActive
    }
    private val paintTextActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sizeText
        color = clActive
    }
    private val paintTextDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sizeText
        color = clDeActive
    }

    /** default data */
    private var stepTotal = 0
    private var xStop = 0F
    private var eachPoint = 0F
    /**
     * drawText overwrites this with each label's anchor x, so after a draw it holds the last
     * label's anchor.
     */
    var textBegin = 0F

    /**
     * Once construction is done, assigning a step requests a new layout, which recomputes the
     * circle positions and xStop.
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
     * These attributes are read before propsIntialisedOnce is set, so assigning currentStep here
     * only stores the value. The typed array is recycled whether or not reading succeeds.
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

    /**
     * Positions depend on width and height, so they are recomputed on every layout pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        initDrawData()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLine(canvas)
        drawCircle(canvas)
        drawText(canvas)
    }

    private fun initDrawData() {
        // Each centre sits this far from the previous one: the width left after all diameters,
        // split over stepTotal - 1 gaps, plus one diameter. For width 1000, radius 20 and five
        // steps: (1000 - 200) / 4 + 40 = 240, which puts the centres at 20, 260, 500, 740 and 980,
        // so the end circles touch the edges.
        eachPoint = ((width.toFloat() - radius * 2 * stepTotal) / (stepTotal - 1) + radius * 2)
        circle.clear()
        for (i in 0 until stepTotal) circle.add(
            PointF(
                radius + (eachPoint * i),
                height / 2F
            )
        )
        if (label.isNotEmpty()) {
            // Only the first label is measured; its height serves as the baseline offset for every
            // label drawn below the line.
            paintTextActive.getTextBounds(label[0], 0, label[0].length, textBound)
        }
        // The active segment ends halfway to the next circle; in the example above, step 1 gives
        // 260 + 120 = 380. At or past the last step, or with zero steps, it spans the full width.
        xStop = when {
            currentStep >= stepTotal - 1 -> 1F * width
            else -> circle[currentStep].x + eachPoint / 2
        }
    }

    private fun drawCircle(canvas: Canvas?) {
        circle.forEachIndexed { i, p ->
            canvas?.drawCircle(p.x, p.y, radius, if (i <= currentStep) paintActive else paintDeactive)
        }
    }

    /**
     * The first label is left-aligned at 0 and the last is right-aligned at the width, so both
     * stay inside the view; middle labels are centred on circle[index] and need a matching step.
     */
    private fun drawText(canvas: Canvas?) {
        label.forEachIndexed { index, s ->
            val startX = when (index) {
                0 -> 0F
                label.lastIndex -> 1F * width
                else -> circle[index].x
            }
            textBegin = startX
            // even-indexed labels are drawn above the line, odd-indexed ones below it
            canvas?.let {
                val startY = when {
                    // Above the line, the text baseline sits marging above the circle top; below
                    // it, the measured text height is added so the text top sits marging under the
                    // circle.
                    index % 2 == 0 -> (height / 2F) - radius - marging
                    else -> (height / 2F) + radius + marging + textBound.height()
                }
                // textAlign is set on the shared paint on every call, because one Paint object
                // serves all the labels.
                it.drawText(s, startX, startY, if (index <= currentStep) paintTextActive.apply { textAlign = when(index){
                    0 -> Paint.Align.LEFT
                    label.lastIndex -> Paint.Align.RIGHT
                    else -> Paint.Align.CENTER
                } } else paintTextDeactive.apply {
                    textAlign = when(index){
                        0 -> Paint.Align.LEFT
                        label.lastIndex -> Paint.Align.RIGHT
                        else -> Paint.Align.CENTER
                    }
                })
            }
        }
    }

    private fun drawLine(canvas: Canvas?) {
        // The line is split at xStop, with the active colour from the left edge and the inactive
        // colour from there to the right edge.
        canvas?.drawLine(0F, height / 2F, xStop, height / 2F, paintLineActive)
        canvas?.drawLine(xStop, height / 2F, 1F * width, height / 2F, paintLineDeactive)
    }

    /**
     * A null total or null labels keeps the current values. Only currentStep requests layout, so
     * assigning it last means that layout also sees the new total and labels.
     */
    fun updateData(total: Int?, step: Int, labels: List<String>?) {
        total?.let { stepTotal = it }
        labels?.let { label = it }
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
