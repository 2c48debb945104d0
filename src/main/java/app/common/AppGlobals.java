package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

@SuppressLint("StaticFieldLeak")
public class AppGlobals
{

    /**
     * volatile so a value written on one thread is visible on others. Both fields are null until
     * assigned.
     */
    public static volatile Context appContext;

    public static volatile Application application;
}
