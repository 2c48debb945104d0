/*
 * Opens a running conference in two steps. launch or launchWithOptions starts this activity in a
 * new task, optionally storing a ConferenceDraft in ObjectHolder and passing only its key as the
 * "options_key" extra. onCreate then marks the conference started and at once starts
 * TmpConferenceActivity, forwarding that key, and that activity hosts the conference fragment.
 * onDestroy marks the conference stopped, so this activity's lifetime brackets the controller's
 * conference state.
 */
package com.raldetra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ccim.R;

import app.conference.ConferenceDraft;
import app.common.ObjectHolder;
import app.conference2.ConferenceController;

public class ConferenceActivity extends ConferenceBaseActivity {

    public static void startConference() {
        // The tracker is called for the temporary screen first, then for this class.
        TmpConferenceActivity.startTmpConference();
        ConferenceBaseActivity.pushActivity(ConferenceActivity.class);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ConferenceActivity.class);
        // NEW_TASK lets a Context that is not an activity, such as a service or the application
        // context, start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start_enterAnim", android.R.anim.fade_in);
        intent.putExtra("start_exitAnim", android.R.anim.fade_out);
        return intent;
    }

    public static void launch(Context context) {
        launchWithOptions(context, null);
    }

    public static void launchWithOptions(Context context, ConferenceDraft draft) {
        Intent intent = createIntent(context);
        if (draft != null) {
            // Only the generated key travels in the Intent. With a null draft no extra is added,
            // and onCreate then forwards null.
            String key = ObjectHolder.getInstance().putAndGenerateKey(draft);
            intent.putExtra("options_key", key);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        setContentView(R.layout.activity_back_conference);
        ConferenceController.setConferenceStarted();
        Intent intent = new Intent(this, TmpConferenceActivity.class);
        // Forwards the key exactly as received, null included.
        intent.putExtra("options_key", getIntent().getStringExtra("options_key"));
        intent.putExtra("start_enterAnim", android.R.anim.fade_in);
        intent.putExtra("start_exitAnim", android.R.anim.fade_out);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConferenceController.setConferenceStopped();
    }


}
