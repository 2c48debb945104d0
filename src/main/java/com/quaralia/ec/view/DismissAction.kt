/*
 * Dialog action that only dismisses the CommonDialog it receives.
 */
package com.quaralia.ec.view

import app.dialog2.CommonDialog

internal val DismissAction = { it: CommonDialog -> it.dismiss() }
