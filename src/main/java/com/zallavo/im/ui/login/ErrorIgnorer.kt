/*
 * Throwable consumer that silently discards every error it receives.
 */
package com.zallavo.im.ui.login

import io.reactivex.functions.Consumer

/**
 * 什么都不做的错误消费器.
 */
object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
