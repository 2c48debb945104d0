package com.zallavo.sdk;

import android.content.Context;

/**
 * Holds the application context of the IM SDK for the process it runs in: the app process calls
 * init from KKGlobal.init, the service process from KKService.onCreate.
 */
public class KKInitHelper {

    public static Context appContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }
}
