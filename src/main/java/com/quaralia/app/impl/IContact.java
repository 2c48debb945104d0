package com.quaralia.app.impl;

import java.util.Map;

/**
 * Contract of the Contact page: what its view asks of the presenter (ContactPresenter).
 */
public interface IContact {

    interface IPresenter {

        void initData();

        void locate2OU(Map<String, String> map);

        boolean locate2ParentOU();

        void onDestroy();

        void updateData();

        void updateRecent();

        void refreshMyOu();

        void start();

        void longClickRecentContact(final int position);

        int getType();
    }
}
