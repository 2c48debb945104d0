/*
 * Supplies the AboutAppletViewModel class to viewModelLazy through one shared function object.
 */
package com.quaralia.ec.view.about

import com.quaralia.ec.viewmodel.about.AboutAppletViewModel

class ViewModelClassProvider : () -> Class<AboutAppletViewModel> {
    companion object {
        val instance = ViewModelClassProvider()
    }

    override fun invoke(): Class<AboutAppletViewModel> = AboutAppletViewModel::class.java
}
