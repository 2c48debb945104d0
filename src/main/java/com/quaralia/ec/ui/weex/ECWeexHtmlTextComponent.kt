/*
 * Shows an HTML string as a single line of text in a TextView, cut off with an ellipsis at the
 * end, as a Weex component. Every constructor reads the text, size and color attributes into
 * fields. The size and color are applied when the host view is built. The text is parsed when
 * updateExtra runs, after each "rgb(r, g, b);" it contains has been rewritten as a hex color.
 */
package com.quaralia.ec.ui.weex

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXVContainer
import app.log.LogFormatter
import app.log.LogTags
import timber.log.Timber

/**
 * 基于[TextView]展示HTML文本
 */
class ECWeexHtmlTextComponent : WXComponent<TextView> {
    constructor(
        instance: WXSDKInstance?,
        parent: WXVContainer<*>?,
        basicComponentData: BasicComponentData<*>?
    ) :
            super(instance, parent, basicComponentData) {
        // The attributes have to be read here, before Weex asks for the host view, so that
        // initComponentHostView can see the size and color.
        readAttrs(basicComponentData)
    }

    constructor(
        instance: WXSDKInstance?,
        parent: WXVContainer<*>?,
        lazy: Boolean,
        basicComponentData: BasicComponentData<*>?
    ) :
            super(instance, parent, lazy, basicComponentData) {
        readAttrs(basicComponentData)
    }

    constructor(
        instance: WXSDKInstance?,
        parent: WXVContainer<*>?,
        styleAddElement: Int,
        basicComponentData: BasicComponentData<*>?
    ) :
            super(instance, parent, styleAddElement, basicComponentData) {
        readAttrs(basicComponentData)
    }

    constructor(
        instance: WXSDKInstance?,
        parent: WXVContainer<*>?,
        type: String?,
        lazy: Boolean,
        basicComponentData: BasicComponentData<*>?
    ) :
            super(instance, parent, type, lazy, basicComponentData) {
        readAttrs(basicComponentData)
    }

    private var mTextLabel: String? = null
    private var fontSize: Double? = null
    private var textColor: String? = null

    /**
     * Matches only the exact form "rgb(" then three numbers split by a comma and one space, then
     * ");". Group 1 holds the numbers, so "color: rgb(255, 0, 16);" gives "255, 0, 16".
     */
    private val htmlRGBFindRegex = Regex("rgb\\((\\d+, \\d+, \\d+)\\);")

    // 读取text、size、color属性
    private fun readAttrs(basicComponentData: BasicComponentData<*>?) {
        var temp1 = basicComponentData?.attrs?.get("text")
        if (temp1 is String) {
            mTextLabel = temp1
        }

        var temp2 = basicComponentData?.attrs?.get("size")
        if (temp2 is String) {
            // A non-numeric size is ignored.
            fontSize = temp2.toDoubleOrNull()
        }

        temp2 = basicComponentData?.attrs?.get("color")
        if (temp2 is String) {
            textColor = temp2
        }
    }

    override fun initComponentHostView(context: Context): TextView {
        return TextView(context).apply {
            isSingleLine = true
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END

            fontSize?.let {
                // The size attribute is taken as raw pixels, not scaled units.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }

            textColor?.let {
                // A color string that cannot be parsed keeps the current text color.
                setTextColor(runCatching { Color.parseColor(it) }.getOrDefault(currentTextColor))
            }
        }
    }

    override fun updateExtra(data: Any?) {
        super.updateExtra(data)

        // A null or empty label leaves the host view and its current text unchanged.
        if (!mTextLabel.isNullOrEmpty()) {
            // From API 24 the legacy mode flag is passed, which gives the same parsing as the
            // older one-argument call.
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(convertHtmlText(mTextLabel!!), Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(convertHtmlText(mTextLabel!!))
            }

            // If the host view has not been built yet, it is created here so the text can still be
            // set.
            if (hostView == null) {
                Timber.tag(LogTags.tag()).d(LogFormatter.format("null host view"))
                createViewImpl()
            }

            hostView.text = spanned
        }
    }

    //私有方法区

    private fun convertHtmlText(input: String): String {
        var source = input

        // 正则匹配出rgb的结果
        val result = htmlRGBFindRegex.findAll(input)
        for (item in result) {
            if (item?.groupValues?.size != 2) {
                continue
            }

            // The whole match is passed as the fallback, so any rgb text that cannot be converted
            // stays in the string unchanged.
            val convertColor = convertColor(item!!.groupValues[1], item!!.groupValues[0])
            // Replaces every copy of this match text at once, so a later identical match finds
            // nothing left to replace.
            source = source.replace(item.groupValues[0], convertColor)
        }

        return source
    }

    /**
     * source为"0, 0, 0"格式的字符串
     *
     * @return 将rbg转换成hex颜色，失败时返回default
     */
    private fun convertColor(source: String, default: String): String {
        // Splits on commas and trims each part, so "255, 0, 16" becomes three parts.
        val group = source.split(",").map { it.trim() }
        if (group.size != 3) {
            return default
        }

        try {
            val builder = StringBuilder()
            builder.append("#")
            group.forEach {
                // Each part becomes hex, with a zero added in front when it has one digit. 255, 0,
                // 16 give "ff", "00", "10", which ends as "#FF0010".
                val hex = Integer.toHexString(it.toInt())
                builder.append(if (hex.length == 1) "0" else "").append(hex)
            }

            return builder.toString().uppercase()
        } catch (e: Throwable) {
            return default
        }
    }
}
