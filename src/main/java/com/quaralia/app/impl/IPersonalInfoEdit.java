package com.quaralia.app.impl;

/**
 * The edit page of one field of the user's own info (PersonalInfoEditActivity): its presenter, created by
 * name ("PersonalInfoEditPresenter").
 */
public interface IPersonalInfoEdit {

    interface IPersenter {
        void start();

        void onDestroy();

        /** Saves the field's new value. */
        void save(String text);
    }
}
