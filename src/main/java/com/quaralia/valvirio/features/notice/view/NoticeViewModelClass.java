package com.quaralia.valvirio.features.notice.view;

import app.notice.viewmodel.NoticeViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class NoticeViewModelClass extends Lambda<Class<NoticeViewModel>> implements Function0<Class<NoticeViewModel>> {
    public static final NoticeViewModelClass instance = new NoticeViewModelClass();

    public NoticeViewModelClass() {
        super(0);
    }

    @Override
    @NotNull
    public final Class<NoticeViewModel> invoke() {
        return NoticeViewModel.class;
    }
}
