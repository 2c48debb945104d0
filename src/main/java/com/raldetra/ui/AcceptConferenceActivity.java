/*
 * Shows the incoming-conference screen. startAcceptConference marks the controller's accept state
 * stopped and passes this class to the activity tracker through pushActivity. launch starts the
 * screen with fade animations, and onCreate marks the accept state started. Back presses are
 * swallowed, and volume keys go to the key listener manager before normal key handling.
 */
package com.raldetra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quaralia.ccim.R;

import app.conference2.ConferenceController;
import app.keyevent.KeyListenerManager;

public class AcceptConferenceActivity extends ConferenceBaseActivity {
    public static void startAcceptConference() {
        ConferenceController.setAcceptStopped();
        ConferenceBaseActivity.pushActivity(AcceptConferenceActivity.class);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AcceptConferenceActivity.class);
        intent.putExtra("start_enterAnim", android.R.anim.fade_in);
        intent.putExtra("start_exitAnim", android.R.anim.fade_out);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConferenceController.setAcceptStarted();
        setContentView(R.layout.activity_accept_conference);
        hideTitleBar();
    }

    @Override
    public void onBackPressed() {
        //挡住 返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The code is read from the event rather than the parameter. Only volume up and volume
        // down are forwarded, and every key still reaches the superclass.
        final int keyCode1 = event.getKeyCode();
        if (keyCode1 == KeyEvent.KEYCODE_VOLUME_UP || keyCode1 == KeyEvent.KEYCODE_VOLUME_DOWN) {
            KeyListenerManager.getInstance().dispatchKeyCode(keyCode1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
