package com.qihoo.miniapp.utils;

import app.common.AppGlobals;

/**
 * The application context under the name the mini-app and message code read it by
 * (ContextHolder.context, ContextHolder.application): the same static fields as AppGlobals, which the
 * start-up fills in.
 */
public class ContextHolder extends AppGlobals {
}
