/*
 * Keeps a card's rounded, shadowed background in a RoundRectDrawable, which it installs as the
 * card's background and later reads back with a cast. Each setter forwards a value to that
 * drawable. The setters that change the shadow footprint (radius, max elevation and corner
 * padding) then recompute the card's minimum size and padding from it. initStatic installs a
 * shared painter that RoundRectDrawable uses to fill a rounded rectangle from quarter arcs and
 * rectangles.
 */
package app.cardview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.ceil

/**
 * Callers must run initialize before any other method that takes a card, because every such method
 * reaches the drawable through getDrawable.
 */
open class CardViewDelegate : CardViewImpl {
    /**
     * Scratch oval for the corner arcs, reused on every draw by the painter from initStatic
     * instead of being allocated per call.
     */
    private val tempRect = RectF()

    override fun initialize(cardView: CardViewDelegate2, context: Context, backgroundColor: ColorStateList,
                            radius: Float, elevation: Float, maxElevation: Float, paddingLeft: Int, paddingTop: Int, paddingRight: Int) {
        val drawable = createDrawable(cardView, context, backgroundColor, radius, elevation, maxElevation,
                paddingLeft, paddingTop, paddingRight)
        // The order matters: updateShadowPadding reads the drawable back from the card background,
        // so the corner-padding flag must be set and the drawable installed before it runs.
        drawable.setAddPaddingForCorners(cardView.preventCornerOverlap)
        cardView.setCardBackground(drawable)
        updateShadowPadding(cardView)
    }


    override fun setRadius(cardView: CardViewDelegate2, radius: Float) {
        getDrawable(cardView).setRadius(radius)
        updateShadowPadding(cardView)
    }

    override fun getRadius(cardView: CardViewDelegate2): Float {
        return getDrawable(cardView).getRadius()
    }

    /**
     * Only the drawable changes here; unlike setMaxElevation, the card's padding and minimum size
     * are not recomputed.
     */
    override fun setElevation(cardView: CardViewDelegate2, elevation: Float) {
        getDrawable(cardView).setElevation(elevation)
    }

    override fun setMaxElevation(cardView: CardViewDelegate2, maxElevation: Float) {
        getDrawable(cardView).setMaxElevation(maxElevation)
        updateShadowPadding(cardView);
    }

    override fun resetPadding(cardView: CardViewDelegate2) {
        getDrawable(cardView).setAddPaddingForCorners(cardView.preventCornerOverlap)
        updateShadowPadding(cardView)
    }

    override fun getElevation(cardView: CardViewDelegate2): Float {
        return getDrawable(cardView).getElevation()
    }

    override fun getMaxElevation(cardView: CardViewDelegate2): Float {
        return getDrawable(cardView).getMaxElevation()
    }

    override fun getBackgroundColor(cardView: CardViewDelegate2): ColorStateList {
        // Throws NullPointerException if the drawable holds no color list.
        return getDrawable(cardView).getBackgroundColor()!!
    }

    override fun initStatic() {
        RoundRectDrawable.sRoundRectHelper = object : RoundRectDrawable.RoundRectPainter {
            override fun drawRoundRect(canvas: Canvas, bounds: RectF, cornerRadius: Float,
                                       paint: Paint) {
                // Worked example for 100×60 bounds and radius 8: inset is 8.5, the horizontal step
                // is 83 and the vertical step is 43, so after the first arc at left+8.5 the next
                // pivot sits at left+91.5, which is right-8.5.
                val inset = cornerRadius + 0.5f
                val drawHorizontalEdges = bounds.width() - 2 * cornerRadius - 1f
                val shadowOffsetTopDrawn = bounds.height() - 2 * cornerRadius - 1f
                // draw the four corner arcs by rotating around the rect, then fill the top and bottom edges
                if (cornerRadius >= 1f) {
                    val rectPixelsOuter = cornerRadius + 0.5f
                    val rectPixelsInner = rectPixelsOuter
                    // A square centred on the origin with half-side radius+0.5; its 180° to 270°
                    // wedge is the top-left quarter, and each 90° rotation swings it onto the next
                    // corner.
                    tempRect.set(-rectPixelsOuter, -rectPixelsOuter, rectPixelsInner, rectPixelsInner)
                    val saved = canvas.save()
                    canvas.translate(bounds.left + inset, bounds.top + inset)
                    canvas.drawArc(tempRect, 180f, 90f, true, paint)
                    canvas.translate(drawHorizontalEdges, 0f)
                    canvas.rotate(90f)
                    canvas.drawArc(tempRect, 180f, 90f, true, paint)
                    canvas.translate(shadowOffsetTopDrawn, 0f)
                    canvas.rotate(90f)
                    canvas.drawArc(tempRect, 180f, 90f, true, paint)
                    canvas.translate(drawHorizontalEdges, 0f)
                    canvas.rotate(90f)
                    canvas.drawArc(tempRect, 180f, 90f, true, paint)
                    canvas.restoreToCount(saved)

                    // Top and bottom strips between the corners, widened by 1 pixel on each side
                    // so they overlap the arcs and leave no seam.
                    canvas.drawRect(bounds.left + inset - 1f, bounds.top.toFloat(), bounds.right - inset + 1f,
                            bounds.top + inset, paint)

                    canvas.drawRect(bounds.left + inset - 1f, bounds.bottom - inset,
                            bounds.right - inset + 1f, bounds.bottom.toFloat(), paint)
                }

                // The middle band is drawn even when the radius is below 1, and in that case it
                // alone fills almost all of the bounds.
                canvas.drawRect(bounds.left.toFloat(), bounds.top + cornerRadius,
                        bounds.right.toFloat(), bounds.bottom - cornerRadius, paint)
            }
        }
    }

    override fun getMinHeight(cardView: CardViewDelegate2): Float {
        return getDrawable(cardView).getMinHeight()
    }

    override fun getMinWidth(cardView: CardViewDelegate2): Float {
        return getDrawable(cardView).getMinWidth()
    }

    override fun setBackgroundColor(cardView: CardViewDelegate2, color: ColorStateList?) {
        getDrawable(cardView).setBackgroundColor(color)
    }


    private fun createDrawable(cardView: CardViewDelegate2, context: Context, backgroundColor: ColorStateList?,
                               radius: Float, elevation: Float, maxElevation: Float, paddingLeft: Int,
                               paddingTop: Int, paddingRight: Int): RoundRectDrawable {
        return RoundRectDrawable(cardView, context.resources, backgroundColor,
                radius, elevation, maxElevation, paddingLeft, paddingTop, paddingRight)
    }

    override fun getDrawable(cardView: CardViewDelegate2): RoundRectDrawable {
        // Throws ClassCastException if the card background is not a RoundRectDrawable.
        return cardView.getCardBackground() as RoundRectDrawable
    }

    open fun updateShadowPadding(cardView: CardViewDelegate2) {
        val shadowPadding = Rect()
        getDrawable(cardView).getPadding(shadowPadding)
        // Minimum sizes are rounded up, so 10.2 becomes 11 and the card is never smaller than the
        // drawable needs.
        cardView.setMinWidthHeightInternal(ceil(getMinWidth(cardView)).toInt(),
                ceil(getMinHeight(cardView)).toInt())
        cardView.setShadowPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom)
    }

    override fun ignoreLayout(cardView: CardViewDelegate2) {

    }
}
