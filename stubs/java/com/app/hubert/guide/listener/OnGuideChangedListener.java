package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

/**
 * Stand-in (NewbieGuide library): told when a guide appears and when it is closed.
 */
public interface OnGuideChangedListener {

    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
