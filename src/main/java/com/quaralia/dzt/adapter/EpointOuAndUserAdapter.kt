/*
 * Renders a mixed list of organisation rows and user rows, each built from a string map. View type
 * 0 gets an organisation holder showing the name, a member count and a tag that marks the
 * signed-in user's own organisation. Every other view type gets a user holder showing the name,
 * job title, a coloured work-status dot and the avatar. Clicks and long clicks on a row go to the
 * listeners inherited from the parent adapter, together with the holder's layout position.
 */
package com.quaralia.dzt.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.home2.WorkStatusManager
import app.image.util.CommonUtils
import app.image.util.ImageLoadUtils
import app.provider.ServiceLocator
import com.quaralia.app.adapter.ContactRecentUserAdapter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.valvirio.epoint.oa.R
import com.makeramen.roundedimageview.RoundedImageView
import com.platform.common.util.device.DensityUtils

/**
 *@目的：联系人组织机构信息适配
 */
open class EpointOuAndUserAdapter(context: Context, dataList: List<Map<String, String>>) :
    ContactRecentUserAdapter(context, dataList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val view: View
        // Only 0 selects the organisation layout; any other value falls through to the user
        // layout.
        if (viewType == 0) {
            view =
                LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false)
            holder = OuViewHolder(view)
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false)
            holder = UserViewHolder(view)
        }
        // The listener and the position are both read when the click happens, so a listener set
        // later still fires and the position reflects any moves.
        view.setOnClickListener { v ->
            if (clickListener != null) {
                clickListener.onItemClick(
                    this@EpointOuAndUserAdapter,
                    v,
                    holder.layoutPosition
                )
            }
        }
        view.setOnLongClickListener { v ->
            if (longClickListener != null) {
                longClickListener.onItemLongClick(
                    this@EpointOuAndUserAdapter,
                    v,
                    holder.layoutPosition
                )
            }
            // Returning false leaves the long press unhandled, so the ordinary click listener can
            // still fire when the press is released.
            false
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each field becomes an empty string when its key is absent, so blank text is shown
        // instead of an error.
        val map: Map<String, String> = data[position]
        val ouName = if (map.containsKey("ouname")) map["ouname"] else ""
        val userCount = if (map.containsKey("usercount")) map["usercount"] else ""
        val userName = if (map.containsKey("displayname")) map["displayname"] else ""
        val userTitle = if (map.containsKey("title")) map["title"] else ""
        val photoUrl = if (map.containsKey("photourl")) map["photourl"] else ""
        val photoExist = if (map.containsKey("photoexist")) map["photoexist"] else ""
        if (getItemViewType(position) == 0) {
            // ou
            val ouHolder = holder as OuViewHolder
            ouHolder.getText2().text = ouName
            ouHolder.getTips()
                .text = String.format(context.getString(R.string.person), userCount)
            val ouGuid = if (map.containsKey("ouguid")) map["ouguid"] else ""
            // The signed-in user's ouguid is fetched from the common info provider on every bind.
            val currentOuGuid = ServiceLocator.getService(ICommonInfoProvider::class.java).userInfo.optString("ouguid")
            // The tag is shown only when this organisation's ouguid equals the signed-in user's
            // ouguid. It is hidden when they differ or when ouguid is empty.
            if (!TextUtils.isEmpty(ouGuid) && ouGuid == currentOuGuid) {
                ouHolder.getTag().visibility = View.VISIBLE
                // The name width is limited only in the branch where the tag is visible.
                limitTextWidth(ouHolder.getText2())
            } else {
                ouHolder.getTag().visibility = View.GONE
            }
        } else {
            val iCommonInfoProvider =
                ServiceLocator.getService(ICommonInfoProvider::class.java)
            // The raw photo url is converted through the provider before it is passed to the image
            // loader.
            val headUrl = iCommonInfoProvider.convertHeadUrl(photoUrl)
            val userHolder = holder as UserViewHolder
            userHolder.getTitleView().text = userName
            // When the status key is absent, the status defaults to the 在岗 label, and that label
            // also chooses the dot colour.
            val workStatus = if (map.containsKey("userstatustext")) map["userstatustext"] else "在岗"
            val grayColor = ShapeDrawable(OvalShape())
            // The status text maps to a colour string that Color.parseColor turns into the dot
            // fill; parseColor throws on a string it cannot parse.
            grayColor.paint.color = Color.parseColor(WorkStatusManager.INSTANCE.getIconColor(workStatus!!))
            // Bounds are required because setCompoundDrawables draws at the drawable's own bounds;
            // here the dot is a 6dp by 6dp square.
            grayColor.setBounds(
                0,
                0,
                DensityUtils.dp2px(6f),
                DensityUtils.dp2px(6f)
            )
            userHolder.getWorkStateView()
                .setCompoundDrawables(grayColor, null, null, null)
            userHolder.getWorkStateView().compoundDrawablePadding = DensityUtils.dp2px(4f)
            userHolder.getWorkStateView().text = workStatus
            userHolder.getContentView().text = userTitle
            val titleParams = userHolder.getTitleView().layoutParams as ConstraintLayout.LayoutParams
            // With no job title, the content line is hidden and the title is centred vertically
            // (bias 0.5); otherwise the title is pinned to the top (bias 0).
            if (TextUtils.isEmpty(userHolder.getContentView().text)) {
                userHolder.getContentView().visibility = View.GONE
                titleParams.verticalBias = 0.5f
            } else {
                userHolder.getContentView().visibility = View.VISIBLE
                titleParams.verticalBias = 0f
            }
            // Setting the params again makes the view request a new layout, so the changed bias
            // takes effect.
            userHolder.getTitleView().layoutParams = titleParams
            // The photoexist string is parsed to a boolean and passed to the loader along with the
            // name and the converted url.
            ImageLoadUtils.loadImageWithFlag(
                userHolder.getHeadImage(),
                userHolder.getHeadText(),
                userName!!,
                headUrl,
                CommonUtils.parseBoolean(photoExist)
            )
        }
    }

    /**
     * getText2 holds the organisation name, getTips the member count line and getTag the
     * own-organisation marker.
     */
    class OuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvText: TextView = view.findViewById(R.id.tv_text)
        var tvTips: TextView = view.findViewById(R.id.tv_tips)
        var tvTag: TextView = view.findViewById(R.id.tv_tag)

        fun getText2(): TextView {
            return tvText
        }

        fun getTips(): TextView {
            return tvTips
        }

        fun getTag(): TextView {
            return tvTag
        }
    }

    /**
     * 展示个人信息
     */
    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layRoot: ConstraintLayout = view.findViewById(R.id.lay_root)
        var ivHead: RoundedImageView = view.findViewById(R.id.iv_head)
        var tvHead: TextView = view.findViewById(R.id.tv_head)
        var ivOverhead: ImageView = view.findViewById(R.id.iv_overhead)
        var tvTitle: TextView = view.findViewById(R.id.tv_title)
        var tvContent: TextView = view.findViewById(R.id.tv_content)
        var tvDatetime: TextView = view.findViewById(R.id.tv_datetime)
        var tvWorkState: TextView = view.findViewById(R.id.tv_workState)

        /**
         * The date and tips views in the user layout are hidden once, when the holder is created;
         * no bind step makes them visible again.
         */
        init {
            tvDatetime.visibility = View.GONE
            view.findViewById<View>(R.id.tv_tips).visibility = View.GONE
        }

        fun getHeadImage(): RoundedImageView {
            return ivHead
        }

        fun getHeadText(): TextView {
            return tvHead
        }

        fun getTitleView(): TextView {
            return tvTitle
        }

        fun getContentView(): TextView {
            return tvContent
        }

        fun getWorkStateView(): TextView {
            return tvWorkState
        }
    }
}
