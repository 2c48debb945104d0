package com.quaralia.app.presenter;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.service.PhoneService;

/**
 * The caller-ID presenter that AppReceiver creates (by name, through ModuleFactory) for the phone's call state:
 * tells PhoneService the new state. The customisation's EpointComingCallPresenter also looks the caller up.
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
        Intent intent = new Intent(context, PhoneService.class);
        intent.putExtra("phoneState", state);
        context.startService(intent);
    }
}
