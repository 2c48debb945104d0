package com.quaralia.ec.view.about

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.gson.Gson
import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.ec.R
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.ui.widget.about.ECAboutItemView
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ui.page.config.PageConfig

/**
 * The "more information" page of the about page: the applet's name, id, version and description,
 * from the detail JSON the about page hands on ("detail").
 */
class ECAboutMoreFragment : BaseMvvmFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): ECAboutMoreFragment {
            return ECAboutMoreFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun createConfig(): PageConfig {
        return PageConfig(showToolbar = true, showStatusBar = true)
    }

    override fun initView() {
        toolbarHelper.setToolbarBackground(Color.WHITE)
        toolbarHelper.setDividerVisible(false)
        toolbarHelper.setTitle(getString(R.string.ec_more_information))
        val leftView = ECPrimeAuxiliaryView(context, false, true, true)
        leftView.setOnLeftListener { (activity as? ECWebActivity)?.popFragment(1, null, false) }
        toolbarHelper.addLeftView(leftView, R.id.toolbar_left_a)

        val detail = arguments?.getString("detail")?.takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(it, ECAppletDetailEntity::class.java) }
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        listOf(
            R.string.ec_applet_name to detail?.name,
            R.string.ec_applet_id to detail?.appid,
            R.string.ec_applet_version to detail?.version,
            R.string.ec_applet_desc to detail?.desc
        ).forEach { (title, content) ->
            rows.addView(ECAboutItemView(requireContext()).apply {
                setTitle(getString(title))
                setContent(content)
                setStyle(ECAboutItemView.STYLE_CONTENT)
            })
        }
        rootBinding.container.addView(
            rows, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
