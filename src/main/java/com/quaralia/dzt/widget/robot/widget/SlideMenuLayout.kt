/*
 * Horizontal scroller that sets a full-screen content view beside a menu panel and slides between
 * them: scroll 0 shows the content, scroll menuWidth shows the menu on the right. onFinishInflate
 * sizes the two panels, onLayout reapplies the open state, and onScrollChanged scales and fades
 * both panels from the scroll offset. onTouchEvent decides on release whether to snap open or
 * closed. openMenu and closeMenu set menuOpen and notify scrollListener.
 */
package com.quaralia.dzt.widget.robot.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.view.ViewCompat
import com.quaralia.valvirio.epoint.oa.R
import lib.common.core.frame.device.ScreenUtils
import kotlin.math.abs

open class SlideMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {

    /**
     * Read from the first attribute of the SlideMenuLayout styleable, defaulting to 50dp; this is
     * the part of the screen the menu leaves uncovered.
     */
    var menuMarginLeft: Int
    /**
     * Screen width minus the margin, for example 1080 - 150 = 930 px; it is also the largest
     * scroll offset.
     */
    var menuWidth: Int
    /**
     * Scroll offset at which the current drag began; a value of -1 or 0 counts as not yet
     * recorded.
     */
    var start: Int = 0
    /**
     * Signed drag distance: positive toward the menu, negative back toward the content.
     */
    var xDistance: Int = 0
    lateinit var contentView: View
    lateinit var menuView: View
    var menuOpen: Boolean = false
    var scrollListener: ScrollListener? = null

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SlideMenuLayout)
        menuMarginLeft =
            typedArray.getDimension(0, dpToPx(50f).toFloat()).toInt()
        menuWidth = ScreenUtils.getScreenWidth(context) - menuMarginLeft
        typedArray.recycle()
    }


    interface ScrollListener {
        fun onMenuToggled(open: Boolean)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must be a single ViewGroup child holding exactly two children, content first
        // and menu second; a child count other than two throws here.
        val sv = getChildAt(0) as ViewGroup
        if (sv.childCount != 2)
            throw IllegalStateException("children count must equal two!")
        contentView = sv.getChildAt(0)
        contentView.layoutParams.width = ScreenUtils.getScreenWidth(context)
        menuView = sv.getChildAt(1)
        menuView.layoutParams.width = menuWidth
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Every layout pass scrolls to the position matching menuOpen: 0 hides the menu, menuWidth shows it.
        scrollTo(if (menuOpen) menuWidth else 0, 0)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // percent runs from 1 with the menu hidden (l = 0) down to 0 with the menu fully shown (l
        // = menuWidth). Halfway, percent 0.5 gives content scale 0.925, menu alpha 0.75 and menu
        // scale 0.925.
        val percent = 1 - l * 1.0f / menuWidth
        val scale = 0.85f + percent * 0.15f

        // The content shrinks toward its left edge, vertically centred, down to 0.85.
        ViewCompat.setPivotX(contentView, 0f)
        ViewCompat.setPivotY(contentView, (contentView.measuredHeight / 2).toFloat())
        ViewCompat.setScaleX(contentView, scale)
        ViewCompat.setScaleY(contentView, scale)

        val menuTranslationPercent = 0.5f + (1 - percent) * 0.5f
        ViewCompat.setAlpha(menuView, menuTranslationPercent)
        val scaleX = 0.85f + (1 - percent) * 0.15f
        val scaleY = 0.85f + (1 - percent) * 0.15f
        ViewCompat.setScaleX(menuView, scaleX)
        ViewCompat.setScaleY(menuView, scaleY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> start = -1
            MotionEvent.ACTION_MOVE -> {
                // The first move after a down records the origin, and xDistance is measured from
                // it.
                if (start == 0 || start == -1) {
                    start = scrollX
                }
                xDistance = scrollX - start
            }

            MotionEvent.ACTION_UP -> {
                start = -1
                // Release while open after a drag back toward the content: a drag under a tenth of
                // the menu width snaps back open, and a larger one closes. With a 930 px menu the
                // threshold is 93, so -60 reopens and -200 closes.
                if (menuOpen && xDistance < 0) {
                    if (abs(xDistance) < menuView.measuredWidth / 10) {
                        openMenu()
                    } else {
                        closeMenu()
                    }
                    return true
                }
                // Mirror case while closed: a small drag toward the menu snaps closed, and a
                // larger one opens.
                if (!menuOpen && xDistance > 0) {
                    if (abs(xDistance) < menuView.measuredWidth / 10) {
                        closeMenu()
                    } else {
                        openMenu()
                    }
                    return true
                }
            }
        }
        // Releases with no drag toward the other state fall through to the default scrolling.
        return super.onTouchEvent(ev)
    }

    open fun openMenu() {
        // Scrolling to the far right end reveals the menu.
        fullScroll(View.FOCUS_RIGHT)
        menuOpen = true
        scrollListener?.onMenuToggled(menuOpen)
    }


    open fun closeMenu() {
        fullScroll(View.FOCUS_LEFT)
        menuOpen = false
        scrollListener?.onMenuToggled(menuOpen)
    }

    fun dpToPx(dp: Float): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()

}
