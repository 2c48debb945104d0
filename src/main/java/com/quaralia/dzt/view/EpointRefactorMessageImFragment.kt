/*
 * Shows the message center's chat list and, after each list update, starts an asynchronous message
 * count through RobotHelper. A scroll listener turns the first visible position into status 0
 * (top) or 1 and posts event 56277 only when the status changes. The parent fragment reads
 * currentStatus and calls scrollToTop. Tip counts are saved as a string preference. Event
 * 202109131 shows a guide over the first row while sliding that row sideways.
 */
package com.quaralia.dzt.view

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.im.RefactorMessageImFragment
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.valvirio.epoint.oa.R
import app.ui.style.AppConfig2
import app.event.AppEvent
import app.home2.NewbieGuide
import app.robot.helper.RobotHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心的聊天界面
 */
@Route(path = "/fragment/refactor_msg_im/new")
open class EpointRefactorMessageImFragment : RefactorMessageImFragment() {
    override fun showMessageList(ret: ArrayList<BaseMessageBean>?) {
        super.showMessageList(ret)
        RobotHelper.countMessagesAsync(ret, 2)
    }

    //当前状态，0：顶部，1：不在顶部
    var currentStatus = 0
    fun registerScrollListener() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast requires the list to use a LinearLayoutManager.
                val linearLayoutManager = binding.recyclerView.getLayoutManager() as LinearLayoutManager
                val index = linearLayoutManager.findFirstVisibleItemPosition()
                // For example, first visible 0 gives 0 and first visible 5 gives 1; an empty list
                // reports -1, which also gives 1.
                newStatus = if (index == 0) 0 else 1
                if (currentStatus != newStatus) {
                    currentStatus = newStatus
                    EventBus.getDefault().post(AppEvent(56277, mapOf("status" to currentStatus)))
                }
            }
        })
    }

    //新滚动到的位置，可能会出现和当前值一致的场景，不需要频繁触发
    var newStatus = 0
    fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered here so the binding's recycler view already exists; every call adds one more
        // listener.
        registerScrollListener()
    }

    override fun updateParentTipCount(count: Int) {
        super.updateParentTipCount(count)
        // The count is stored as text; for example, 3 becomes "3".
        AppConfig2.preferenceStore.putString("ejs_msgtips", count.toString())
    }

    /**
     * 接收各种消息或者事件
     *
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceMsg(event: AppEvent) {
        if (202109131 == event.code) {
            if(binding.recyclerView!=null) {
                // Jumps without animation so that row 0 is laid out. If findViewByPosition still
                // returns null, no guide is shown.
                binding.recyclerView.scrollToPosition(0)
                val layoutManager = binding.recyclerView.getLayoutManager()
                val child = layoutManager!!.findViewByPosition(0)
                if (child != null) {
                    val content = getString(R.string.mainmessage_guide_a)

                    NewbieGuide.showGuideWithCallback(pageControl, child, content, object : NewbieGuide.ResultCallback {
                        override fun onGuideFinished(page: String, position: Int) {
                            // When the guide ends, the row slides back and the page is marked as
                            // seen with "1".
                            child.scrollTo(0, 0)
                            AppConfig2.preferenceStore.putString(page, "1")
                        }
                    })
                    //横向滚动出第二个子视图的宽度，展示引导
                    val scrollX = (child as ViewGroup).getChildAt(1).width
                    (child as ViewGroup).scrollTo(scrollX, 0)
                }
            }
        }
    }
}
