/*
 * When a schedule add request succeeds, this callback appends its message guid to the
 * ';'-separated list it was given and stores the result under REMIND_MESSAGE_GUID_LIST. Failures
 * are ignored.
 */
package app.home2

import android.text.TextUtils
import app.ui.style.AppConfig2
import app.net.api.ApiCallback
import com.google.gson.JsonObject

/**
 * 同步添加回调
 */
@Suppress("UnusedPrivateMember", "MemberVisibilityCanBePrivate")
class AddEventCallback(private val guidStr: String, private val messageGuid: String) : ApiCallback<JsonObject> {

    override fun onResponse(result: JsonObject?) {
        // An empty prior list stores the guid alone, so the value never starts with ';'.
        if (!TextUtils.isEmpty(guidStr)) {
            AppConfig2.PreferenceStore.put(
                CalendarRemindManager.REMIND_MESSAGE_GUID_LIST,
                "$guidStr;$messageGuid",
            )
        } else {
            AppConfig2.PreferenceStore.put(
                CalendarRemindManager.REMIND_MESSAGE_GUID_LIST,
                messageGuid,
            )
        }
    }

    override fun onFailure(errNode: Int, errString: String?, resultData: JsonObject?) {
    }
}
