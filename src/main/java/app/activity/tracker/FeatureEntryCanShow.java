/*
 * Zero-argument Kotlin function that, when invoked, asks FeatureSwitch whether the feature named
 * at construction can still be shown, returning the answer boxed as an Object.
 */
package app.activity.tracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FeatureEntryCanShow extends Lambda implements Function0 {

    private final String name;

    public final boolean invokeCanShow() {
        return FeatureSwitch.instance.isShowable(this.name);
    }

    @Override
    public Object invoke() {
        return invokeCanShow();
    }

    FeatureEntryCanShow(String name) {
        super(0);
        this.name = name;
    }
}
