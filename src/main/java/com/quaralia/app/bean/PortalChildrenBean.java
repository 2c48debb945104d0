package com.quaralia.app.bean;

import android.content.res.Resources;

import java.io.Serializable;

/**
 * One workbench portal: its guid and name, its icon and background, and the spacing of its cards
 * (cardspace between two cards, firstcardtop above the first one, both in dp).
 */
public class PortalChildrenBean implements Serializable {

    public String portalguid;
    public String portalname;
    public String iconimgurl;
    public String backgroundimgurl;
    public int cardspace;
    public int firstcardtop;

    public String getPortalguid() {
        return portalguid;
    }

    public String getPortalname() {
        return portalname;
    }

    public String getIconimgurl() {
        return iconimgurl;
    }

    public String getBackgroundimgurl() {
        return backgroundimgurl;
    }

    private static int px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Space between two cards, in pixels. */
    public int getCardSpace() {
        return px(cardspace);
    }

    /** Space above the first card, in pixels. */
    public int getFirstCardTop() {
        return px(firstcardtop);
    }
}
