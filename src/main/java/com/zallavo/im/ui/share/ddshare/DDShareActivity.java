/*
 * Adds nothing of its own; everything it does is inherited from DingCallBack.
 */
package com.zallavo.im.ui.share.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {

}
