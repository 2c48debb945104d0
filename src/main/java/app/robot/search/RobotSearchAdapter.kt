/*
 * Binds a list of SearchResult entries into RecyclerView rows that show an optional icon, a title,
 * a subtitle that may contain HTML, and a time. onCreateViewHolder inflates a single row layout,
 * and SearchViewHolder records the icon's original width and left margin from it. onBindViewHolder
 * restores those values before it picks a resource icon, a loaded image or a collapsed icon slot,
 * so a recycled row never keeps a collapsed size. Clicks go to the listener set through
 * setOnItemClickListener, which may be null.
 */
package app.robot.search

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.valvirio.epoint.oa.R
import com.makeramen.roundedimageview.RoundedImageView
import app.image.util.ImageLoadUtils
import app.robot.helper.RobotHelper
import search.model.SearchResult

/**
 * dataList is read on every count and bind. Assigning a new list does not redraw anything by
 * itself, because RecyclerView only refreshes after a notify call.
 */
class RobotSearchAdapter(context: Context, var dataList: List<SearchResult>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The click lambda reads this field only when a click happens, so rows bound before a listener
     * is set still reach the listener set later.
     */
    private var listener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchViewHolder) {
            val bean = dataList[position]
            // 设置图标
            val iconParams = holder.icon.layoutParams as ConstraintLayout.LayoutParams
            iconParams.width = holder.iconWidth
            iconParams.leftMargin = holder.iconLeftMargin
            holder.icon.layoutParams = iconParams
            // An iconId other than -1 sets a background resource. A null iconId is also not -1, so
            // it enters this branch too, and let then does nothing. Only -1 falls through to
            // iconStr.
            if (bean.iconId != -1) {
                bean.iconId?.let { holder.icon.setBackgroundResource(it) }
            } else {
                if (!bean.iconStr.isNullOrEmpty()) {
                    // The literal "empty" is sent on as a blank url. bean.title must be non-null
                    // on this path, because !! throws otherwise.
                    val url = if ("empty" == bean.iconStr) "" else bean.iconStr
                    ImageLoadUtils.loadImageWithFlag(
                        holder.icon,
                        holder.iconText,
                        bean.title!!,
                        url,
                        null
                    )
                } else {
                    // With neither an icon id nor an icon string, the icon slot is collapsed to
                    // zero width and margin and its background is cleared.
                    val layoutParams =
                        holder.icon.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = 0
                    layoutParams.leftMargin = 0
                    holder.icon.layoutParams = layoutParams
                    holder.icon.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            holder.titleView.text = bean.title
            // The subtitle is parsed as HTML only when RobotHelper.containsHtml reports markup.
            // Otherwise it is set as plain text, and a null subtitle is set as null.
            if (bean.subTitle != null && RobotHelper.containsHtml(bean.subTitle)) {
                holder.subtitleView.text = Html.fromHtml(bean.subTitle)
            } else {
                holder.subtitleView.text = bean.subTitle
            }
            holder.subtitleTimeView.text = bean.subTitleTime

            // The lambda captures this row's bean, so the click reports the item bound here rather
            // than reading dataList again.
            holder.itemView.setOnClickListener { v -> listener?.onItemClick(bean) }
        }
    }

    /**
     * There is only one view type, so every holder created here is a SearchViewHolder and the type
     * check in onBindViewHolder passes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.oa_robot_search_list_item, parent, false)
        )
    }

    inner class SearchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var icon: RoundedImageView = itemView.findViewById(R.id.iv_icon)
        var iconText: TextView = itemView.findViewById(R.id.tv_icon)
        var titleView: TextView = itemView.findViewById(R.id.title)
        var subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        var subtitleTimeView: TextView = itemView.findViewById(R.id.subtitle_time)
        /**
         * Both values are read once from the freshly inflated layout params, before any bind
         * changes them. onBindViewHolder restores them on every bind.
         */
        val iconWidth: Int = icon.layoutParams.width
        val iconLeftMargin: Int = (icon.layoutParams as ConstraintLayout.LayoutParams).leftMargin

    }

    /**
     * Receives the SearchResult of the clicked row.
     */
    interface OnItemClickListener {
        fun onItemClick(result: SearchResult)
    }
}
