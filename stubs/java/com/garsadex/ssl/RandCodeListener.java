/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry; a VPN gateway and tunnel are not
 * rebuilt): the picture of a graphic code.
 */
package com.garsadex.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {
    void onShowRandCode(Drawable randCode);
}
