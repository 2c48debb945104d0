/*
 * Memoises the "empversion" preference as an int, with -1 meaning not yet known.
 */
package app.auth;

import app.common.PreferenceStore;
import app.common.util.NumberUtils;

import org.jetbrains.annotations.NotNull;

public final class EmpVersionCache {

    @NotNull
    public static final EmpVersionCache instance = new EmpVersionCache();

    public static int cachedEmpVersion = -1;

    public final int getEmpVersion() {
        int empVersion = cachedEmpVersion;
        // A missing or unparsable preference also yields -1, so the preference is read again on
        // every call until a real value appears.
        if (empVersion == -1) {
            empVersion = NumberUtils.toIntOrDefault(PreferenceStore.instance.getString("empversion"), -1);
            cachedEmpVersion = empVersion;
        }
        return empVersion;
    }

    /**
     * Only the in-memory copy changes and the preference is not written. Passing -1 forces the
     * next get to read the preference again.
     */
    public final void setEmpVersion(int value) {
        cachedEmpVersion = value;
    }
}
