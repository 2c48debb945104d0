/*
 * Gives static access to the single SelfInfoStore instance. The field, the static getter and the
 * Companion getter all return the same object, taken from SelfInfoStore.instance.
 */
package app.manager;

import org.jetbrains.annotations.NotNull;

public final class ObserverHolder {

    public static final Companion Companion = new Companion();

    @NotNull
    public static final SelfInfoStore instance = SelfInfoStore.instance;


    public static final class Companion {

        @NotNull
        public final SelfInfoStore getInstance() {
            return ObserverHolder.getInstance();
        }
    }

    public static final SelfInfoStore getInstance() {
        return instance;
    }

}
