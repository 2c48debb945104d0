/*
 * Shows a single highlight guide for a page over its root layout, at most one at a time, and
 * records per page that it was seen. showGuide and showGuideWithCallback delegate to
 * showGuideInternal. It resolves the page name, bumps that page's call count, checks the
 * PreferenceStore flags and builds the hubert guide. On removal, the listener clears currentGuide
 * and either stores a flag for the page or reports to the callback. It then posts an AppEvent once
 * every name in pageNames has a stored value.
 */
package app.home2

import org.greenrobot.eventbus.EventBus

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import app.event.AppEvent
import app.base.page.PageControl
import app.common.AppContext
import app.common.PreferenceStore
import lib.common.core.frame.device.ScreenUtils
import com.app.hubert.guide.R
import com.quaralia.dzt.view.EpointMainActivity
import com.app.hubert.guide.core.Builder
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.HighlightOptions

/**
 * 显示新手引导
 */
object NewbieGuide {

    /**
     * Draws a dashed white ring around the highlighted rect, with a radius of half its width plus
     * 10 px; a rect 80 wide gets a ring of radius 50. The canvas is asserted non-null, so a null
     * canvas throws.
     */
    val highlightStyle: HighlightOptions = HighlightOptions.Builder().setOnHighlightDrewListener(
        { canvas: Canvas?, rect: RectF ->
            val paint = Paint()
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            paint.pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
            val cx = rect.centerX()
            val cy = rect.centerY()
            canvas!!.drawCircle(cx, cy, (rect.width() / 2 + 10).toFloat(), paint)
        }).build()

    /**
     * Per-page call counter; it grows on every call that gets past the currentGuide check, even
     * when the guide is then not shown.
     */
    val showCounts: MutableMap<String, Int> = HashMap(16)

    // 引导高亮view
    fun showGuide(
        pageControl: PageControl,
        target: View, content: String, shape: HighLight.Shape?, options: HighlightOptions?, callback: ResultCallback?
    ) {
        showGuideInternal(pageControl, target, content, "", true, shape, options, callback)
    }

    // 引导高亮view
    fun showGuideWithCallback(
        pageControl: PageControl,
        target: View, content: String, callback: ResultCallback?
    ) {
        showGuideInternal(pageControl, target, content, "", true, null, null, callback)
    }

    /**
     * Only changes while no guide is showing, so onRemoved still reads the name of the page whose
     * guide was removed.
     */
    var currentPageName = ""
    var currentGuide: Controller? = null
        set(value: Controller?) {
            field = value
        }
    private var guideLabel = ""

    /**
     * 显示引导；forceShow 为 true 时不检查是否已显示过
     */
    fun showGuideInternal(
        pageControl: PageControl,
        target: View, content: String, btnText: String, skip: Boolean, shape: HighLight.Shape?, options: HighlightOptions?,
        callback: ResultCallback?, forceShow: Boolean = false
    ) {
        // While a guide is on screen, further calls return without counting or showing anything.
        if (currentGuide != null) {
            return
        }

        // 一个类里面有多个引导,针对相同的页面只能弹出一个,currentPageName这个值的子元素加个引导层级
        currentPageName = pageControl.context.javaClass.simpleName
        // 针对fragment
        if (pageControl.isFragment()) {
            // Fragments are tracked under their own class name rather than under their host's.
            currentPageName = pageControl.fragment.javaClass.simpleName
        }

        // 显示次数
        val showCount = if (showCounts.get(currentPageName) == null) {
            1
        } else {
            val temp = showCounts.get(currentPageName)
            1 + temp!!
        }
        showCounts.put(currentPageName, showCount)

        // Both the page flag and the global ejs_isShowNewbieGuide flag must be empty for the guide
        // to show.
        val isNeedShow = TextUtils.isEmpty(PreferenceStore.get(currentPageName))
                && TextUtils.isEmpty(PreferenceStore.get("ejs_isShowNewbieGuide"))
        if (!forceShow && !isNeedShow) {
            return
        }

        guideLabel = "${currentPageName}label$showCount"

        // 默认rect
        val mShape = if (shape == null) HighLight.Shape.RECTANGLE else shape

        val builder: Builder = if (pageControl.isFragment()) {
            val guideBuilder = com.app.hubert.guide.NewbieGuide.with(pageControl.fragment)
            // Needs the fragment's host activity to be an EpointMainActivity; any other host makes
            // the cast throw.
            val mainActivity = pageControl.fragment.activity as EpointMainActivity
            guideBuilder.anchor(mainActivity.pageControl.rootLayout)
            guideBuilder
        } else {
            val guideBuilder = com.app.hubert.guide.NewbieGuide.with(pageControl.activity)
            guideBuilder.anchor(pageControl.rootLayout)
            guideBuilder
        }

        val highlight = GuidePage.newInstance()

        //第一个参数view，是view就不用在意是Fragment还是Activity
        //第二个参数是高亮形状

        if (options == null) {
            highlight.addHighLight(target, mShape)
        } else {
            highlight.addHighLight(target, mShape, options)
        }
        highlight.setLayoutRes(R.layout.view_guide_anchor) //自定义的提示布局
            .setShowSkip(skip) //是否显示跳过按钮
            .setContent(content) //设置内容
            .setButtonText(btnText)
            .setTipOffset(
                ScreenUtils.getOffsetLeft(AppContext.application()),
                ScreenUtils.getOffsetTop(AppContext.application())
            ) //控制提示布局的显示位置--左边--上边
        builder.setLabel(guideLabel) //设置引导页的Tag，这个Tag是引导页的标志，以后找引导页对象的标志
            .alwaysShow(true) //是否显示上次的引导
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onRemoved(controller: Controller) {
                    // Cleared first so that a guide requested from the callback, or by a later
                    // call, is not blocked.
                    currentGuide = null

                    // With a callback, this code stores no flag for the page; the callback gets
                    // the page name and this guide's call count instead.
                    if (callback != null) {
                        callback.onGuideFinished(currentPageName, showCount)
                    } else {
                        PreferenceStore.put(
                            currentPageName,
                            "1"
                        )
                    }

                    // show stays true only if every name in pageNames has a non-empty stored
                    // value; while that holds, the event is posted after each removal.
                    var show = true
                    for (i in pageNames) {
                        if (TextUtils.isEmpty(PreferenceStore.get(i))) {
                            show = false
                        }
                    }
                    if (show) {
                        EventBus.getDefault().post(
                            AppEvent(
                                202109132
                            )
                        )
                    }
                }

                override fun onShowed(controller: Controller) {
                }
            })
            .addGuidePage(highlight)
        currentGuide = builder.show()
    }


    /**
     * Page keys checked in onRemoved; they must match the class simple names used as
     * currentPageName.
     */
    val pageNames = arrayListOf(
        "EpointRefactorMessageCenterFragment",
        "EpointMainContactFragment",
        "EpointMainActivity",
        "EpointMainModuleFragment",
        "EpointUserCenter"
    )

    /**
     * Receives the page name and the showCounts value of the guide that was removed.
     */
    interface ResultCallback {
        fun onGuideFinished(currentPageName: String, showCount: Int)
    }
}
