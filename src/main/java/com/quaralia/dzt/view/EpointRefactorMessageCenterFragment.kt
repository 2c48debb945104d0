/*
 * Adds a "more" popup to the message center header with scan, create-group, notice-setting and
 * style-switch entries; each entry dismisses the popup before it routes or opens a picker. The
 * style picker writes the chosen message-center route to the preference store under
 * "message_center_style_path". When that choice differs from the stored value, it posts a refresh
 * event and, if the first page's list is scrolled away from the top, posts that status again. A
 * two-step newbie guide is chained through events: code 20210913 starts showGuide, and its last
 * step stores the page flag and posts 202109131 for the IM fragment's follow-up step.
 */
package com.quaralia.dzt.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.app.v820.main.message_refactor.RefactorMessageCenterFragment
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.valvirio.epoint.oa.R
import app.ui.style.AppConfig2
import com.platform.common.util.device.DensityUtils
import app.event.AppEvent
import app.widget.dialog.PickerDialog
import app.ui.style.ImManager
import app.valvirio.binding.HeaderPopBinding
import app.home2.NewbieGuide
import com.app.hubert.guide.model.HighlightOptions as GuideOptions
import com.app.hubert.guide.model.HighLight.Shape
import app.common.density.DensityUtil
import core.ui.kit.widget.popup.PopupWindowHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/separateMessage/new")
class EpointRefactorMessageCenterFragment : RefactorMessageCenterFragment() {

    /**
     * 扫一扫
     */
    fun onScanClick(view: View) {
        popup?.dismiss()
        PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation()
    }

    /**
     * 创建群聊
     */
    fun onCreateGroupClick(view: View) {
        popup?.dismiss()
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation()
    }

    /**
     * 消息提醒
     */
    fun onNoticeSettingClick(view: View) {
        popup?.dismiss()
        PageRouter.getsInstance().build("/activity/notice_setting").navigation()
    }

    /**
     * 界面切换
     */
    fun onStyleClick(view: View) {
        popup?.dismiss()

        // Any stored value other than the custom path, including an absent one, is shown with m8
        // (the second item) ticked.
        val oriValue = AppConfig2.preferenceStore.getString("message_center_style_path")
        // The "√" prefix marks the current style and the space pads the other label so the two
        // line up.
        val styleList = if (oriValue == "/fragment/separateMessageCustom") {
            arrayOf(
                "√" + getString(R.string.style_v7),
                " " + getString(R.string.style_m8)
            )
        } else {
            arrayOf(
                " " + getString(R.string.style_v7),
                "√" + getString(R.string.style_m8)
            )
        }
        val pickerDialog = PickerDialog(pageControl.activity)
        pickerDialog.setItems(*styleList)
        pickerDialog.setOnItemClickListener { i, view ->
            //需要刷新才生效的界面标志
            var needRefresh = true
            // Index 0 is v7, mapped to "/fragment/separateMessageCustom". For example, if the
            // stored value is "/fragment/separateMessage" and the user taps 0, needRefresh stays
            // true.
            if (i == 0) {
                needRefresh = !oriValue.equals("/fragment/separateMessageCustom")
                AppConfig2.preferenceStore.putString(
                    "message_center_style_path",
                    "/fragment/separateMessageCustom"
                )
            }
            if (i == 1) {
                //点击m8
                if (oriValue.equals("/fragment/separateMessage")) {
                    needRefresh = false
                }
                AppConfig2.preferenceStore.putString(
                    "message_center_style_path",
                    "/fragment/separateMessage"
                )
            }
            if (needRefresh) {
                EventBus.getDefault().post(AppEvent(999999))
                if (pagerAdapter.fragments.size > 0) {
                    // The cast requires page 0 to be an EpointRefactorMessageImFragment; any other
                    // type throws ClassCastException.
                    val currentFragment = pagerAdapter.fragments.get(0) as EpointRefactorMessageImFragment
                    //列表不在顶部时，通知当前状态
                    if (currentFragment.currentStatus == 1) {
                        EventBus.getDefault()
                            .post(AppEvent(56277, mapOf("status" to currentFragment.currentStatus)))
                    }
                }
            }
        }
        pickerDialog.show()
        hideDragView()
    }

    /**
     * 初始化更多的popup
     */
    override fun initPopup() {
        // Rebuilds the popup each time: it inflates the header layout at a fixed 120dp width,
        // wires each row to its handler and keeps the helper in popup so those handlers can
        // dismiss it.
        val popRoot = HeaderPopBinding.inflate(layoutInflater)
        val layoutParams = FrameLayout.LayoutParams(
            DensityUtil.dp2px(popRoot.root.context, 120),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popRoot.root.layoutParams = layoutParams
        popRoot.linScan.setOnClickListener(View.OnClickListener { onScanClick(it) })
        // Without the IM plugin, the create-group row is hidden but still gets its listener below.
        if (!ImManager.getInstance().hasImPlugin()) {
            popRoot.linCreatChat.visibility = View.GONE
        }
        popRoot.linCreatChat.setOnClickListener(View.OnClickListener { onCreateGroupClick(it) })
        popRoot.linNoticeSetting.setOnClickListener(View.OnClickListener { onNoticeSettingClick(it) })
        popRoot.linMessageCenter.setOnClickListener(View.OnClickListener { onStyleClick(it) })
        popup = PopupWindowHelper(pageControl.context, 1)
        popup?.setOffset(DensityUtils.dp2px(-10f))
        popup?.show(popRoot.root)
    }

    fun scrollImToTop() {
        // Unlike onStyleClick, there is no size check here; an empty page list makes get(0) throw.
        val currentFragment = pagerAdapter.fragments.get(0) as EpointRefactorMessageImFragment
        currentFragment.scrollToTop()
    }

    /**
     * Indexes the parallel step lists in showGuide; it is reset to 0 after the last step.
     */
    var guidIndex = 0
    fun showGuide() {
        if (!visibleToUser) {
            return
        }
        // The lists are read in parallel by guidIndex; contents and views hold one entry each, so
        // only step 0 has data.
        val contents = arrayListOf(getString(R.string.mainmessage_guide))
        val shapeTypes = arrayListOf(Shape.RECTANGLE)
        val guideOptions = arrayListOf(GuideOptions(), GuideOptions())
        val views = arrayListOf<View>(binding.llTitle)

        // A missing target view moves to the next step; with one content entry, guidIndex becomes
        // 1 and the method returns.
        if (views.get(guidIndex) == null) {
            guidIndex++
            if (guidIndex >= contents.size) {
                return
            } else {
                showGuide()
            }
        }
        NewbieGuide.showGuide(pageControl, views.get(guidIndex), contents.get(guidIndex), shapeTypes.get(guidIndex), guideOptions.get(guidIndex), object : NewbieGuide.ResultCallback {
            override fun onGuideFinished(page: String, position: Int) {
                // A callback position inside the list continues at that step; otherwise it marks
                // the page as seen with "1" and posts 202109131, which the IM fragment answers
                // with its row guide.
                if (position < contents.size) {
                    guidIndex = position
                    showGuide()
                } else {
                    guidIndex = 0
                    AppConfig2.preferenceStore.putString(page, "1")
                    EventBus.getDefault().post(AppEvent(202109131))
                }
            }
        })
    }

    private var visibleToUser = false
    /**
     * Keeps visibleToUser in step with the pager's hint so showGuide does nothing while this page
     * is hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
    }

    /**
     * 接收各种消息或者事件
     *
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceMsg(event: AppEvent) {
        if (20210913 == event.code) {
            showGuide()
        }
    }
}
