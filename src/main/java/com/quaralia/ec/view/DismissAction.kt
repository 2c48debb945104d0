package com.quaralia.ec.view

import framework.lib.applet.ui.widget.dialog.common.CommonDialog

/**
 * Shared callback that only closes the dialog and triggers no retry.
 */
internal val DismissAction = { it: CommonDialog -> it.dismiss() }
