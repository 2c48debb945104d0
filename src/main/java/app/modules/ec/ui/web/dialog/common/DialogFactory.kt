package app.modules.ec.ui.web.dialog.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.applet.RemindState
import app.modules.ec.ui.web.menu.MenuItem
import com.bumptech.glide.Glide
import com.quaralia.ec.R

/**
 * The bottom more-menus of EC pages: the applet menu (its header opens the applet's about page)
 * and the H5 page menu.
 */
object DialogFactory {

    /**
     * The applet menu: a header with the applet's icon and name, a row of the items that
     * providers add, and a row of the common items (settings, re-enter, floating, restart, update).
     */
    @JvmStatic
    fun createAppletMenu(
        context: Context,
        name: String?,
        icon: String?,
        items: List<MenuItem>,
        userVisibleItems: List<MenuItem>,
        onClickAppDetail: (View) -> Unit
    ): MenuDialog {
        return MenuDialog(context, name, icon, null, listOf(items, userVisibleItems), onClickAppDetail)
    }

    /** The H5 page menu: a header with the page's name (or address) and one row of items. */
    @JvmStatic
    fun createH5Menu(
        context: Context,
        name: String?,
        icon: String?,
        pageUrl: String?,
        items: List<MenuItem>,
        onClickDetail: (View) -> Unit
    ): MenuDialog {
        return MenuDialog(context, name, icon, pageUrl, listOf(items), onClickDetail)
    }

    class MenuDialog(
        context: Context,
        name: String?,
        icon: String?,
        subTitle: String?,
        rows: List<List<MenuItem>>,
        onClickHeader: (View) -> Unit
    ) : Dialog(context) {

        private val density = context.resources.displayMetrics.density
        private val remindView = TextView(context)

        init {
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                setPadding(dp(16), dp(12), dp(16), dp(12))
            }
            val header = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener { v ->
                    dismiss()
                    onClickHeader(v)
                }
            }
            val ivIcon = ImageView(context)
            ivIcon.setImageResource(R.drawable.ec_logo_grey)
            if (!icon.isNullOrEmpty()) {
                Glide.with(context).load(icon).placeholder(R.drawable.ec_logo_grey).into(ivIcon)
            }
            header.addView(ivIcon, LinearLayout.LayoutParams(dp(32), dp(32)))
            val titles = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            titles.addView(TextView(context).apply {
                text = name ?: ""
                setTextColor(Color.BLACK)
                textSize = 15f
            })
            if (!subTitle.isNullOrEmpty()) {
                titles.addView(TextView(context).apply {
                    text = subTitle
                    setTextColor(Color.GRAY)
                    textSize = 12f
                    isSingleLine = true
                })
            }
            header.addView(titles, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = dp(10)
            })
            content.addView(header)
            remindView.setTextColor(Color.rgb(0x2d, 0x7c, 0xf6))
            remindView.textSize = 12f
            remindView.visibility = View.GONE
            content.addView(remindView)
            rows.filter { it.isNotEmpty() }.forEach { content.addView(row(it)) }
            content.addView(TextView(context).apply {
                text = context.getString(R.string.ec_cancel)
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
                setPadding(0, dp(12), 0, dp(4))
                setOnClickListener { dismiss() }
            })
            setContentView(content)
            window?.let {
                it.setGravity(Gravity.BOTTOM)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        /** Names what the applet uses in the background (location, playback, recording). */
        fun setRemindItems(items: List<RemindState>?) {
            if (items.isNullOrEmpty()) {
                remindView.visibility = View.GONE
                return
            }
            remindView.text = "正在使用: " + items.joinToString("、") {
                when (it) {
                    RemindState.LOCATION -> "定位"
                    RemindState.PLAY -> "播放"
                    RemindState.RECORD -> "录音"
                }
            }
            remindView.visibility = View.VISIBLE
        }

        private fun row(items: List<MenuItem>): View {
            val line = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, dp(12), 0, dp(12))
            }
            items.forEach { item ->
                val cell = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setOnClickListener {
                        dismiss()
                        item.onClick()
                    }
                }
                cell.addView(ImageView(context).apply { setImageResource(item.icon) },
                    LinearLayout.LayoutParams(dp(44), dp(44)))
                cell.addView(TextView(context).apply {
                    text = item.title
                    textSize = 11f
                    setTextColor(Color.DKGRAY)
                    gravity = Gravity.CENTER
                })
                line.addView(cell, LinearLayout.LayoutParams(dp(68), ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                addView(line)
            }
        }

        private fun dp(value: Int): Int = (value * density).toInt()
    }
}
