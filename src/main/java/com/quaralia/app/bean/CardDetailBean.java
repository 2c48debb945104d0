package com.quaralia.app.bean;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One card of a workbench portal, as the platform describes it: its kind (cardtype), its head
 * (left title and icon, right title and icon, and the entrance the right corner opens), its look
 * (background colour, corner radius, margins and heights, in dp) and its content (applications,
 * banner pictures, or a web / mini H5 page).
 */
public class CardDetailBean implements ICardBean, Serializable {

    /** Kinds of card (cardtype). */
    public static final String TYPE_APPLICATION = "1";
    public static final String TYPE_BANNER = "2";
    public static final String TYPE_NORMAL_WEB = "3";
    public static final String TYPE_FOLDABLE_WEB = "4";
    public static final String TYPE_CUSTOM_WEB = "5";
    public static final String TYPE_MINI_H5 = "6";

    public String rowguid;
    public String cardguid;
    public String cardname;
    public String cardtype;
    public String contenturl;
    public String minih5;
    public int isclickneedlogin;

    public String lefttitle;
    public String lefticon;
    public String lefttitlecolor;
    public String lefttitlesize;
    public String righttitle;
    public String righticon;
    public String righttitlecolor;
    public String righttitlesize;
    /** What the right corner of the head opens. */
    public String rightminih5;
    public String rightandroid;
    public String righth5;

    public String backgroundcolor;
    public int radius;
    public int marginleft;
    public int marginright;
    public int defaultheight;
    public int maxheight;
    /** Seconds each banner picture shows. */
    public int bannerduring;

    public List<ApplicationBean> applicationlist;
    public List<BannerBean> bannerlist;

    private static int px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public String getId() {
        return rowguid;
    }

    @Override
    public String getTitle() {
        return cardname;
    }

    public String getRowguid() {
        return rowguid;
    }

    public String getCardguid() {
        return cardguid;
    }

    public String getCardname() {
        return cardname;
    }

    public String getContenturl() {
        return contenturl;
    }

    public String getMinih5() {
        return minih5;
    }

    public int getIsclickneedlogin() {
        return isclickneedlogin;
    }

    public String getLefttitle() {
        return lefttitle;
    }

    public String getLefticon() {
        return lefticon;
    }

    public String getLefttitlecolor() {
        return lefttitlecolor;
    }

    public String getLefttitlesize() {
        return lefttitlesize;
    }

    public String getRighttitle() {
        return righttitle;
    }

    public String getRighticon() {
        return righticon;
    }

    public String getRighttitlecolor() {
        return righttitlecolor;
    }

    public String getRighttitlesize() {
        return righttitlesize;
    }

    /** The background colour, white when it is missing or not a colour. */
    public int getBackgroundColor() {
        if (!TextUtils.isEmpty(backgroundcolor)) {
            try {
                return Color.parseColor(backgroundcolor);
            } catch (IllegalArgumentException ignored) {
                // not a colour
            }
        }
        return Color.WHITE;
    }

    /** Corner radius in pixels. */
    public float getRadius_2() {
        return px(radius);
    }

    public int getMarginLeft() {
        return px(marginleft);
    }

    public int getMarginRight() {
        return px(marginright);
    }

    public int getDefaultHeightPxValue() {
        return px(defaultheight);
    }

    public int getMaxHeightPxValue() {
        return px(maxheight);
    }

    public int getBannerduring() {
        return bannerduring;
    }

    public List<ApplicationBean> getApplicationlist() {
        return applicationlist;
    }

    public void setApplicationlist(List<ApplicationBean> applicationlist) {
        this.applicationlist = applicationlist;
    }

    public List<BannerBean> getBannerlist() {
        return bannerlist;
    }

    public boolean isApplicationCard() {
        return TYPE_APPLICATION.equals(cardtype);
    }

    public boolean isBannerCard() {
        return TYPE_BANNER.equals(cardtype);
    }

    public boolean isNormalWebCard() {
        return TYPE_NORMAL_WEB.equals(cardtype);
    }

    public boolean isFoldableWebCard() {
        return TYPE_FOLDABLE_WEB.equals(cardtype);
    }

    public boolean isCustomWebCard() {
        return TYPE_CUSTOM_WEB.equals(cardtype);
    }

    public boolean isMiniH5Card() {
        return TYPE_MINI_H5.equals(cardtype);
    }

    public RightCornerEntrance getRightCornerEntrance() {
        return new RightCornerEntrance(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof CardDetailBean && TextUtils.equals(rowguid, ((CardDetailBean) o).rowguid);
    }

    @Override
    public int hashCode() {
        return rowguid == null ? 0 : rowguid.hashCode();
    }

    /** The entrance that the right corner of a card's head opens. */
    public static class RightCornerEntrance implements Entrance {
        private final CardDetailBean card;

        public RightCornerEntrance(CardDetailBean card) {
            this.card = card;
        }

        @Override
        public String getTitle() {
            return card.righttitle;
        }

        @Override
        public String getEntranceType() {
            return card.cardtype;
        }

        @Override
        public String getGuid() {
            return card.cardguid;
        }

        @Override
        public String getAndroidEntrance() {
            return card.rightandroid;
        }

        @Override
        public String getEPH5Entrance() {
            return card.rightminih5;
        }

        @Override
        public String getH5Entrance() {
            return card.righth5;
        }

        @Override
        public boolean hasH5Entrance() {
            return !TextUtils.isEmpty(card.righth5);
        }

        @Override
        public boolean hasEPH5Entrance() {
            return !TextUtils.isEmpty(card.rightminih5);
        }

        @Override
        public boolean hasAndroidEntrance() {
            return !TextUtils.isEmpty(card.rightandroid);
        }
    }
}
