/*
 * Dialog action that forces the applet to reload, then dismisses the dialog; appId must be
 * non-null.
 */
package com.quaralia.ec.view

import app.dialog2.CommonDialog

/**
 * 设置点击重试且消失
 */
internal class RetryAndDismissAction(private val fragment: ECWebFragment) : (CommonDialog) -> Unit {
    override fun invoke(it: CommonDialog) {
        fragment.viewModel.forceLoadApplet(fragment.appId!!, fragment.pageUrl)
        it.dismiss()
    }
}
