package com.trycatch.mysnackbar;

import android.graphics.Color;

/**
 * Stand-in for the mysnackbar library's prompt themes (the library is not served by any registry):
 * the background colour a TSnackbar takes for a success, a failure or a warning.
 */
public enum Prompt {
    SUCCESS(Color.parseColor("#FF4CAF50")),
    ERROR(Color.parseColor("#FFF44336")),
    WARNING(Color.parseColor("#FFFF9800"));

    public final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
