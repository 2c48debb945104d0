package app.auth5;

/**
 * Where a licence stands in LicenseManager: nothing to do, to be checked with the licence server,
 * or to be locked. Saved by ordinal, so the order stays.
 */
public enum CheckMode {
    NOTHING, CHECK, LOCK
}
