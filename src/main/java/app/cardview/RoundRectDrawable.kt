package app.cardview

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.ceil
import kotlin.math.cos

/**
 * A card's background: a rounded rectangle in the card's colour over a soft shadow that is as deep
 * as the elevation (at most the max elevation). The padding it reports holds the room the shadow
 * takes, the card's content padding and, when the card prevents corner overlap, the part of the
 * corner the content must not cover. The rounded shapes are drawn by the shared [sRoundRectHelper].
 */
class RoundRectDrawable(
    cardView: CardViewDelegate2,
    resources: Resources,
    backgroundColor: ColorStateList?,
    radius: Float,
    elevation: Float,
    maxElevation: Float,
    private val contentPaddingLeft: Int,
    private val contentPaddingTop: Int,
    private val contentPaddingRight: Int
) : Drawable() {

    /** Draws one rounded rectangle; cards install their own painter once, through initStatic. */
    interface RoundRectPainter {
        fun drawRoundRect(canvas: Canvas, bounds: RectF, cornerRadius: Float, paint: Paint)
    }

    companion object {
        /** Shadow shift downward, as a share of the shadow's size: light comes from above. */
        private const val SHADOW_MULTIPLIER = 1.5f
        private val COS_45 = cos(Math.toRadians(45.0))

        @set:JvmName("setPainter")
        var sRoundRectHelper: RoundRectPainter = object : RoundRectPainter {
            override fun drawRoundRect(canvas: Canvas, bounds: RectF, cornerRadius: Float, paint: Paint) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
            }
        }
    }

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val cardBounds = RectF()
    private val shadowBounds = RectF()
    private var background: ColorStateList? = null
    private var cornerRadius = 0f
    private var shadowSize = 0f
    private var maxShadowSize = 0f
    private var addPaddingForCorners = true
    private var dirty = true

    init {
        setBackgroundColor(backgroundColor)
        cornerRadius = Math.max(0f, radius + .5f).toInt().toFloat()
        setShadowSizes(elevation, maxElevation)
    }

    private fun setShadowSizes(elevation: Float, maxElevation: Float) {
        require(elevation >= 0f) { "Invalid shadow size $elevation. Must be >= 0" }
        require(maxElevation >= 0f) { "Invalid max shadow size $maxElevation. Must be >= 0" }
        // Whole pixels, so the card's edges don't blur; the shadow never outgrows its room.
        val size = Math.max(0f, elevation + .5f).toInt().toFloat()
        val max = Math.max(size, Math.max(0f, maxElevation + .5f).toInt().toFloat())
        if (size == shadowSize && max == maxShadowSize) {
            return
        }
        shadowSize = size
        maxShadowSize = max
        dirty = true
        invalidateSelf()
    }

    fun setAddPaddingForCorners(addPaddingForCorners: Boolean) {
        this.addPaddingForCorners = addPaddingForCorners
        invalidateSelf()
    }

    fun setRadius(radius: Float) {
        require(radius >= 0f) { "Invalid radius $radius. Must be >= 0" }
        val rounded = (radius + .5f).toInt().toFloat()
        if (rounded == cornerRadius) {
            return
        }
        cornerRadius = rounded
        dirty = true
        invalidateSelf()
    }

    fun getRadius(): Float = cornerRadius

    fun setElevation(elevation: Float) = setShadowSizes(elevation, maxShadowSize)

    fun getElevation(): Float = shadowSize

    fun setMaxElevation(maxElevation: Float) = setShadowSizes(shadowSize, maxElevation)

    fun getMaxElevation(): Float = maxShadowSize

    fun setBackgroundColor(color: ColorStateList?) {
        // No colour is a clear card: only the shadow shows.
        background = color ?: ColorStateList.valueOf(Color.TRANSPARENT)
        paint.color = background!!.getColorForState(state, background!!.defaultColor)
        invalidateSelf()
    }

    fun getBackgroundColor(): ColorStateList? = background

    /** The narrowest card that still holds both corners and the shadow on each side. */
    fun getMinWidth(): Float {
        val content = 2 * Math.max(maxShadowSize, cornerRadius + maxShadowSize / 2)
        return content + maxShadowSize * 2 + contentPaddingLeft + contentPaddingRight
    }

    /** The lowest card that still holds both corners and the shadow above and below. */
    fun getMinHeight(): Float {
        val content = 2 * Math.max(maxShadowSize, cornerRadius + maxShadowSize * SHADOW_MULTIPLIER / 2)
        return content + maxShadowSize * SHADOW_MULTIPLIER * 2 + contentPaddingTop
    }

    private fun cornerInset(): Float =
        if (addPaddingForCorners) ((1 - COS_45) * cornerRadius).toFloat() else 0f

    override fun getPadding(padding: Rect): Boolean {
        val horizontal = ceil(maxShadowSize + cornerInset()).toInt()
        val vertical = ceil(maxShadowSize * SHADOW_MULTIPLIER + cornerInset()).toInt()
        padding.set(horizontal + contentPaddingLeft, vertical + contentPaddingTop,
            horizontal + contentPaddingRight, vertical)
        return true
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        dirty = true
    }

    private fun buildBounds() {
        val b = bounds
        // The card sits inside the room kept for the deepest shadow; the shadow is drawn below it,
        // as deep as the current elevation.
        val vertical = maxShadowSize * SHADOW_MULTIPLIER
        cardBounds.set(b.left + maxShadowSize, b.top + vertical, b.right - maxShadowSize, b.bottom - vertical)
        shadowBounds.set(cardBounds)
        shadowBounds.inset(-shadowSize / 2, -shadowSize / 2)
        shadowBounds.offset(0f, shadowSize * SHADOW_MULTIPLIER / 2)
        dirty = false
    }

    override fun draw(canvas: Canvas) {
        if (dirty) {
            buildBounds()
        }
        val painter = sRoundRectHelper
        if (shadowSize > 0f) {
            // A translucent shape a little larger than the card, shifted down by its depth and 1dp.
            shadowPaint.color = Color.argb((0x30 * paint.alpha / 0xFF), 0, 0, 0)
            shadowBounds.offset(0f, density)
            painter.drawRoundRect(canvas, shadowBounds, cornerRadius + shadowSize / 2, shadowPaint)
            shadowBounds.offset(0f, -density)
        }
        painter.drawRoundRect(canvas, cardBounds, cornerRadius, paint)
    }

    override fun isStateful(): Boolean = background?.isStateful == true || super.isStateful()

    override fun onStateChange(state: IntArray): Boolean {
        val list = background ?: return false
        val color = list.getColorForState(state, list.defaultColor)
        if (paint.color == color) {
            return false
        }
        paint.color = color
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        shadowPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
