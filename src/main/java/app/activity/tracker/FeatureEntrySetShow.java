/*
 * Zero-argument Kotlin function that records through FeatureSwitch.saveShown that the feature
 * named at construction has been shown, then returns Unit.
 */
package app.activity.tracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FeatureEntrySetShow extends Lambda implements Function0 {

    private final String name;

    public final void invokeSetShow() {
        FeatureSwitch.instance.saveShown(this.name);
    }

    @Override
    public Object invoke() {
        invokeSetShow();
        return Unit.INSTANCE;
    }

    FeatureEntrySetShow(String name) {
        super(0);
        this.name = name;
    }
}
