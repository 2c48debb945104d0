/*
 * Waits fifteen seconds with one-second ticks that do nothing. On finishing, it posts an
 * unknown-error page state and a render-timeout exception to the fragment's view model, so it must
 * be cancelled once rendering succeeds.
 */
package com.quaralia.ec.view

import android.os.CountDownTimer
import com.quaralia.ec.R
import ui.state.PageState
import app.common.AppContext

internal class RenderTimeoutTimer(private val fragment: ECWebFragment) :
    CountDownTimer(15000, 1000) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        //等待超过15s,结束等待
        fragment.viewModel.pageState.postValue(PageState.UNKNOWN_ERROR)
        fragment.viewModel.error.postValue(
            Exception(
                AppContext.get().getString(
                    R.string.ec_error_applet_render_timeout,
                )
            )
        )
    }
}
