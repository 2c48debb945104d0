package com.quaralia.app.presenter;

import android.content.Context;

import com.quaralia.app.service.PhoneService;

/**
 * Caller display of incoming phone calls: the phone-state receiver hands each call state and
 * number here; the state and the number go to {@link PhoneService}, which shows the number over
 * other apps while the phone rings. The customised presenter shows the caller's name and
 * department found in the synced organisation instead.
 */
public class ComingCallPresenter {

    private final Context context;

    public ComingCallPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        PhoneService.start(context, incomingNumber, state);
    }
}
