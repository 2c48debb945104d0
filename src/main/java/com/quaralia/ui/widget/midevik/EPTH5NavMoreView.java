package com.quaralia.ui.widget.midevik;

import android.content.Context;

import frame.lib.ui.widget.nav.NavActionListener;
import frame.library.ui.widget.callback.NavMoreCallback;

/**
 * The "more" capsule of an offline H5 page: the app detail button and the close button, told to
 * a {@link NavMoreCallback}.
 */
public class EPTH5NavMoreView extends EPTH5NavRightView {

    public EPTH5NavMoreView(Context context, boolean lightStyle, final NavMoreCallback callback) {
        super(context, lightStyle, new NavActionListener() {
            @Override
            public void onPrimaryClick() {
                if (callback != null) {
                    callback.onDetailClick();
                }
            }

            @Override
            public void onSecondaryClick() {
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });
    }
}
