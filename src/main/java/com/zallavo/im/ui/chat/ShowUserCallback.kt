/*
 * ContactViewModel subclass whose showUser override checks the watermark feature switch whenever
 * it is given user info.
 */
package com.zallavo.im.ui.chat

import app.chat.model.ContactViewModel
import app.recall.FeatureSwitches
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo

class ShowUserCallback : ContactViewModel() {
    override fun showUser(info: KKUserInfo) {
        if (FeatureSwitches.isWaterMarkEnabled()) {
        }
    }
}
