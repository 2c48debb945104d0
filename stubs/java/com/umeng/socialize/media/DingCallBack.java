/* Stand-in for the share SDK's DingTalk callback activity (vendor-only, not served): the base class
   that the app's ddshare.DDShareActivity extends. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * DingTalk starts the app's DDShareActivity with the result of a share. With no DingTalk SDK to
 * hand the result to, this keeps the intent it was started with and closes, so control goes
 * straight back to the screen that started the share.
 */
public class DingCallBack extends Activity {

    /** The last callback intent received. */
    public Intent callbackIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        callbackIntent = intent;
        finish();
    }
}
