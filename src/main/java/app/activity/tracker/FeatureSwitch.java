/*
 * Decides whether a one-time feature hint may be shown, using a global boolean preference keyed by
 * the feature name. getFeature builds a FeatureEntry whose canShow is true until setShow has
 * stored true under that key, after which canShow returns false.
 */
package app.activity.tracker;

import com.zallavo.util.PreferenceManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * 管理首次使用提示的逻辑
 */
public final class FeatureSwitch {

    public static final FeatureSwitch instance = new FeatureSwitch();

    public static class FeatureBase {
        /**
         * The name is not kept here; it reaches the preference only through the two actions.
         */
        public FeatureBase(@NotNull String name, @NotNull final Function0<Boolean> canshow, @NotNull final Function0<Unit> setShow) {
            this.canShowAction = canshow;
            this.setShowAction = setShow;
        }

        @NotNull
        public Function0<Boolean> canShowAction;
        @NotNull
        public Function0<Unit> setShowAction;

        public final boolean canShow() {
            return canShowAction.invoke();
        }

        public final void setShow() {
            setShowAction.invoke();
        }
    }

    public static final class FeatureEntry extends FeatureBase {
        public FeatureEntry(@NotNull final String name) {
            super(name,
                    new FeatureEntryCanShow(name),
                    new FeatureEntrySetShow(name));
        }
    }

    @NotNull
    public final FeatureBase getFeature(@NotNull String name) {
        // A new entry is built on each call, so entries for the same name share state only through
        // the stored preference.
        return createEntry(name).getSecond();
    }

    @NotNull
    public final Pair<String, FeatureEntry> createEntry(@NotNull String name) {
        return new Pair<>(name, new FeatureEntry(name));
    }

    public final boolean isShowable(final String name) {
        // A missing key reads as false, so a feature that was never shown is showable.
        return !PreferenceManager.getGlobal(name, false);
    }

    public final void saveShown(final String name) {
        PreferenceManager.saveGlobal(name, true);
    }

}
