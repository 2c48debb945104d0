/*
 * Callback receiving an activity result's request code, result code and data.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Intent;

public interface IActionResult {
    void onActionResult(int requestCode, int resultCode, Intent data);
}
