/*
 * Draws dividers between the cells of a RecyclerView grid, using the theme's list divider unless
 * setDrawable replaces it. getItemOffsets reserves space on the right and bottom of each item,
 * except in the last column and last row. onDraw paints the divider along the right and bottom
 * edges of each visible child. Both paths read the same divider and do nothing when it is null,
 * and bounds is a scratch rectangle reused for each child.
 */
package app.ui.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.State

class GridDividerDecoration(
        private val context: Context
) : ItemDecoration() {
    /**
     * This is null when the theme defines no list divider, which turns off both offsets and
     * drawing.
     */
    private var divider: Drawable?
    private val bounds = Rect()

    init {
        // Reads android.R.attr.listDivider from the context's theme; the typed array is recycled
        // right after reading.
        val array = context.obtainStyledAttributes(ATTRS)
        divider = array.getDrawable(0)
        array.recycle()
    }

    /**
     * Get the span count of [parent] layout manager, or -1 if it is not a [GridLayoutManager]
     */
    private fun spanCountOf(parent: RecyclerView): Int {
        val lm = parent.layoutManager
        return if (lm is GridLayoutManager) lm.spanCount else -1
    }

    private fun isLastColumn(parent: RecyclerView, position: Int): Boolean {
        // With 3 spans, positions 2, 5 and 8 end their rows; the rule uses only the position, not
        // span sizes.
        return if (parent.layoutManager is GridLayoutManager) {
            (position + 1) % spanCountOf(parent) == 0
        } else false
    }

    private fun isLastRow(parent: RecyclerView, position: Int): Boolean {
        if (parent.layoutManager is GridLayoutManager) {
            val spanCount = spanCountOf(parent)
            val childCount = parent.adapter?.itemCount ?: 0
            // The row count rounds up: 7 items in 3 spans give 2 + 1 = 3 rows, so positions 6 and
            // up are in the last row.
            val rowCount = (childCount / spanCount + if (childCount % spanCount == 0) 0 else 1)
            return position >= (rowCount - 1) * spanCount
        }
        return false
    }

    /**
     *  Draws the dividers on the right edge of each child to canvas
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        if (divider == null) return
        canvas.save()
        // With clipToPadding set, the divider stops at the padding; otherwise it spans the full
        // height.
        val top: Int = if (parent.clipToPadding) parent.paddingTop else 0
        val bottom: Int = if (parent.clipToPadding) parent.height - parent.paddingBottom else parent.height
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
            // Decorated bounds include the reserved offset, so the divider fills the space just
            // inside the right edge. The translation is rounded so the divider follows an animated
            // shift.
            val right = bounds.right + Math.rint(parent.translationX.toDouble()).toFloat()
            val left = right - divider!!.intrinsicWidth
            divider!!.setBounds(left.toInt(), top, right.toInt(), bottom)
            divider!!.draw(canvas)
        }
        canvas.restore()
    }

    /**
     *  Draws the dividers on the bottom edge of each child to canvas
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        if (divider == null) return
        canvas.save()
        val left: Int = if (parent.clipToPadding) parent.paddingLeft else 0
        val right: Int = if (parent.clipToPadding) parent.width - parent.paddingRight else parent.width
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
            val bottom = bounds.bottom + Math.rint(parent.translationY.toDouble()).toFloat()
            val top = bottom - divider!!.intrinsicHeight
            divider!!.setBounds(left, top.toInt(), right, bottom.toInt())
            divider!!.draw(canvas)
        }
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        if (divider == null) {
            outRect[0, 0, 0] = 0
            return
        }
        val lp: LayoutParams = view.layoutParams as LayoutParams
        val position: Int = lp.viewLayoutPosition
        // For example, an item in the last column but not the last row gets offsets (0, 0, 0,
        // divider height).
        val bottomOffset = if (isLastRow(parent, position)) 0 else divider!!.intrinsicHeight
        val rightOffset = if (isLastColumn(parent, position)) 0 else divider!!.intrinsicWidth
        outRect[0, 0, rightOffset] = bottomOffset
        return
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: State) {
        if (parent.layoutManager == null || divider == null) {
            return
        }
        // Because these draw in onDraw, the dividers sit beneath the children and show only in the
        // reserved gaps.
        drawVertical(canvas, parent)
        drawHorizontal(canvas, parent)
    }

    fun setDrawable(drawable: Drawable?) {
        // Passing null turns off both spacing and drawing.
        divider = drawable
    }

    companion object {
        private val ATTRS = intArrayOf(
                android.R.attr.listDivider
        )
    }
}
