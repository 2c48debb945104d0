package com.quaralia.app.impl;


/**
 * Contract of the Download page: what its view asks of the presenter (DownloadPresenter).
 */
public interface IDownload {

    interface IPresenter {

        void onDestroy();

        void openFile();

        void pause();

        void reStart();

        void start();

        void transpondFile();
    }
}
