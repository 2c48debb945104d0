/*
 * Function object that opens the fragment's refresh menu when invoked.
 */
package com.quaralia.ec.view

/**
 * 刷新
 */
internal class ShowRefreshAction(private val fragment: ECWebFragment) : () -> Unit {
    override fun invoke() {
        fragment.showRefreshMenu()
    }
}
