/*
 * Shows the about page of an applet inside an ECWebActivity. initView parses the JSON "detail"
 * argument into appletDetail, loads the icon, wires the toolbar and rows, and shows the
 * performance row only for supported page URLs. initData reads appletDetail to ask the view model
 * for applet info and to build the more-menu, whose actions send event keys with the applet id to
 * the service provider. initListener observes the view model's info LiveData and fills the name,
 * description and developer rows. The more-information and performance rows push new fragments
 * that carry the same raw detail string.
 */
package com.quaralia.ec.view.about

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.base.mvvm.view.FragmentViewBindingProperty
import com.quaralia.ec.R
import com.quaralia.ec.databinding.EcFragmentAboutAppletBinding
import app.ec.delegate.ThirdLibDelegatorHolder
import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import app.provider.ServiceLocator
import com.quaralia.ec.serviceprovider.IECAboutAppletServiceProvider
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import app.applet.AppletViewModel
import com.quaralia.ec.viewmodel.about.AboutAppletViewModel
import com.quaralia.ui.page.config.PageConfig
import com.google.gson.Gson

class ECAboutAppletFragment : BaseMvvmFragment() {
    /**
     * BindingFactory inflates this binding and adds its root to the host's rootBinding container.
     */
    private val binding: EcFragmentAboutAppletBinding by FragmentViewBindingProperty(BindingFactory(this))
    private val viewModel: AboutAppletViewModel by viewModelLazy(ViewModelClassProvider.instance)
    /**
     * May be null, so every event call and the menu override are skipped through safe calls.
     */
    private val serviceProvider = ServiceLocator.findService(IECAboutAppletServiceProvider::class.java)
    /**
     * Only initView sets this, so initData and the menu actions read null until it runs or when no
     * detail was passed.
     */
    private var appletDetail: ECAppletDetailEntity? = null

    /**更多中的菜单，各个小程序可扩展*/
    var moreMenu: LinkedHashMap<String, () -> Unit>? = null

    companion object {
        fun newInstance(bundle: Bundle?): ECAboutAppletFragment {
            return ECAboutAppletFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun initListener() {
        // Each emission overwrites the name, description and developer texts.
        viewModel.getAppletInfo().observe(this) { updateAppletInfo(it) }
    }

    override fun initData() {
        // Info is requested only for a non-null, non-empty appguid; otherwise those rows keep
        // their layout values.
        appletDetail?.appguid?.let {
            if (it.isNotEmpty()) {
                viewModel.loadAppletInfo(it)
            }
        }
        // linkedMapOf keeps insertion order, so the menu lists add, settings, then feedback.
        val defaultMenu: LinkedHashMap<String, () -> Unit> = linkedMapOf(
            getString(R.string.ec_add_to_my_applet) to {
                serviceProvider?.onAboutEventCall(appletDetail?.appid, "addApplet", null)
            },
            getString(R.string.ec_settings) to {
                serviceProvider?.onAboutEventCall(appletDetail?.appid, "settings", null)
            },
            getString(R.string.ec_feedback) to {
                serviceProvider?.onAboutEventCall(appletDetail?.appid, "feedback", null)
            },
        )
        // Falls back to the default map when the provider is missing or returns null.
        moreMenu = serviceProvider?.resetMoreMenuList(appletDetail?.appid, defaultMenu) ?: defaultMenu
    }

    private fun updateAppletInfo(data: ECAboutAppletEntity) {
        binding.tvName.text = data.applicationname
        binding.tvDesc.text = data.applicationdesc
        binding.itemDevelopTeam.setContent(data.source)
    }

    override fun initView() {
        initToolbar()

        // The raw JSON string is kept and handed unchanged to the more-information and performance
        // pages.
        val detail = arguments?.getString("detail")
        if (!detail.isNullOrEmpty()) {
            // Gson throws on malformed JSON, and nothing here catches it.
            appletDetail = Gson().fromJson(detail, ECAppletDetailEntity::class.java)
        }
        ThirdLibDelegatorHolder.getImageEngineDelegator()?.loadImage(
            requireContext(),
            appletDetail?.icon,
            binding.ivIcon,
            null,
            null
        )
        binding.ivClose.setOnClickListener {
            closeActivity()
        }
        binding.ivShare.setOnClickListener {
            onShareClick()
        }
        binding.itemDevelopTeam.setTitle(getString(R.string.ec_develop_team))
        binding.itemDevelopTeam.setStyle(2)
        binding.itemMoreInfo.setTitle(getString(R.string.ec_more_information))
        binding.itemMoreInfo.setStyle(1)
        binding.itemMoreInfo.setOnClickListener {
            openMoreDetail(detail)
        }
        // Hidden by default; the check below is the only path that makes it visible.
        binding.itemPerfInfo.visibility = View.GONE
        val pageUrl = arguments?.getString("pageUrl")
        // The performance entry is only offered for pages that support it
        if (pageUrl != null && AppletViewModel.hasPerfInfo(pageUrl)) {
            binding.itemPerfInfo.visibility = View.VISIBLE
            binding.itemPerfInfo.setTitle(getString(R.string.ec_perf_information))
            binding.itemPerfInfo.setStyle(1)
            binding.itemPerfInfo.setOnClickListener {
                openPerfInfo(detail)
            }
        }
    }

    private fun onShareClick() {
        serviceProvider?.onAboutEventCall(appletDetail?.appid, "share", null)
    }

    private fun initToolbar() {
        toolbarHelper.setToolbarBackground(Color.WHITE)
        toolbarHelper.setDividerVisible(false)
        toolbarHelper.setTitle(getString(R.string.ec_about_applet))
        val helper = toolbarHelper
        val view = ECPrimeAuxiliaryView(context, false, true, true)
        view.setOnLeftListener { closeActivity() }
        helper.addLeftView(view, R.id.toolbar_left_a)
    }

    /**
     * The host must be an ECWebActivity, because this cast throws otherwise.
     */
    private fun openMoreDetail(str: String?) {
        (activity as ECWebActivity).pushFragment(
            null, null, ECAboutMoreFragment.newInstance(Bundle().apply {
                putString("detail", str)
            })
        )
    }

    private fun openPerfInfo(str: String?) {
        (activity as ECWebActivity).pushFragment(
            null, null, ECPerfAppletFragment.newInstance(Bundle().apply {
                putString("detail", str)
            })
        )
    }

    /**
     * Safe cast: does nothing when the host is another activity.
     */
    private fun closeActivity() {
        (activity as? ECWebActivity)?.popFragment(1, null, false)
    }

    override fun createConfig(): PageConfig {
        return PageConfig(showToolbar = true, showStatusBar = true)
    }
}
