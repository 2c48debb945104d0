package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quaralia.ui.widget.DrawableText;

/**
 * Contract of the ContactDetail page: what its view asks of the presenter (EpointContactDetailPresenter).
 */
public interface IContactDetail {

    interface IPresenter {

        void addShortcutMenu(LinearLayout infoContainer);

        void addUserInfo(DrawableText tv_user_name, DrawableText tv_title, ImageView photo, TextView headimg, LinearLayout infoContainer);

        boolean finishPage();

        String getHeadUrl();

        void onDestroy();

        void start();
    }
}
