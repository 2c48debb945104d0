/*
 * Wraps a key as a Kotlin no-argument function that, when invoked, clears that key's cache through
 * DeviceConfig and returns the key.
 */
package app.ui.style;

import kotlin.jvm.functions.Function0;

public final class ClearCacheAction implements Function0<String> {
    public final String key;

    public ClearCacheAction(String key) {
        super();
        this.key = key;
    }

    @Override
    public final String invoke() {
        String value = this.key;
        DeviceConfig.clearCache(value);
        return this.key;
    }
}
