/*
 * Shows one list entry as a nested grid of app actions, under view type 10 with its own layout.
 * convert fills the nested RecyclerView from the action's column count and app items, and clicks
 * on the entry itself do nothing.
 */
package app.portal.provider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlaren.library.adapter.base.BaseViewHolder
import com.torlaren.library.adapter.base.provider.BaseItemProvider
import com.quaralia.ccim.R
import com.zallavo.im.model.zenravik.actionitem.UICommonAppAction

/**
 * Description : 应用列表
 */
class AppListProvider : BaseItemProvider<UICommonAppAction, BaseViewHolder>() {
    override fun viewType(): Int {
        return 10
    }

    override fun layout(): Int {
        return R.layout.item_apps_action
    }

    override fun convert(helper: BaseViewHolder, data: UICommonAppAction, position: Int) {
        val appList = helper.getView<RecyclerView>(R.id.app_list)
        // When the view's tag holds an adapter, that adapter only gets the new items and the grid
        // keeps its current column count.
        if (appList.tag == null) {
            appList.layoutManager = GridLayoutManager(appList.context, data.columns)
            appList.adapter = AppAdapter(data.appItems)
        } else {
            (appList.tag as AppAdapter).replaceData(data.appItems)
        }
    }


    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onLongClick(helper: BaseViewHolder, data: UICommonAppAction, position: Int): Boolean {
        return false
    }

    override fun onClick(helper: BaseViewHolder, data: UICommonAppAction, position: Int) {

    }
}
