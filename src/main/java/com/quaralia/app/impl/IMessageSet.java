package com.quaralia.app.impl;

/**
 * Contract of the settings page of one message type (MessageSetActivity): pin it, mute it, mark
 * its messages read, clear its history.
 */
public interface IMessageSet {
    interface IPresenter {
        void start();

        void setTopOrNot(boolean isTop);

        void setNoDisturb(boolean isNoDisturb);

        void ignoreAll();

        void delete();

        void onDestroy();
    }
}
