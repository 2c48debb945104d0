/*
 * Shows the messages bundled inside one chat-history message as a list, with a date-range header
 * and a button that forwards the whole bundle. Callers go through start, which stores the message
 * in ObjectHolder and puts only its key and a title in the intent. onCreate sets the watermark,
 * then runs initData to fetch the message and fill items, and only afterwards builds the adapter
 * over that list, so this order has to be kept.
 */
package com.zallavo.im.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.model.ContactType
import app.common.ObjectHolder
import app.common.TimeFormatUtils
import app.dialog2.DialogUtils
import app.helper.EventReporter
import app.helper.IntentUtils2
import org.joda.time.DateTime
import app.watermark.WaterMarkHelper
import chat.message.combine.CombineMessageAdapter

import com.quaralia.ccim.R
import com.zallavo.im.model.forword.ForwardUtils
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKChatHistoryElement
import com.zallavo.view.kitActivity.NewBaseActivity
import com.zallavo.view.util.MediaUtil

class CombineForwardListActivity : NewBaseActivity() {
    private lateinit var mChatAdapter: CombineMessageAdapter
    private lateinit var mList: RecyclerView
    private lateinit var rootLayout: View
    /**
     * Filled once by initData and then passed to the adapter and to formatDateRange.
     */
    private val items = mutableListOf<CombineMessageAdapter.CombineItem>()
    /**
     * Set in initData and read in onCreate right after, so initData must run first or the lateinit
     * access throws.
     */
    private lateinit var rootMessage: IMMessage

    fun initData() {
        setTitle(IntentUtils2.getStringExtraSafe(intent, "title"))
        val data = IntentUtils2.getStringExtraSafe(intent, "data")
        // A missing entry or an object of another type makes this cast throw.
        rootMessage= ObjectHolder.getInstance().get(data) as IMMessage
        // If the first element is not a chat history, items stays empty and no header is added.
        if (rootMessage.firstElement is KKChatHistoryElement){
            val historyElement=rootMessage.firstElement as KKChatHistoryElement
            historyElement.toString()
            val list=historyElement.msgs
            // An empty or null list shows an error toast and finishes, but onCreate still carries
            // on with items empty.
            if (list == null || list.size == 0) {
                DialogUtils.showStatusToast(this, getString(R.string.combine_activity_error), false)
               finish()
            }else{
                list!!.forEach {
                    items.add(CombineMessageAdapter.CombineItem(it))
                }
            }
        }
    }

    /**
     * Binds a ShowUserCallback to the uid of the signed-in user, read from AuthService.
     */
    private fun bindCurrentUser() {
        val viewModel = ShowUserCallback()
        viewModel.bind(ContactType.user, (KKClient.getService(AuthService::class.java) as AuthService).uid)
    }

    /**
     * Builds the header from the first and last items' timestamps, which are seconds and are
     * multiplied by 1000 for milliseconds (1700000000 becomes 1700000000000). One item gives one
     * date. Two or more in the same month give only the start date. Different years give both
     * dates in the full pattern. The same year but different months give the end in the shorter md
     * pattern. An empty list returns null.
     */
    private fun formatDateRange(items: MutableList<CombineMessageAdapter.CombineItem>): String? {
        if (items.size == 1) {
            return TimeFormatUtils.formatWithPattern(items[0].message.timestamp * 1000, getString(R.string.chat_history_date_format))
        }

        if (items.size > 1) {
            val start = DateTime(items[0].message.timestamp * 1000L)
            val end = DateTime(items[items.size - 1].message.timestamp * 1000L)
            // The same month returns the start date alone, even when the end falls on a later day.
            if (TimeFormatUtils.isSameMonth(start, end)) {
                return start.toString(getString(R.string.chat_history_date_format))
            }

            if (!TimeFormatUtils.isSameYear(start, end)) {
                return start.toString(getString(R.string.chat_history_date_format)) + "-" + end.toString(getString(R.string.chat_history_date_format))
            } else {
                return start.toString(getString(R.string.chat_history_date_format)) + "-" + end.toString(getString(R.string.chat_history_date_format_md))
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_combine_forward_list)
        findViewById<WaterMarkLinearLayout>(R.id.root_watermark_layout).setShowWaterMark(WaterMarkHelper.applyWaterMarkOptionTwo(this))
        initData()

        mChatAdapter = CombineMessageAdapter(this, items)
        // The adapter gets the outer message as well as the inner items.
        mChatAdapter.rootMessage=rootMessage
        mList = findViewById(R.id.list)
        rootLayout = findViewById(R.id.activity_root)
        mList.layoutManager = LinearLayoutManager(baseContext)
        mList.adapter = mChatAdapter

        // The header is only added when formatDateRange returns text, that is, when items is not
        // empty.
        formatDateRange(items)?.let { s ->
            val headerView = TextView(this)
            headerView.textSize = 12f
            headerView.gravity = Gravity.CENTER
            headerView.setTextColor(ContextCompat.getColor(this, R.color.chat_name_title_color))
            headerView.text = s
            headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mChatAdapter.addHeaderView(headerView)
        }
        bindCurrentUser()
        // Forwards the outer message rather than any single inner item, then reports its message
        // type and chat target.
        findViewById<View>(R.id.img_forward).setOnClickListener {
            rootMessage.getMsg().toJson()
            ForwardUtils.startForword(this, rootMessage)
            EventReporter.reportForward(rootMessage.msg.getmMsgType(), rootMessage.chatTargetId)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops whatever MediaUtil is playing once the activity is no longer visible.
        MediaUtil.getInstance().stop2()
    }

    companion object {

        // 创建一个静态的方法，用于跳转到这个Activity
        fun start(context: Context,message: IMMessage?,title: String?) {
            val intent = Intent(context, CombineForwardListActivity::class.java)

            // 将数据放入Intent中
            val bundle = Bundle()
            // Only this key goes into the intent; initData uses it to get the message back.
            val key1 = ObjectHolder.getInstance().putAndGenerateKey(message)
            bundle.putString("data", key1)
            bundle.putString("title", title)

            intent.putExtras(bundle)

            // 启动Activity
            context.startActivity(intent)
        }
    }

    override fun isStatusBarColorEnabled(): Boolean {
        return true
    }
}
