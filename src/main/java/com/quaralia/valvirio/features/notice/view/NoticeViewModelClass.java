/*
 * Wraps the NoticeViewModel class literal as a Kotlin zero-argument function; callers use a static
 * instance and invoke it to get the class.
 */
package com.quaralia.valvirio.features.notice.view;

import app.notice.viewmodel.NoticeViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/** @noinspection ALL*/
public final class NoticeViewModelClass extends Lambda<Class<NoticeViewModel>> implements Function0<Class<NoticeViewModel>> {
    public static final NoticeViewModelClass instance = new NoticeViewModelClass();
    public static final NoticeViewModelClass INSTANCE = new NoticeViewModelClass();

    public NoticeViewModelClass() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    @NotNull
    public final Class<NoticeViewModel> invoke() {
        return NoticeViewModel.class;
    }
}
