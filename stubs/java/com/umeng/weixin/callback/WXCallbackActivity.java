/* Stand-in for the share SDK's WeChat callback activity (vendor-only, not served): the base class that
   the app's WXEntryActivity extends. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UMeng share SDK's WeChat callback activity (the SDK is not served by any
 * registry). WeChat starts the app's wxapi.WXEntryActivity with the result of a share or sign-in;
 * with no WeChat SDK to hand the result to, this keeps the intent it was started with and closes,
 * so control goes straight back to the screen that started the share.
 */
public class WXCallbackActivity extends Activity {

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
