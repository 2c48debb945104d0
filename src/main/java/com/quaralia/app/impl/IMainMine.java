package com.quaralia.app.impl;

/**
 * The "me" page (user centre): its presenter, created by name ("MainMinePresenter").
 */
public interface IMainMine {

    interface IPresenter {
        void start();

        void onDestroy();

        /**
         * Switches the user to another unit (ou) of theirs.
         */
        void changeOU(String ouGuid);

        /**
         * Called once the page shows the unit that changeOU switched to.
         */
        void ouChangedSuccess();
    }
}
