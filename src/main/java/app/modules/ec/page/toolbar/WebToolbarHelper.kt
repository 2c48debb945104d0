package app.modules.ec.page.toolbar

import android.text.TextUtils
import app.viewbinding.BaseToolbarBinding
import com.quaralia.ui.page.config.PageConfig
import ui.toolbar.ToolbarHelper

/**
 * The toolbar of an EC web page. Page titles come from the web and can be long, so the title
 * keeps to one line and ends with an ellipsis.
 */
class WebToolbarHelper(binding: BaseToolbarBinding, val pageConfig: PageConfig) :
    ToolbarHelper(binding, pageConfig) {

    init {
        binding.title.isSingleLine = true
        binding.title.ellipsize = TextUtils.TruncateAt.END
    }
}
