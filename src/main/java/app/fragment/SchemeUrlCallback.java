/*
 * Runs after a successful authorization started in openSchemeUrl: it takes the auth code, merges
 * it with the original params through buildAuthParams and opens the scheme URL with them appended
 * as query parameters.
 */
package app.fragment;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class SchemeUrlCallback extends Lambda implements Function1 {
    public final String schemeUrl;

    public final Map<String, ?> params;

    public SchemeUrlCallback(final String schemeUrl, Map<String, ?> params) {
        super(1);
        this.schemeUrl = schemeUrl;
        this.params = params;
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    /**
     * it is the auth code passed on by AuthResultHandler; a caller param named "authcode" would
     * replace it.
     */
    public final void invoke(@NotNull String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        PageNavigator navigator = PageNavigator.INSTANCE;
        String url = this.schemeUrl;
        navigator.openUrlWithParams(url, navigator.buildAuthParams(url, it, this.params));
    }
}
