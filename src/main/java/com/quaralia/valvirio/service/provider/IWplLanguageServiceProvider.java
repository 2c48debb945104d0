/*
 * Service contract with a single setter that takes a non-null language string.
 */
package com.quaralia.valvirio.service.provider;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.NotNull;

public interface IWplLanguageServiceProvider extends AppService {
    void setLanguage(@NotNull String language);
}
