package app.helper

import app.cloud.service.CloudService
import com.zallavo.im.manager.ChatPluginManager
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.misc.model.Metadata

/*
 * Usage events: each action the user takes is reported to the IM core by its Metadata code.
 */

private fun report(code: String) {
    KKClient.getService(CloudService::class.java)?.reportData(code)
}

fun reportSearch() = report(Metadata.NavigationBarSearch)

fun reportAddContacts() = report(Metadata.NavigationBarAddContacts)

// the "create" entries of the navigation bar: a task or a schedule, by the plug-in's app id
fun reportCreateNav(appId: Long) {
    if (appId == ChatPluginManager.SCHEDULE_APP_ID) {
        report(Metadata.NavigationBarCreateSchedule)
    } else if (appId.toString() == ChatPluginManager.TASK_APP_ID) {
        report(Metadata.NavigationBarCreateTask)
    }
}

fun reportTask(appId: Long) {
    if (appId.toString() == ChatPluginManager.TASK_APP_ID) {
        report(Metadata.AppCenterEnterTask)
    }
}

fun reportTransTask(appId: Long) {
    if (appId.toString() == ChatPluginManager.TASK_APP_ID) {
        report(Metadata.ChatMessageTranstoTask)
    } else if (appId == ChatPluginManager.SCHEDULE_APP_ID) {
        report(Metadata.ChatCreateToDo)
    }
}

fun reportSchedule() = report(Metadata.ScheduleCreateSchedule)

fun reportNewSchedule() = report(Metadata.CreateNewScheduleViaMyScheduleList)

fun reportMemberSchedule() = report(Metadata.ScheduleAddAMemberSchedule)

fun reportMoments() = report(Metadata.MomentsPublish)

@Suppress("UNUSED_PARAMETER")
fun reportForward(msgType: Int, chatId: Long) = report(Metadata.ChatMessageForward)

@Suppress("UNUSED_PARAMETER")
fun reportMessageType(msgType: Int) = report(Metadata.MessageCenterPressSend)

// plus-panel actions: a call or a meeting counts as a call
fun reportAction(tag: String?) {
    when (tag) {
        "force_call", "video", "Conference" -> report(Metadata.ChatSendCalls)
    }
}

/** The same reports for Kotlin callers that name an object. */
object EventReporter {
    @JvmStatic
    fun reportForward(msgType: Short, chatId: Long) = app.helper.reportForward(msgType.toInt(), chatId)
}
