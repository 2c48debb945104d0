/*
 * Shows the authority switches of one applet, named by the "appId" argument, and saves each
 * switch's state. initView sets up the toolbar, the list and the toggle handler, initListener
 * swaps between the list and an empty view whenever the view model publishes items, and initData
 * asks the view model to load them. Turning a switch on waits for a confirmation dialog, while
 * turning it off saves at once. Every write stores "1" or "0" in ECDbRepository, inside
 * lifecycleScope, under a key built from the item's interface and method names.
 */
package com.quaralia.ec.view.settings

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.quaralia.base.mvvm.view.BaseMvvmFragment
import com.quaralia.base.mvvm.view.FragmentViewBindingProperty
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean
import app.db.ECDbRepository
import com.quaralia.ec.databinding.EcFragmentSettingAppletBinding
import com.quaralia.ec.module.applet.AppletAdapter
import com.quaralia.ec.module.applet.AppletViewModel
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import app.dialog2.ConfirmDialog
import com.quaralia.ui.page.config.PageConfig

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class ECSettingAppletFragment : BaseMvvmFragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and its "appId" entry is read again in
         * initView and initData; without it appId is null.
         */
        fun newInstance(bundle: Bundle?) = ECSettingAppletFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Inflated on first access with the fragment's context, then its root is appended to
     * rootBinding.container, so this layout sits inside the base page's container.
     */
    private val binding: EcFragmentSettingAppletBinding by FragmentViewBindingProperty { fragment ->
        return@FragmentViewBindingProperty EcFragmentSettingAppletBinding.inflate(LayoutInflater.from(fragment.context))
            .also { rootBinding.container.addView(it.root) }
    }
    private val viewModel: AppletViewModel by viewModelLazy {
        AppletViewModel::class.java
    }
    /**
     * Holds the items from the latest non-empty list passed through updateListVisibility.
     */
    private val adapter = AppletAdapter()

    override fun createConfig(): PageConfig {
        return PageConfig(showContent = true, rootViewColor = true)
    }

    override fun initView() {
        initToolbar()
        val appId = arguments?.getString("appId")
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // The handler captures appId once here, so every later toggle writes to that applet's
        // repository.
        adapter.setOnToggleListener(AuthorityToggleHandler(appId))
    }

    override fun initListener() {
        // Observed with this fragment as lifecycle owner, so each new list re-applies the list or
        // empty-view state.
        viewModel.getApplets().observe(this) { applets ->
            updateListVisibility(this, applets)
        }
    }

    override fun initData() {
        val appId = arguments?.getString("appId")
        // The loaded items come back through the getApplets observer set in initListener, not
        // through a return value.
        viewModel.loadApplet(appId)
    }

    private fun initToolbar() {
        val toolbarHelper = toolbarHelper
        toolbarHelper.setToolbarBackground(Color.WHITE)
        toolbarHelper.setDividerVisible(true)
        toolbarHelper.setTitle(getString(R.string.ec_settings))

        val leftView = ECPrimeAuxiliaryView(context, false, true, true)
        leftView.setOnLeftListener {
            val activity = activity
            // Back only pops one fragment when the host is ECWebActivity; in any other host the
            // click does nothing.
            if (activity is ECWebActivity) {
                activity.popFragment(1, null, false)
            }
        }
        toolbarHelper.addLeftView(leftView, R.id.toolbar_left_a)
    }

    private fun updateListVisibility(fragment: ECSettingAppletFragment, applets: List<ECAuthorityStrategyBean>) {
        if (applets.isNotEmpty()) {
            fragment.adapter.submitList(applets)
            fragment.binding.recyclerView.visibility = View.VISIBLE
            fragment.binding.emptyView.visibility = View.GONE
        } else {
            fragment.binding.recyclerView.visibility = View.GONE
            fragment.binding.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Implements the function type that the adapter calls with the item, its switch and the new
     * checked state.
     */
    private inner class AuthorityToggleHandler(
        private val appId: String?,
    ) : (ECAuthorityStrategyBean, SwitchCompat, Boolean) -> Unit {

        override fun invoke(bean: ECAuthorityStrategyBean, switch: SwitchCompat, isChecked: Boolean) {
            // 以接口名和方法名拼出权限开关在库中的键
            val methodKey = "ec_authority_${bean.apiName}.${bean.methodName}"
            if (isChecked) {
                // 显示确认对话框
                val dialog = ConfirmDialog.Builder(context).apply {
                    setTitle(bean.title)
                    setContent(bean.content)
                    setPositiveButton { _, _ ->
                        confirmEnable(this@ECSettingAppletFragment, appId, methodKey, switch)
                    }
                    setNegativeButton { _, _ ->
                        confirmDisable(this@ECSettingAppletFragment, appId, methodKey, switch)
                    }
                }.create()
                // Dismissing the dialog without pressing a button turns the switch back off and
                // stores nothing.
                dialog.setOnCancelListener {
                    revertSwitchOnCancel(switch, it)
                }
                dialog.show()
            } else {
                // Turning off skips the dialog and writes "0" at once; if the write throws, the
                // switch is set unchecked.
                this@ECSettingAppletFragment.lifecycleScope.launch {
                    flow {
                        ECDbRepository.create(appId!!).insert(methodKey, "0")
                        emit(Unit)
                    }.catch {
                        switch.isChecked = false
                    }.collect()
                }
            }
        }

        /**
         * The switch is already on; a successful "1" write leaves it on, and a failed write turns
         * it back off.
         */
        private fun confirmEnable(
            fragment: ECSettingAppletFragment,
            appId: String?,
            methodKey: String,
            switch: SwitchCompat,
        ) {
            fragment.lifecycleScope.launch {
                flow {
                    ECDbRepository.create(appId!!).insert(methodKey, "1")
                    emit(Unit)
                }.catch {
                    switch.isChecked = false
                }.collect()
            }
        }

        /**
         * Declining stores "0" and turns the switch off only after that write succeeds; on failure
         * the stack trace is printed and the switch stays on.
         */
        private fun confirmDisable(
            fragment: ECSettingAppletFragment,
            appId: String?,
            methodKey: String,
            switch: SwitchCompat,
        ) {
            fragment.lifecycleScope.launch {
                flow {
                    ECDbRepository.create(appId!!).insert(methodKey, "0")
                    emit(Unit)
                }.catch { throwable ->
                    throwable.printStackTrace()
                }.collect {
                    switch.isChecked = false
                }
            }
        }

        /**
         * Turns the switch off without writing anything to the repository.
         */
        private fun revertSwitchOnCancel(switch: SwitchCompat, dialog: DialogInterface) {
            switch.isChecked = false
        }
    }

}
