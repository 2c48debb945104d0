/*
 * Lambda returning the AppletViewModel class object each time it is invoked.
 */
package com.quaralia.ec.view

import app.applet.AppletViewModel

internal val AppletViewModelClass = { AppletViewModel::class.java }
