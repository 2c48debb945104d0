/*
 * Queues feature-introduction highlights per version and per page, then shows them one at a time
 * over the page's root layout using the hubert guide library. addGuides fills shownGuides, keyed
 * by version and then by the page's context class name. showGuide walks that page's list by index,
 * and showHighlight displays one step. The step's removal listener clears currentController, moves
 * on to the next index and stores a per-step flag in PreferenceStore. When the index passes the
 * last step, a version-wide flag is stored and the FinishListener fires.
 */
package app.home2

import android.text.TextUtils
import android.view.View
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

object NewAbilityGuide {
    fun getAbilityShowTag(): String = abilityShowTag

    /**
     * Non-null while a highlight built by showHighlight is on screen; showGuide returns without
     * doing anything while it is set, so only one step shows at a time.
     */
    private var currentController: Controller? = null

    // 去除重复引导
    fun addGuides(pageControl: PageControl, version: String, vararg data: GuideData) {
        // 获取版本
        var versionAllGuides = shownGuides[version]
        // A version seen for the first time takes the given steps as they are, without checking
        // them against each other for duplicates.
        if (versionAllGuides == null) {
            versionAllGuides = HashMap()
            val dataList = ArrayList(data.toList())
            versionAllGuides[pageControl.context.javaClass.simpleName] = dataList
        } else {
            var guideDataList = versionAllGuides[pageControl.context.javaClass.simpleName]
            if (guideDataList == null) {
                guideDataList = ArrayList(data.toList())
            } else {
                // Steps count as duplicates when view id plus content match, not by
                // GuideData.equals; for example, id 2131 with content "Scan" gives key "2131Scan",
                // and a later step with that key is dropped while the first keeps its place.
                data.forEach { guideData ->
                    val key = guideData.getView().id.toString() + guideData.getContent()
                    val foundSame = guideDataList.any { TextUtils.equals(key, it.getView().id.toString() + it.getContent()) }
                    if (!foundSame){
                        guideDataList.add(guideData)
                    }
                }
            }

            versionAllGuides[pageControl.context.javaClass.simpleName] = guideDataList
        }

        // Writing the map back is needed on the first-version path, where versionAllGuides is a
        // new map not yet stored.
        shownGuides[version] = versionAllGuides
    }

    fun setCurrentController(controller: Controller?) {
        currentController = controller
    }

    // 显示功能特性版本引导
    fun showGuide(pageControl: PageControl, index: Int, listener: FinishListener?) {
        // 对应的版本号
        val appVersion = "8.3.1"

        // A stored "1" under the version string means the whole sequence was finished earlier, so
        // the listener is told at once and nothing is shown.
        if (TextUtils.equals(PreferenceStore.get(appVersion), "1")) {
            listener?.onFinish()
            return
        }

        // Returns without calling the listener; the step already on screen continues the chain
        // when it is removed.
        if (currentController != null) {
            return
        }

        val pageName = pageControl.context.javaClass.simpleName
        val allGuides = shownGuides[appVersion]
        val guideDataList = allGuides?.get(pageName)

        // With no steps registered for this page, or once index passes the last step, control
        // falls to the else branch, which marks the version done.
        if (guideDataList != null && index < guideDataList.size) {
            val guideData = guideDataList[index]
            // Same key that the removal listener in showHighlight stores, so a step finished in an
            // earlier session is skipped here.
            val key = appVersion + abilityShowTag + pageName + guideData.getView().id + guideData.getContent()
            val isShowed = TextUtils.equals(PreferenceStore.get(key), "1")
            if (!isShowed) {
                showHighlight(
                    pageControl,
                    guideData.getView(),
                    guideData.getContent(),
                    guideData.getBtnText(),
                    guideData.getSkip(),
                    guideData.getShape(),
                    guideData.getOptions(),
                    index,
                    listener
                )
            } else {
                // Skipping recurses once per already-shown step; with steps 0 and 1 already seen
                // and index 0, the calls go 0, 1, 2, and step 2 is shown.
                showGuide(pageControl, index + 1, listener)
            }
        } else {
            PreferenceStore.put(appVersion, "1")
            listener?.onFinish()
        }
    }

    fun showHighlight(
        pageControl: PageControl,
        view: View,
        content: String,
        btnText: String,
        skip: Boolean,
        shape: HighLight.Shape?,
        options: HighlightOptions?,
        index: Int,
        listener: FinishListener?
    ) {
        // Returns silently when nothing was ever registered through addGuides; no listener is
        // called in that case.
        if (shownGuides.size == 0) {
            return
        }

        val pageName = pageControl.context.javaClass.simpleName
        val appVersion = "8.3.1"

        val key = appVersion + abilityShowTag + pageName + view.id + content

        val mShape = shape ?: HighLight.Shape.RECTANGLE
        // For a fragment, the guide is anchored to the root layout of its host activity, which
        // must be an EpointMainActivity or the cast throws; otherwise the page's own root layout
        // is used.
        val builder: Builder = if (pageControl.isFragment()) {
            val guideBuilder = com.app.hubert.guide.NewbieGuide.with(pageControl.fragment)
            val epointMainActivity = pageControl.fragment.activity as EpointMainActivity
            guideBuilder.anchor(epointMainActivity.pageControl.rootLayout)
            guideBuilder
        } else {
            val guideBuilder = com.app.hubert.guide.NewbieGuide.with(pageControl.activity)
            guideBuilder.anchor(pageControl.rootLayout)
            guideBuilder
        }
        val highlight = GuidePage.newInstance()

        if (options == null) {
            highlight.addHighLight(view, mShape)
        } else {
            highlight.addHighLight(view, mShape, options)
        }

        highlight.setLayoutRes(R.layout.view_guide_anchor)
            .setShowSkip(skip)
            .setContent(content)
            .setButtonText(btnText)
            .setTipOffset(ScreenUtils.getOffsetLeft(AppContext.application()), ScreenUtils.getOffsetTop(AppContext.application()))
        builder.setLabel(key)
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onRemoved(controller: Controller) {
                    // Cleared before showGuide is called, because showGuide returns early while a
                    // controller is set and the next step would never appear.
                    setCurrentController(null)
                    showGuide(pageControl, index + 1, listener)
                    // Rebuilds the same per-step key used above, so later showGuide calls skip
                    // this step.
                    PreferenceStore.put(appVersion + getAbilityShowTag() + pageControl.context.javaClass.simpleName + view.id + content, "1")
                }

                override fun onShowed(controller: Controller) {

                }
            })
            .addGuidePage(highlight)
        currentController = builder.show()
    }

    private val abilityShowTag = "_new_ability_show"

    // 键是版本号，键值对的键是 页面的名字， 键值对的值是 第1,2,3...步的引导
    private val shownGuides: HashMap<String, HashMap<String, ArrayList<GuideData>>> = HashMap()

    interface FinishListener {
        fun onFinish()
    }

    /**
     * Holds one step's target view, text and look; equals and hashCode compare all six fields,
     * while addGuides uses only view id and content to detect duplicates.
     */
    class GuideData(
        private val view: View,
        private val content: String,
        private val btnText: String,
        private val skip: Boolean,
        private val shape: HighLight.Shape?,
        private val options: HighlightOptions?
    ) {

        fun getBtnText(): String = btnText

        fun getContent(): String = content

        fun getOptions(): HighlightOptions? = options

        fun getShape(): HighLight.Shape? = shape

        fun getSkip(): Boolean = skip

        fun getView(): View = view

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GuideData) return false
            if (view != other.view) return false
            if (content != other.content) return false
            if (btnText != other.btnText) return false
            if (skip != other.skip) return false
            if (shape != other.shape) return false
            if (options != other.options) return false
            return true
        }

        override fun hashCode(): Int {
            var result = view.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + btnText.hashCode()
            result = 31 * result + (if (skip) 1 else 0)
            result = 31 * result + (shape?.hashCode() ?: 0)
            result = 31 * result + (options?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "GuideData(view=$view, content=$content, btnText=$btnText, skip=$skip, mShape=$shape, mOptions=$options)"
    }
}
