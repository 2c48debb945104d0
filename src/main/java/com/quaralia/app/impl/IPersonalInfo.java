package com.quaralia.app.impl;

import android.widget.LinearLayout;

import java.util.Map;

/**
 * The user's own info page (PersonalInfoActivity): its presenter, created by name ("PersonalInfoPresenter").
 */
public interface IPersonalInfo {

    interface IPresenter {
        void start();

        void onDestroy();

        /** The value as the page shows it, its middle hidden (a mobile number). */
        String getEntryptInfo(String info);

        /** Lays out the page's editable rows with the values of dataMap (null: no values yet). */
        void addUserInfo(LinearLayout infoLayout, Map<String, String> dataMap);

        /** Uploads the picture at this path as the user's avatar. */
        void updatePhoto(String photoPath);

        /** Shows a row's value saved on the edit page. */
        void updateInfo(LinearLayout infoLayout, String key, String value);
    }
}
