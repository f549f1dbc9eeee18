package com.torraro.retail.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Transparent layer over a click-map image: a tap places one dot, and the dot's place is read
 * back in the image's own pixels (the layer covers the whole image, so view and image positions
 * differ only by scale). -1 means no dot yet.
 */
class ClickMapTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private var radius = 10f * resources.displayMetrics.density
    private var touchX = -1f
    private var touchY = -1f
    /**
     * A position given in image pixels before this view was laid out; placed once the size is
     * known.
     */
    private var pending: FloatArray? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
            || event.action == MotionEvent.ACTION_UP
        ) {
            touchX = event.x.coerceIn(0f, width.toFloat())
            touchY = event.y.coerceIn(0f, height.toFloat())
            pending = null
            invalidate()
            if (event.action == MotionEvent.ACTION_UP) performClick()
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (touchX >= 0f && touchY >= 0f) {
            canvas.drawCircle(touchX, touchY, radius, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        pending?.let { setSelectedPosition(it[0], it[1], it[2].toInt(), it[3].toInt()) }
    }

    /**
     * The dot's x in image pixels, or -1.
     */
    fun getXPosition(imageWidth: Int): Float {
        if (touchX < 0f || width == 0) return -1f
        return touchX * imageWidth / width
    }

    /**
     * The dot's y in image pixels, or -1.
     */
    fun getYPosition(imageHeight: Int): Float {
        if (touchY < 0f || height == 0) return -1f
        return touchY * imageHeight / height
    }

    /**
     * Places the dot at an image position (a saved answer).
     */
    fun setSelectedPosition(xPosition: Float, yPosition: Float, imageWidth: Int, imageHeight: Int) {
        if (xPosition < 0f || yPosition < 0f || imageWidth <= 0 || imageHeight <= 0) return
        if (width == 0 || height == 0) {
            pending = floatArrayOf(xPosition, yPosition, imageWidth.toFloat(), imageHeight.toFloat())
            return
        }
        pending = null
        touchX = xPosition * width / imageWidth
        touchY = yPosition * height / imageHeight
        invalidate()
    }

    fun setRadius(radius: Float) {
        this.radius = radius * resources.displayMetrics.density
        invalidate()
    }

    fun setDotColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
