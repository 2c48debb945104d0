/*
 * Shows a drill-down organisation tree for one connected cloud. A launcher stores a department
 * list in ObjectHolder under a generated key and passes that key and the cloud id in the Intent.
 * onCreate takes the list back and fills the CorpSelectView breadcrumb. Choosing an item either
 * adds a CrossCloudConnTreeFragment tagged with the item id or returns to the existing one, and a
 * fragment's selection pushes a new breadcrumb item. A NetworkPresenter runs from onCreate to
 * onDestroy, and the CountView callbacks map numeric codes to tips shown over the content layout.
 */
package com.zallavo.im.ui.contact.crosscloud

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import app.helper.DialogUtils
import app.common.ObjectHolder
import app.presenter.NetworkPresenter
import app.tips.TipsBinder
import app.ui.contract.CountView
import app.base.widget.corp.CorpItem
import app.widget.iconfont.IconFontDrawable
import com.quaralia.ccim.R
import com.zallavo.im.ui.BaseActivity
import com.zallavo.im.ui.reminder.ReminderActivity
import com.zallavo.im.view.corptree.CorpTreeTipsView
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept
import com.zallavo.view.CorpSelectView
import java.util.ArrayList
import java.util.LinkedList

class CrossCloudConnTreeActivity : BaseActivity(), CountView {

    /**
     * Public so other code can assign it; onDestroy dismisses it only when it is non-null and
     * showing.
     */
    var dialog: AppCompatDialog? = null

    private val contentLayout : LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_content)
    }
    private val searchLayout : LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_search)
    }
    private var corpSelectView: CorpSelectView? = null
    /**
     * Stays -1 when the Intent lacks the extra, and is passed unchanged to every fragment this
     * activity creates.
     */
    private var connCloudId :Int = -1
    private var presenter: NetworkPresenter? = null
    private var tipsView: CorpTreeTipsView? = null

    /**
     * Fragments are tagged with the item id as a string, so a hit here means that level was
     * already opened.
     */
    fun findFragment(tag: String?): Fragment? {
        return supportFragmentManager.findFragmentByTag(tag)
    }

    /**
     * The tag is used both as the fragment tag and as the back-stack name, which lets
     * popBackStack(tag, 0) return to this entry later; commitAllowingStateLoss still commits after
     * the state is saved, at the cost of the transaction not being restored.
     */
    fun addFragment(fragment: Fragment, tag: String?) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_content, fragment, tag)
        beginTransaction.addToBackStack(tag)
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * A null list leaves the selector untouched and null entries are skipped; otherwise all items
     * are replaced. For example, startWithConnName passes one root, which yields one item with id
     * 0. corpSelectView must already be set, so onCreate calls initView first.
     */
    fun showDepts(data: LinkedList<KKUserDept.Dept>?) {
        if (data != null) {
            val list = ArrayList<CorpItem>()
            for (dept in data) {
                if (dept == null) {
                    continue
                } else {
                    list.add(CorpItem(dept.deptName, dept.deptId))
                }
            }
            corpSelectView!!.clearItems()
            corpSelectView!!.addItems(list)
        }
    }

    /**
     * Unknown keys fall to the else branch with the warning icon and empty text; only the cluster
     * key uses the disconnected icon. tipsView is dereferenced with !!, so this must not run
     * before onCreate creates it.
     */
    private fun showTip(tipKey: String) {
        var iconFontDrawable : IconFontDrawable? = null
        var tipTxt : String? = null
        when(tipKey){
            getTipDeptUpdate() ->{//通讯录更新
                iconFontDrawable = IconFontDrawable(context, getString(R.string.icon_icon_warning))
                tipTxt = getString(R.string.accept_notify)
            }
            getTipManualUpdate() ->{//通讯录手动更新
                iconFontDrawable = IconFontDrawable(context, getString(R.string.icon_icon_warning))
                tipTxt = getString(R.string.no_wifi_update_dept_tip)
            }
            getTipNetworkDisable() ->{//网络不可用
                iconFontDrawable = IconFontDrawable(context, getString(R.string.icon_icon_warning))
                tipTxt = getString(R.string.network_connect_break_off)
            }
            TIP_CLUSTER_DISABLE -> {
                iconFontDrawable= IconFontDrawable(context, getString(R.string.icon_nav_disnet))
                tipTxt = getString(R.string.cluster_disable)
            }
            else -> {
                iconFontDrawable = IconFontDrawable(context, getString(R.string.icon_icon_warning))
                tipTxt = ""
            }
        }
        iconFontDrawable.setColor(getResources().getColor(R.color.color_corp_tree_err_message))
        tipsView!!.setIcon(iconFontDrawable)
        tipsView!!.setText(tipTxt)
        tipsView!!.setTextColor(getResources().getColor(R.color.color_corp_tree_err_message))
        val tipsBinder: TipsBinder = TipsBinder.bind(contentLayout, tipsView)
        // The lambda's tipKey shadows the method parameter; taps on the cluster tip or on unknown
        // keys do nothing.
        tipsBinder.setClickListener {tipView, tipKey ->
            when (tipKey) {
                getTipDeptUpdate() -> {
                    ReminderActivity.start(this@CrossCloudConnTreeActivity, R.string.reminder_auto_update_title, R.string.reminder_auto_update_message)
                }
                getTipManualUpdate() -> {
                    ReminderActivity.start(this@CrossCloudConnTreeActivity, R.string.accept_notify, R.string.accept_notify)
                }
                getTipNetworkDisable() -> {
                    ReminderActivity.startNetReminder(this@CrossCloudConnTreeActivity)
                }
            }
        }
        tipsBinder.show(tipKey)
    }

    private fun initView() {
        corpSelectView = findViewById<View>(R.id.rv_corp) as CorpSelectView
        if (corpSelectView != null) {
            corpSelectView!!.setOnItemChooseListener(object : CorpSelectView.OnItemChooseListener {
                override fun onItemChoose(item: CorpItem, position: Int) {
                    this@CrossCloudConnTreeActivity.setTitle(item.name)
                    // The id string serves as the fragment tag, so two items with the same id
                    // share one fragment.
                    val orgId = item.id.toString()
                    var fragment: CrossCloudConnTreeFragment? = findFragment(orgId) as CrossCloudConnTreeFragment?
                    if (fragment == null) {
                        // extra is treated as the parent level only when it is an Int; any other
                        // value gives level 0.
                        val pLevel = if (item.extra is Int) (item.extra as Int) else 0
                        fragment = CrossCloudConnTreeFragment.newInstance(connCloudId, item.id.toInt(), pLevel)
                        fragment!!.setListener(object : CrossCloudConnTreeFragment.OnCloudSelectListener {
                            override fun onCloudSelected(item: CorpItem?) {
                                if (corpSelectView != null) {
                                    corpSelectView!!.pushItem(item)
                                }
                            }
                        })
                        addFragment(fragment, orgId)
                        // The presenter hears the id only when a fragment is first created, not
                        // when the user returns to it.
                        presenter?.onMessageCode(item.id.toInt())
                    } else {
                        // Flag 0 pops only the entries above the one named orgId, leaving that
                        // fragment on top.
                        supportFragmentManager.popBackStack(orgId, 0)
                    }
                }
            })
        }
        // The search row gets an empty click handler and is hidden right after.
        findViewById<View>(R.id.ll_search).setOnClickListener { }
        searchLayout.visibility = View.GONE
    }

    /**
     * Back calls popLast until hasSingleItem reports true, then finishes; a missing selector
     * finishes at once.
     */
    override fun onBackPressed() {
        if (corpSelectView == null || corpSelectView!!.hasSingleItem()) {
            finish()
        } else {
            corpSelectView!!.popLast()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_corp_tree)
        setTitle(R.string.kk_corp_tree)
        connCloudId = intent.getIntExtra("conn_cloud_id", -1)
        val key = intent.getStringExtra(dataIdKey)
        // A missing key or a value that is not a LinkedList gives null through the safe cast, and
        // showDepts then shows nothing.
        val dept: Any? = ObjectHolder.getInstance().remove(key)
        @Suppress("UNCHECKED_CAST")
        val data = dept as? LinkedList<KKUserDept.Dept>
        // Created before initView, so the choose handler can already notify it.
        presenter=NetworkPresenter(this)
        presenter!!.start()
        initView()
        showDepts(data)
        // tipsView is created after showDepts, so tips can only be shown once onCreate has
        // finished.
        tipsView = CorpTreeTipsView(getContext())
        this.tipsView!!.setBackgroundColor(getResources().getColor(R.color.color_corp_tree_err_bg))

    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.dialog != null && this.dialog !!.isShowing) {
            DialogUtils.dismissDialog(dialog)
        }
        // Relies on onCreate having set the presenter.
        presenter!!.stop()
    }

    override fun onTitleBackClick() {
        finish()
    }

    /**
     * Only 1101 (manual update tip) and 1000001 (network tip) are handled, and both go through
     * TipsBinder.showMessage rather than showTip; any other count is ignored.
     */
    override fun showCount(count: Int) {
        if (count == 1101) {
            TipsBinder.showMessage(contentLayout, getTipManualUpdate())
        } else if (count == 1000001) {
            TipsBinder.showMessage(contentLayout, getTipNetworkDisable())
        }
    }

    /**
     * Same two codes as showCount, but routed through showTip so the tip gets an icon and click
     * action; every other code goes to BaseActivity.
     */
    override fun showMessage(code: Int, errorMessage: String) {
        when (code) {
            1000001 -> {//网络断开连接
                showTip(getTipNetworkDisable())
            }
            1101-> {
                showTip(getTipManualUpdate())
            }
            else -> {
                super.showMessage(code, errorMessage)
            }
        }
    }

    companion object {

        const val TIP_NETWORK_DISABLE = "tip_network_disable"
        private const val TIP_DEPT_UPDATE = "tip_dept_update"

        fun getTipDeptUpdate(): kotlin.String {
            return TIP_DEPT_UPDATE
        }
        private const val TIP_MANUAL_UPDATE = "tip_manual_update"

        fun getTipManualUpdate(): kotlin.String {
            return TIP_MANUAL_UPDATE
        }
        const val TIP_CLUSTER_DISABLE: String = "tip_cluster_disable"

        fun getTipNetworkDisable(): kotlin.String {
            return TIP_NETWORK_DISABLE
        }

        private const val KEY_DATA_ID = "dids"

        /**
         * The list itself does not travel in the Bundle; only the ObjectHolder key does, under
         * dataIdKey, and onCreate reads it back under the same name.
         */
        fun startWithDepts(context: Context, connCloudId: Int, data: LinkedList<KKUserDept.Dept>?) {
            val bundle = Bundle()
            bundle.putInt("conn_cloud_id", connCloudId)
            bundle.putString(dataIdKey, ObjectHolder.getInstance().putAndGenerateKey(data))
            startIntent(context, bundle)
        }

        fun startIntent(context: Context, bundle: Bundle?) {
            val intent = Intent(context, CrossCloudConnTreeActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        val dataIdKey: String
            get() = KEY_DATA_ID

        @JvmStatic
        fun startWithConnName(ctx: Context, connName: String, connCloudId: Int) {
            val dept = KKUserDept.Dept()
            dept.deptId = 0
            dept.deptName = connName
            dept.pid = 0
            val rootList = LinkedList<KKUserDept.Dept>()
            rootList.add(dept)
            startWithDepts(ctx, connCloudId, rootList)
        }
    }
}
