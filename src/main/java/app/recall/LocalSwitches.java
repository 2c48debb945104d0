package app.recall;

/**
 * The local switch levels under the name FeatureSwitches uses: it is {@link RecallSettings}, the one
 * store of levels and settings.
 */
public final class LocalSwitches extends RecallSettings {
    private LocalSwitches() {
    }
}
