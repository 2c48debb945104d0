package com.quaralia.ec.module.applet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean

/**
 * Rows of the applet settings page: one allowed capability each, its title and a switch that is
 * on. Turning a switch by hand is handed to the toggle listener with the row's capability.
 */
class AppletAdapter : ListAdapter<ECAuthorityStrategyBean, AppletAdapter.Holder>(DIFF) {

    private var onToggle: ((ECAuthorityStrategyBean, SwitchCompat, Boolean) -> Unit)? = null

    fun setOnToggleListener(listener: (ECAuthorityStrategyBean, SwitchCompat, Boolean) -> Unit) {
        onToggle = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ec_item_applet_authority, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = getItem(position)
        holder.title.text = bean.title
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = true
        holder.switch.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                onToggle?.invoke(bean, holder.switch, isChecked)
            }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val switch: SwitchCompat = itemView.findViewById(R.id.switch_authority)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ECAuthorityStrategyBean>() {
            override fun areItemsTheSame(oldItem: ECAuthorityStrategyBean, newItem: ECAuthorityStrategyBean) =
                oldItem.apiName == newItem.apiName && oldItem.methodName == newItem.methodName

            override fun areContentsTheSame(oldItem: ECAuthorityStrategyBean, newItem: ECAuthorityStrategyBean) =
                oldItem == newItem
        }
    }
}
