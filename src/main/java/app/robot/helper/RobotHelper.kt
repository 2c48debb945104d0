package app.robot.helper

import app.auth.network.RxTransformers
import app.common.PreferenceStore
import app.home2.RankSubscriber
import app.net.api.ApiRequests
import app.provider.ServiceLocator
import app.remote.api.AppApiService
import app.remote.api.AppCenterApi
import com.google.gson.JsonObject
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * What the voice assistant keeps from the rest of the app: the unread counts of the message
 * centre (which its "my messages" answer reads under robot_mail_count, robot_todo_count and
 * robot_msg_count), the application rank list of a portal, and its two voice switches.
 */
object RobotHelper {

    /** countMessagesAsync's sources: the whole message centre, its notices, its chats. */
    const val SOURCE_ALL = 0
    const val SOURCE_NOTICE = 1
    const val SOURCE_IM = 2

    const val MAIL_COUNT_KEY = "robot_mail_count"
    const val TODO_COUNT_KEY = "robot_todo_count"
    const val MSG_COUNT_KEY = "robot_msg_count"
    const val GLOBAL_VOICE_KEY = "robot_voice_global_control"
    const val USER_VOICE_KEY = "robot_voice_user_control"

    private val htmlTag = Regex("<\\s*/?\\s*[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;")

    fun containsHtml(text: String?): Boolean = text != null && htmlTag.containsMatchIn(text)

    /**
     * Loads the application rank list of the portal; [RankSubscriber] keeps the applications and
     * tells of the ones added since the last load.
     */
    fun fetchRankList(portalGuid: String) {
        val commonInfo = ServiceLocator.getService(ICommonInfoProvider::class.java)
        val service = ApiRequests.getLocal<AppApiService>(AppCenterApi.getPlatformAppCenterUrl(), AppApiService::class.java) ?: return
        val params = JsonObject()
        params.addProperty("portalcardguid", "")
        params.addProperty("appcenterversion", "8.2.0")
        params.addProperty("portalguid", portalGuid)
        service.getApplicationList(params.toString())
            .compose(RxTransformers.defaultTransformer())
            .subscribe(RankSubscriber(commonInfo.userInfo.optString("loginid")))
    }

    /**
     * Counts the unread messages of a message-centre list off the main thread: chat rows
     * (emsgType 1) give the unread chat messages, notice rows of a mail or to-do kind the unread
     * mails and to-dos. Only the counts of [source]'s kind are written.
     */
    fun countMessagesAsync(messages: ArrayList<BaseMessageBean>?, source: Int) {
        if (messages == null) {
            return
        }
        val rows = ArrayList(messages)
        Observable.fromCallable {
            var mail = 0
            var todo = 0
            var chat = 0
            for (row in rows) {
                val unread = row.tips.toIntOrNull() ?: 0
                if (row.emsgType == 1) {
                    chat += unread
                } else if (row.typeName.contains("邮件")) {
                    mail += unread
                } else if (row.typeName.contains("待办")) {
                    todo += unread
                }
            }
            if (source != SOURCE_IM) {
                PreferenceStore.put(MAIL_COUNT_KEY, mail.toString())
                PreferenceStore.put(TODO_COUNT_KEY, todo.toString())
            }
            if (source != SOURCE_NOTICE) {
                PreferenceStore.put(MSG_COUNT_KEY, chat.toString())
            }
            rows.size
        }.subscribeOn(Schedulers.computation())
            .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * {"globalControl", "userControl"}: the assistant speaks only while both are "1"; each is on
     * until it is set to "0".
     */
    fun getVoiceSettings(): JsonObject {
        val settings = JsonObject()
        settings.addProperty("globalControl", PreferenceStore.get(GLOBAL_VOICE_KEY).ifEmpty { "1" })
        settings.addProperty("userControl", PreferenceStore.get(USER_VOICE_KEY).ifEmpty { "1" })
        return settings
    }

    /** The user's own voice switch, "1" on or "0" off. */
    fun setVoiceControl(status: String) {
        PreferenceStore.put(USER_VOICE_KEY, status)
    }
}
