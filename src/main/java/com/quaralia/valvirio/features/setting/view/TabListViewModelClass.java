/*
 * Supplies the TabListViewModel class as a no-argument Kotlin function. WplLanguageSettingActivity
 * passes the shared INSTANCE to viewModelLazy to get its view model.
 */
package com.quaralia.valvirio.features.setting.view;

import app.tab.viewmodel.TabListViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/** @noinspection ALL*/
public final class TabListViewModelClass extends Lambda<Class<TabListViewModel>> implements Function0<Class<TabListViewModel>> {
    public static final TabListViewModelClass INSTANCE = new TabListViewModelClass();

    public TabListViewModelClass() {
        // Arity 0: invoke takes no arguments.
        super(0);
    }

    @Override
    @NotNull
    public final Class<TabListViewModel> invoke() {
        return TabListViewModel.class;
    }
}
