package com.quaralia.ui.widget.midevik;

import android.content.Context;

import frame.lib.ui.widget.nav.NavActionListener;

/**
 * The capsule at the top left of an applet page: back (primary) and back to the applet's first
 * page (secondary), in the same two styles as {@link EPTH5NavRightView}.
 */
public class EPTH5NavLeftView extends EPTH5NavRightView {

    public EPTH5NavLeftView(Context context, boolean lightStyle, NavActionListener listener) {
        super(context, lightStyle, listener, android.R.drawable.ic_media_previous, android.R.drawable.ic_menu_revert);
    }
}
