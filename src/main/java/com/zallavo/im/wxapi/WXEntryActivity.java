/*
 * Receives WeChat callbacks, relying entirely on the inherited Umeng callback activity.
 */
package com.zallavo.im.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
