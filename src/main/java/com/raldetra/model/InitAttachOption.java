/*
 * Lazily created shared holder of attach options. It holds the audio-only flag, a context that
 * defaults to the application context, and the autosubscribe, mixed and screen-share flags.
 * getDefult creates the instance on first call without locking, and ConferenceUser.createDefult
 * reads isAudio from it.
 */
package com.raldetra.model;

import android.content.Context;

import app.common.AppGlobals;

public class InitAttachOption {
    public static InitAttachOption instance;
    public boolean isAudio = false;


    /**
     * Read from AppGlobals.appContext when the instance is built, so it holds whatever that field
     * contained at that moment.
     */
    public Context context = AppGlobals.appContext;
    public boolean autosubscribe=true;
    public boolean isMixed=false;


    public boolean isShareScreen;

    public static InitAttachOption getDefult() {
        if (instance == null) {
            instance = new InitAttachOption();
        }
        return instance;
    }



    public Context getContext() {
        return context;
    }

    public InitAttachOption setContext(Context context) {
        this.context = context;
        return this;
    }

    public boolean isAutosubscribe() {
        return autosubscribe;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isMixed() {
        return isMixed;
    }

    public void setMixed(boolean mixed) {
        isMixed = mixed;
    }

    public boolean isShareScreen() {
        return isShareScreen;
    }

    public void setShareScreen(boolean shareScreen) {
        isShareScreen = shareScreen;
    }



}
