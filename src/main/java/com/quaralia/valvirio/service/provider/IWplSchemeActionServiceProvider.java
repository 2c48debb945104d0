/*
 * Service contract with one scheme handler that takes the current activity and returns a boolean.
 */
package com.quaralia.valvirio.service.provider;

import androidx.appcompat.app.AppCompatActivity;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.NotNull;

public interface IWplSchemeActionServiceProvider extends AppService {

    boolean handleScheme(@NotNull AppCompatActivity appCompatActivity);

}
