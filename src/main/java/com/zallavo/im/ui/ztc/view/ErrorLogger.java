/*
 * Serves as a shared RxJava error callback. The errorHandler instance logs each throwable's string
 * form as a warning under one fixed tag.
 */
package com.zallavo.im.ui.ztc.view;

import app.common.AuthLogger;

import io.reactivex.functions.Consumer;

public final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger errorHandler = new ErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        AuthLogger.warnWithTag("count deal later error", throwable.toString());
    }
}
