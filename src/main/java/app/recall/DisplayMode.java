/*
 * Maps a stored int to a display mode by ordinal and reports whether that mode means the item is
 * shown.
 */
package app.recall;

public enum DisplayMode {
    HIDE, SHOW_LOCAL, FORCE_SHOW, DEFULT_AUTO_SHOW, NO_VALUE;

    /**
     * Values above 4 fall back to SHOW_LOCAL, so 9 gives SHOW_LOCAL and 3 gives DEFULT_AUTO_SHOW.
     * A negative value throws ArrayIndexOutOfBoundsException.
     */
    public static DisplayMode formValue(int value) {
        if (value > values().length - 1) {
            return SHOW_LOCAL;
        }
        return DisplayMode.values()[value];
    }

    /**
     * False only for HIDE and DEFULT_AUTO_SHOW.
     */
    public boolean shouldShow() {
        return isShowLocal() || isForced() || isNoValue();
    }

    public boolean isShowLocal() {
        return this == SHOW_LOCAL;
    }

    public boolean isForced() {
        return this == FORCE_SHOW;
    }

    public boolean isNoValue() {
        return this == NO_VALUE;
    }

    public boolean isAlwaysShow() {
        return this == FORCE_SHOW;
    }

    public boolean isHidden() {
        return this == HIDE;
    }

}
