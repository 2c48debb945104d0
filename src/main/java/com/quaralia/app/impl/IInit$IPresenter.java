/*
 * Contract for the launch screen: start and teardown, launch picture file, skip action, hot start,
 * full-screen flag and privacy prompt.
 */
package com.quaralia.app.impl;

import app.home.contract.Startable;

import java.io.File;

public interface IInit$IPresenter {

    void start();

    void onDestroy();

    File getLanuchPicFile();

    void clickOnJump();

    void appHotStart();

    boolean getIsFull();

    void showPrivacy(Startable frag, String privacyUrl, String privacyText2);

}
