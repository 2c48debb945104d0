package com.quaralia.app.widget.chooseperson.impl;

/**
 * Contract of the person chooser's main page (ChooseMainFragment): the entries to the
 * organisation, departments and groups, and the recent contacts below them.
 */
public interface IChooseMainModule {

    interface IPresenter {

        /** Loads the recent contacts and hands them to the page as one department (showOu). */
        void start();

        void requestRecentContact();

        /** Fills in the sequence ids (IM ids) of the listed people, ";"-separated guids. */
        void requestSequenceId(String userguids);

        void onDestroy();
    }
}
