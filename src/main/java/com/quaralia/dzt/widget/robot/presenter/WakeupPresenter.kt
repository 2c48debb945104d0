/*
 * Runs a voice assistant page: start builds an Android text-to-speech engine and a speech
 * recognizer, each finished phrase is split into tokens with Jieba, and parseCommandKey matches
 * those tokens against a JSON table of regex commands. dealLocalCommand then acts on the matched
 * key: opening a workspace, built-in or installed app, searching through the SearchApi model,
 * calling a contact, checking in, asking the model for a reply, or closing the activity. Replies
 * reach the screen as Answer or Question objects through view.onDataLoaded and are voiced through
 * speak. The command table is a built-in JSON string unless robot_data_json gives a commandUrl,
 * whose downloaded text then replaces remoteCommandStr. start has to run before recognition or
 * speech, and onDestroy nulls voice, view and model so later calls through those fields become
 * no-ops.
 */
package com.quaralia.dzt.widget.robot.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.ui.style.AppConfig2 as AppConfig
import app.image.util.CommonUtils
import app.common.PreferenceStore as LocalKVUtil
import app.home2.NetworkUtil
import app.common.util.NumberUtils
import app.fragment.PageNavigator
import app.midevik.shortcut.ModuleRouter
import app.log.LogFormatter
import app.log.LogTags
import app.provider.ServiceLocator
import app.router2.Router
import app.base.page.PageControl
import app.home2.RouteKeys
import search.model.Answer
import search.model.Question
import search.model.QuestionMode
import search.model.SearchResult
import app.search.api.SearchApi
import app.search.api.SearchView
import app.robot.helper.RobotHelper
import app.valvirio.search.SearchRepository
import app.speech.SpeechRecognizerHelper
import app.robot.voice.engine.SpeechListener
import app.robot.voice.engine.VoiceRecognizer
import com.qihoo.miniapp.utils.ListUtils
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.dzt.widget.robot.impl.`IWakeup$IPresenter`
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.valvirio.epoint.oa.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jackmego.com.jieba_android.JiebaSegmenter
import framework.mobile.base.rx.observer.RequestCallback
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Registering itself as the TextToSpeech.OnInitListener means the engine created in start reports
 * readiness through onInit on this same object, which then finishes configuring the engine or
 * discards it.
 */
open class WakeupPresenter(control: PageControl, view: SearchView) :
    `IWakeup$IPresenter`, TextToSpeech.OnInitListener {
    /**
     * Receives every Question, Answer and page index change; onDestroy nulls it, after which all
     * view?. calls are skipped.
     */
    var view: SearchView? = null
    /**
     * Supplies the context and activity for speech, recognition, routing and finishing; unlike
     * view and model it is never cleared.
     */
    var control: PageControl? = null
    /**
     * Backend access for the app list and all searches; built from control in init and nulled in
     * onDestroy, so requests issued after that are silently dropped.
     */
    var model: SearchApi? = null

    /**
     * Created once in start; onInit shuts it down and sets it back to null when the engine fails
     * or lacks Chinese, after which speak still logs text but produces no audio.
     */
    var voice: TextToSpeech? = null
    /**
     * Replaced on every start call, the previous instance being cancelled and released first.
     */
    var speechManager: VoiceRecognizer? = null

    /**
     * Preference key for the small-talk table read by tryRemoteCommand; when that preference is
     * empty the built-in table inside tryRemoteCommand is used instead.
     */
    val REMOTE_ROBOT_COMMAND = "remote_robot_command_config"
    /**
     * Raw JSON text of the command table; parseCommandKey reads it on every command and falls back
     * to its own built-in copy while it is still empty.
     */
    var remoteCommandStr = ""
    /**
     * Parsed small-talk entries, each a map holding action and reply phrase lists; it is filled
     * only while empty, so a later change to the stored table does not reach an instance that has
     * already parsed it.
     */
    var remoteCommand: MutableList<MutableMap<String, ArrayList<String>>> = ArrayList()

    /**
     * Icon resources for result rows; generateSearchResultBean reads these keys with !!, so
     * renaming or dropping one makes those lookups throw.
     */
    val iconMap = hashMapOf(
        "newmail" to R.mipmap.ic_oa_robot_email,
        "waithandle" to R.mipmap.ic_oa_robot_handle,
        "notification" to R.mipmap.ic_oa_robot_notification
    )

    /**
     * Only stores the collaborators and builds the repository; no engine or recognizer exists
     * until start is called.
     */
    init {
        this.view = view
        this.control = control
        model = SearchRepository(control)
    }

    /**
     * Prepares audio in and out and may be called again: it reuses the same TTS engine, always
     * builds a fresh recognizer, and refreshes the command table each time.
     */
    override fun start() {
        if (voice == null) {
            // The engine initializes asynchronously; until onInit reports success, language, rate
            // and pitch are not yet set.
            voice = TextToSpeech(control?.context, this)
            // The attached listener has only empty callbacks, so utterance progress does not drive
            // any state here.
            voice?.setOnUtteranceProgressListener(TtsProgressListener())
        }
        // Cancelling and releasing the old recognizer before replacing it keeps a previous
        // instance from still delivering callbacks alongside the new one.
        speechManager?.cancel()
        speechManager?.release()
        // Page index 1 is shown while the user is speaking, and index 2 once speech ends or
        // recognition fails.
        speechManager = SpeechRecognizerHelper(object : SpeechListener {
            override fun onBeginOfSpeech() {
                view?.showPageIndex(1)
            }

            override fun onEndOfSpeech() {
                view?.showPageIndex(2)
            }

            // An error returns the page to index 2 just as a normal end would, and the
            // recognizer's own error text becomes the spoken reply.
            override fun onError(error: String) {
                view?.showPageIndex(2)
                speakWithDefaults(error)
            }

            override fun onVolumeChanged(volume: Int) {
            }

            // The recognized text is handed to addUserLogWithDefaults; nothing in this listener
            // calls endRecognize itself.
            override fun onResult(result: String) {
                addUserLogWithDefaults(result)
            }
        })
        // The new recognizer receives its context only here, so this call must stay after
        // construction and before any startRecognize.
        speechManager?.init4(control?.context)
        // Runs last, so the recognizer is already set up while the table is refreshed; a download,
        // if any, completes later on the main thread.
        initCommandStr()
    }

    /**
     * Picks the source of remoteCommandStr. With no robot_data_json stored it installs the
     * built-in table and stops; otherwise it reads commandUrl and, when that is non-empty,
     * downloads the table on an IO thread and swaps it in on the main thread. When robot_data_json
     * exists but has no commandUrl, remoteCommandStr keeps whatever it held, which on a first
     * start is empty, so parseCommandKey falls back to its own built-in copy.
     */
    private fun initCommandStr() {
        val url: String
        if (LocalKVUtil.getString("robot_data_json").isEmpty()) {
            // Built-in command table: each top-level key (open, attend, search, call, exist) holds
            // a regex that must match one whole token, plus a regexlist of named entries whose
            // name becomes the command content. The same text is repeated in parseCommandKey, so
            // an edit here alone leaves the fallback there unchanged. Entry order matters, because
            // parseCommandKey takes the first sub-entry that matches.
            remoteCommandStr = "\n" +
                    "{\n" +
                    "\t\"open\": {\n" +
                    "\t\t\"regex\": \"(^打开$)\",\n" +
                    "\t\t\"intention\": 0,\n" +
                    "\t\t\"regexlist\": [{\n" +
                    "\t\t\t\"name\": \"福利账户\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^账户$|^福利$|^账户$|^福利账户$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"个人名片\",\n" +
                    "\t\t\t\"intention\": 1,\n" +
                    "\t\t\t\"subintention\": 1,\n" +
                    "\t\t\t\"regex\": \"(^名片|^我的名片$|^个人名片$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"意见反馈\",\n" +
                    "\t\t\t\"intention\": 4,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^意见$|^反馈$|^意见反馈$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"考勤签到\",\n" +
                    "\t\t\t\"regex\": \"(^签到$|^考勤$|^打卡$|^考情$|^考勤签到$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"分类信息\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^信息$|^分类$|^分类信息$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"门禁管理\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^门禁$|^门禁管理$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"通知公告\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^公告$|^通知$|^通知公告$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"验证码\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^验证码$|^验证$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"加班申请\",\n" +
                    "\t\t\t\"regex\": \"(^加班$|^申请$|^加班申请$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"评分助手\",\n" +
                    "\t\t\t\"regex\": \"(^评分$|^评分助手$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"统一会议\",\n" +
                    "\t\t\t\"regex\": \"(^会议$|^统一$|^统一会议$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"评分助手\",\n" +
                    "\t\t\t\"regex\": \"(^评分$|^评分助手$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"帮助中心\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^帮助$|^帮助中心$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"智能客服\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^客服$|^智能客服$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"会议室预定\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^会议室$|^预定$|^会议室预定$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"公务邮件\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^邮件$|^我的邮件$|^公司邮件$|^公务邮件$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"待办事宜\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^代办$|^待办$|^待办事项$|^代办事项$|^待办事宜$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"绩效看板\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^绩效$|^看板$|^绩效看板$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"示例学堂\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^学堂$|^示例学堂$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"移动报销\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^报销$|^移动报销$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"出差计划\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^出差$|^出差计划$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"请假管理\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^请假$|^请假管理$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"工作日志\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^日志$|^工作日志$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"我的日程\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^日程$|^我的日程$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"知识库\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^知识$|^知识库$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"智能巡检\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^巡检$|^智能巡检$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"公共线索\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^线索$|^公共线索$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"按灯查询\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^按灯$|^按灯查询$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"销售服务\",\n" +
                    "\t\t\t\"regex\": \"(^销售$|^销售服务$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"PDCA\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^PDCA$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"数字工厂\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^数字$|^工厂$|^数字工厂$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"智能设备\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^设备$|^智能设备$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"造价收款\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^造价$|^造价收款$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"CRM\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^CRM$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"发票助手\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^发票$|^发票助手$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"加密锁查询\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^加密锁$|^加密锁查询$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"文化论坛\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^文化$|^文化论坛$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"工作论坛\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^工作$|^工作论坛$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"常用工具\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^工具$|^常用工具$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"示例佳缘\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^佳缘$|^示例佳缘$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"车牌查询\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^车牌$|^车牌查询$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"微信\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^微信$|^wechat$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"qq\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^腾讯QQ$|^QQ$|^qq$)\"\n" +
                    "\t\t}]\n" +
                    "\t},\n" +
                    "\t\"attend\": {\n" +
                    "\t\t\"regex\": \"(^打卡$|^考勤$|^签到$|^考情$|^考勤打卡$|^考情打卡$|^打卡考情$|^打卡考勤$|^考勤签到$|^签到考勤$|^考情签到$|^签到考情$|^打卡签到$|^签到打卡$)\",\n" +
                    "\t\t\"intention\": 2,\n" +
                    "\t\t\"subintention\": 0,\n" +
                    "\t\t\"regexlist\": []\n" +
                    "\t},\n" +
                    "\t\"search\": {\n" +
                    "\t\t\"regex\": \"(^查询$|^搜索$|^查找$|^查看$)\",\n" +
                    "\t\t\"intention\": 1,\n" +
                    "\t\t\"regexlist\": [{\n" +
                    "\t\t\t\"name\": \"公务邮件\",\n" +
                    "\t\t\t\"regex\": \"(^邮件$|^我的邮件$|^公司邮件$|^公务邮件$)\",\n" +
                    "\t\t\t\"subintention\": 0\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"分类信息\",\n" +
                    "\t\t\t\"regex\": \"(^分类|^信息$|^分类信息)\",\n" +
                    "\t\t\t\"subintention\": 1\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"待办事宜\",\n" +
                    "\t\t\t\"regex\": \"(^代办$|^待办$|^待办事项$|^代办事项$|^待办事宜$)\",\n" +
                    "\t\t\t\"subintention\": 3\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"通知公告\",\n" +
                    "\t\t\t\"regex\": \"(^公告$|^通知$|^通知公告$)\",\n" +
                    "\t\t\t\"subintention\": 2\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"任务邮件\",\n" +
                    "\t\t\t\"regex\": \"(^任务|^任务邮件$)\",\n" +
                    "\t\t\t\"subintention\": 5\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"发送的邮件\",\n" +
                    "\t\t\t\"regex\": \"(^发送$|^发送的邮件$|^已发送$|^已发送的邮件$)\",\n" +
                    "\t\t\t\"subintention\": 7\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"未读消息\",\n" +
                    "\t\t\t\"regex\": \"(^消息$|^未读消息$)\",\n" +
                    "\t\t\t\"subintention\": 8\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"通讯录\",\n" +
                    "\t\t\t\"regex\": \"(^通讯录$|^联系人$)\",\n" +
                    "\t\t\t\"subintention\": 5\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"我的群聊\",\n" +
                    "\t\t\t\"regex\": \"(^群聊$|^群$|^聊$|^工作群$|^沟通群$|^聊天群$)\",\n" +
                    "\t\t\t\"subintention\": 4\n" +
                    "\t\t}]\n" +
                    "\t},\n" +
                    "\t\"call\": {\n" +
                    "\t\t\"regex\": \"(^打电话$|^呼叫$|^联系$)\",\n" +
                    "\t\t\"regexlist\": [],\n" +
                    "\t\t\"intention\": 3\n" +
                    "\n" +
                    "\t},\n" +
                    "\t\"exist\": {\n" +
                    "\t\t\"regex\": \"(^关闭$|^拜拜$|^再见$|^退出$|^退下$)\",\n" +
                    "\t\t\"regexlist\": []\n" +
                    "\t}\n" +
                    "}\n" +
                    "    "
            // An empty url makes the check below return at once, keeping the built-in table just
            // assigned.
            url = ""
        } else {
            // When robot_data_json is set, it may hold a commandUrl string. A missing key gives
            // an empty url.
            url = JsonParser.parseString(LocalKVUtil.getString("robot_data_json"))
                .asJsonObject["commandUrl"]?.asString ?: ""
        }
        // No download happens without a configured address, so remoteCommandStr keeps its current
        // value.
        if (url.isEmpty()) {
            return
        }
        // 从配置的地址下载指令配置
        Observable.create<String> { emitter ->
            val connection = URL(url).openConnection() as HttpURLConnection
            // Whatever happens while reading, the finally block disconnects; an exception thrown
            // inside Observable.create goes to the observer's onError instead of out of start.
            try {
                connection.requestMethod = "GET"
                // Fetching the input stream performs the request; HttpURLConnection throws here
                // for an HTTP status of 400 or above, which also ends in onError.
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                val builder = StringBuilder()
                reader.use {
                    while (true) {
                        // readLine strips line breaks, so lines are joined with no separator; JSON
                        // structure survives, but text inside a string value that relied on a
                        // newline would be merged.
                        val line = it.readLine() ?: break
                        builder.append(line)
                    }
                }
                // Exactly one value is emitted and the stream is never completed, so the
                // onComplete callback below is not reached.
                emitter.onNext(builder.toString())
            } finally {
                connection.disconnect()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onNext(t: String) {
                    // The downloaded text is stored without checks; it is parsed only when
                    // parseCommandKey next runs, and text that is not a JSON object makes that
                    // parse throw there.
                    remoteCommandStr = t
                }

                override fun onComplete() {
                }

                // A failed download is dropped, leaving remoteCommandStr as it was.
                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Stops listening without releasing the recognizer, so startRecognize can resume on the same
     * instance, and moves the page to index 2 even when no recognizer exists.
     */
    override fun pauseRecognize() {
        if (speechManager != null) {
            speechManager!!.cancel()
        }
        view?.showPageIndex(2)
    }

    /**
     * Silences any utterance still playing before the recognizer starts listening; each step is
     * skipped when start has not yet created its object.
     */
    override fun startRecognize() {
        if (voice != null) {
            voice!!.stop()
        }
        if (speechManager != null) {
            speechManager!!.startRecognize()
        }
    }

    /**
     * Handles a finished phrase: the network check runs before the empty check, so with no network
     * even empty input gets the network message. Non-empty text is segmented asynchronously, and
     * the tokens plus the untouched text reach dealLocalCommand, which needs both because some
     * branches cut their keyword from the raw string.
     */
    override fun endRecognize(content: String) {
        // A network type of -1 is treated as no connection.
        if (NetworkUtil.getNetworkType(control?.context) == -1) {
            speakWithDefaults("诶呀，网络似乎没了，请检查下。")
            return
        }
        if (TextUtils.isEmpty(content)) {
            speakWithDefaults("我没听清,请再说一次。")
            return
        }

        // Jieba returns the phrase as a word list, for instance something like [查询, 关于, 放假, 的, 公告]
        // for the sample phrase in the failed-search reply; exact splits depend on the segmenter's
        // dictionary.
        JiebaSegmenter.getJiebaSegmenterSingleton()
            .getDividedStringAsync(content, object : RequestCallback<ArrayList<String>>() {

                override fun onSuccess(result: ArrayList<String>) {
                    // The token list is logged in encoded form rather than as plain text.
                    timber.log.Timber.tag(LogTags.tag())
                        .d(LogFormatter.Encoder.encode(result.toString()))

                    dealLocalCommand(result, content)
                }

                // A segmentation failure gets its own apology, and no command is attempted.
                override fun onError(errorCode: Int, errorMsg: String?, error: JsonObject?) {
                    speakWithDefaults("对不起，请换个说法试试。")
                }

            })
    }

    /**
     * Dispatches on the key parseCommandKey found: open, attend, search, call, exist, or anything
     * else. Each branch ends by speaking a reply or adding an Answer to the view, often inside an
     * asynchronous model callback, so the reply can arrive after this method has returned.
     */
    @SuppressLint("CheckResult")
    fun dealLocalCommand(data: ArrayList<String>, content: String) {
        // The map always holds both key and content, seeded with empty strings, so the !! reads
        // below never see null.
        val result = parseCommandKey(data, content)
        if ("open" == result["key"]) {
            val appName = result["content"]!!
            // Empty content means the open verb matched but no regexlist entry did, for example 打开
            // followed by an app name missing from the table.
            if (appName.isEmpty()) {
                speakWithDefaults("对不起，暂时未找到该应用，请换个其他的应用试试。")
                return
            }
            // Set by any of the four lookups that follow: workspace apps by exact title, the
            // business card page, the feedback page, and last the installed packages. The
            // workspace loop does not stop at its first hit, so every app whose title equals
            // appName is opened. The business card and feedback checks run even when a workspace
            // app was already opened.
            var isFound = false

            //工作台应用
            model?.apps?.let { value ->
                for (bean in value) {
                    if (!bean?.title.isNullOrEmpty()) {
                        if (TextUtils.equals(bean?.title, appName)) {
                            onClickGridItem(bean!!)
                            isFound = true
                        }
                    }
                }
            }
            //个人名片,个人直接跳h5
            if ("个人名片" == appName) {
                val map: MutableMap<String, String> = HashMap(1)
                // A stored card address wins; only when none is stored is one built from the
                // platform REST address.
                var businessCardUrl = LocalKVUtil.getString(RouteKeys.businessCardUrlKey)
                if (TextUtils.isEmpty(businessCardUrl)) {
                    val commonInfoProvider = ServiceLocator.getService(
                        ICommonInfoProvider::class.java
                    )
                    val restUrlStr = commonInfoProvider.platformRestUrl.toString()
                    // Keeps the REST address up to the end of the EMP7 segment: indexOf gives
                    // where it starts and +4 is its length, so "x/EMP7/rest" becomes "x/EMP7".
                    // Without that segment indexOf is -1 and the cut keeps only the first three
                    // characters.
                    val platformUrlStr = restUrlStr.substring(
                        0,
                        restUrlStr.indexOf("EMP7") + 4
                    )
                    // The configured card path is appended to that base to form the page address.
                    businessCardUrl = platformUrlStr + AppConfig.businessCardUrl
                }
                // The style starts as "1" but is overwritten by the query parameter lookup, which
                // can return null.
                var pageStyleStr: String? = "1"
                val uri = Uri.parse(businessCardUrl)
                if (uri != null) {
                    pageStyleStr = uri.getQueryParameter("ejs_pagestyle")
                    // Hash-routed addresses carry their query after '#', so the fragment is parsed
                    // as its own URI; for "page#/card?ejs_pagestyle=2" the fragment
                    // "/card?ejs_pagestyle=2" yields "2".
                    if (TextUtils.isEmpty(pageStyleStr) && businessCardUrl.contains("#")) {
                        val uriTmp = Uri.parse(uri.fragment)
                        pageStyleStr = uriTmp.getQueryParameter("ejs_pagestyle")
                    }
                }
                // A missing or empty style becomes 1; a present value goes through
                // parseIntOrDefault with 1 as its default.
                val pageStyle =
                    if (!TextUtils.isEmpty(pageStyleStr)) NumberUtils.parseIntOrDefault(
                        pageStyleStr,
                        1
                    ) else 1
                map["pageurl"] = businessCardUrl
                map["pagestyle"] = pageStyle.toString()
                val router = Router.getInstance()
                // The card page opens through the router path, with the address and numeric style
                // passed as strings in the map.
                router.routeByPath(control?.context, "ejs.provider.openNewPage", map, null)
                isFound = true
            }

            //意见反馈,直接打开页面
            if ("意见反馈" == appName) {
                // Feedback opens with a title taken from the activity's string resources; with no
                // activity the title passed is null.
                ModuleRouter.openWithTitle(
                    control?.context,
                    control?.activity?.getString(R.string.mini_feedback), true
                )
                isFound = true
            }
            // Installed apps are searched only when nothing above matched.
            if (!isFound) {
                //系统应用
                val packageManager = control?.context?.packageManager
                // Flags 0 request basic package info only; on newer Android versions the list
                // covers only packages visible to this app.
                val packageInfos = packageManager?.getInstalledPackages(0)
                if (packageManager != null && packageInfos != null) {
                    for (packageInfo in packageInfos) {
                        val packageName = packageInfo.packageName
                        val applicationInfo =
                            packageManager.getApplicationInfo(packageName, 0)
                        val appLabelName = packageManager.getApplicationLabel(applicationInfo).toString()
                        // The lowercased label is compared with appName unchanged, so the table
                        // entry named qq matches an app labelled QQ or qq.
                        if (appLabelName.lowercase() == appName) {
                            val packageIntent = control?.context?.packageManager?.getLaunchIntentForPackage(packageName)
                            if (packageIntent != null) {
                                // NEW_TASK lets startActivity launch from a non-Activity context,
                                // and RESET_TASK_IF_NEEDED shows the app's entry screen when an
                                // existing task of that app is brought forward.
                                packageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                control?.context?.startActivity(packageIntent)
                                isFound = true
                            }
                            // The search stops at the first label match even when that package has
                            // no launch intent, which leaves isFound false and leads to the
                            // not-found reply.
                            break
                        }
                    }
                }
                if (!isFound) {
                    speakWithDefaults("对不起，暂时未找到该应用,请换个其他的应用试试。")
                } else {
                    speakWithDefaults("正在为您打开应用")
                }
            } else {
                // Reached when a workspace app, the card page or the feedback page was opened.
                speakWithDefaults("正在为您打开应用")
            }
        } else if ("attend" == result["key"]) {
            // Attendance hands off to the model; its reply is queued behind any current speech and
            // added to the log.
            model?.requestChatReply { msg ->
                speak(msg, true, true)
            }
        } else if ("search" == result["key"]) {
            // The sub-entry name, such as 通知公告, is looked up among the QuestionMode values; null
            // means no mode carries that name, which includes the empty name left when only the
            // verb matched.
            var searchType = QuestionMode.TODO.findByName(
                result["content"]!!
            )
            try {
                if (searchType == null) {
                    speakWithDefaults("对不起，未识别到您的搜索意图，比如您可以对我说查询关于放假的公告。")
                    return
                }
                // The search key comes from the first rule that applies: the text between 关于 and
                // 的; the text after 关键词 or 关键字, skipping a 是 when one appears anywhere; everything
                // from the third token for group chats; the token just before the first 的, except
                // for AlreadySendEmail; the raw text after 联系人 or 通讯录, which also forces a contact
                // search. If no rule applies the key stays empty and the search still runs.
                var key = ""
                // With tokens [查询, 关于, 放假, 的, 公告], 关于 sits at index 1 and 的 at 3, so joinRange
                // gets start 2 and end 3 and picks up 放假, the word between them.
                if (ListUtils.indexOfFirstMatch(listOf("关于"), data) != -1 && ListUtils.indexOfFirstMatch(
                        listOf("的"),
                        data
                    ) != -1
                ) {
                    //关于+的
                    key = ListUtils.joinRange(
                        data, ListUtils.indexOfFirstMatch(listOf("关于"), data) + 1,
                        ListUtils.indexOfFirstMatch(listOf("的"), data)
                    )

                } else if (ListUtils.indexOfFirstMatch(listOf("关键词"), data) != -1) {
                    //关键词+是
                    var sp = 1
                    // A 是 anywhere in the tokens moves the start two places after 关键词 instead of
                    // one, so [查找, 关键词, 是, 预算] starts at index 3 and yields 预算.
                    if (ListUtils.indexOfFirstMatch(listOf("是"), data) != -1) {
                        sp = 2
                    }
                    key = ListUtils.joinFrom(
                        data,
                        ListUtils.indexOfFirstMatch(listOf("关键词"), data) + sp
                    )
                } else if (ListUtils.indexOfFirstMatch(listOf("关键字"), data) != -1) {
                    //关键字+是
                    var sp = 1
                    // Same rule for the 关键字 spelling.
                    if (ListUtils.indexOfFirstMatch(listOf("是"), data) != -1) {
                        sp = 2
                    }
                    key = ListUtils.joinFrom(
                        data,
                        ListUtils.indexOfFirstMatch(listOf("关键字"), data) + sp
                    )
                } else if (searchType.primaryAlias == QuestionMode.GROUP.primaryAlias) {
                    //群聊
                    key = ListUtils.joinFrom(data, 2)
                } else if (ListUtils.indexOfFirstMatch(listOf("的"), data) != -1 && searchType.primaryAlias != QuestionMode.AlreadySendEmail.primaryAlias) {
                    //搜索内容是命令里“的”字前出现的那个词；比如查看营养餐的公文，内容是“营养餐”
                    key = data[ListUtils.indexOfFirstMatch(listOf("的"), data) - 1]
                } else if (content.indexOf("联系人") != -1) {
                    //联系人后面的字
                    searchType = QuestionMode.CONTACT
                    // 联系人 is three characters long, so the key is all raw text after it, for
                    // example 联系人财务部 gives 财务部; reading content rather than tokens keeps a name
                    // whole even if segmentation split it.
                    key = content.substring(content.indexOf("联系人") + 3)
                } else if (ListUtils.indexOfFirstMatch(listOf("通讯录"), data) != -1) {
                    //通讯录后面的字
                    searchType = QuestionMode.CONTACT
                    // Detection uses the tokens while the cut uses the raw text; 通讯录 is also three
                    // characters long.
                    key = content.substring(content.indexOf("通讯录") + 3)
                }
                // Searches ask for five items; the group and contact branches in queryBySearchType
                // use 4 instead.
                queryBySearchType(searchType, key, 5)
            } catch (e: Exception) {
                // Any exception from the extraction, such as index -1 when 的 is the very first
                // token, ends in the same apology as an unrecognized search.
                e.printStackTrace()
                speakWithDefaults("对不起，未识别到您的搜索意图，比如您可以对我说查询关于放假的公告。")
            }

        } else if ("call" == result["key"]) {
            // The call target is the raw text after the first 给, else after 联系 (two characters),
            // else after 呼叫; 打电话给财务部 gives 财务部. Text containing none of these leaves the target
            // empty and gets the not-found reply.
            var result2 = ""
            if (content.indexOf("给") != -1) {
                result2 = content.substring(content.indexOf("给") + 1)
            } else if (content.indexOf("联系") != -1) {
                result2 = content.substring(content.indexOf("联系") + 2)
            } else if (content.indexOf("呼叫") != -1) {
                result2 = content.substring(content.indexOf("呼叫") + 2)
            }
            if (CommonUtils.isNotEmpty(result2)) {
                // The model looks up people matching the target, and each returned row becomes a
                // SearchResult shown as one call answer.
                model?.loadCategoryItems(result2) { results ->
                    if (results.isNotEmpty()) {
                        val beans = ArrayList<SearchResult>()
                        for (map in results) {
                            // Each row is copied into a LinkedHashMap so it keeps its key order
                            // and can take the extra robot_keyword entry; map[key]!! requires that
                            // no value in the row is null.
                            val searchRmap: MutableMap<String, String> = LinkedHashMap()
                            for (key in map.keys) {
                                searchRmap[key] = map[key]!!
                            }
                            searchRmap["robot_keyword"] = result2
                            // An empty photourl becomes the literal marker "empty"; a missing one
                            // still goes to convertHeadUrl, as null.
                            val imgUrl = if (map["photourl"]?.isEmpty() == true) "empty" else ServiceLocator.getService(
                                ICommonInfoProvider::class.java
                            ).convertHeadUrl(
                                map["photourl"]
                            )!!
                            // displayname and ouname must be present because they are read with
                            // !!, while mobile may be absent.
                            val bean = SearchResult(
                                imgUrl = imgUrl, title = map["displayname"]!!, content = map["ouname"]!!,
                                info = map["mobile"], data = searchRmap
                            )
                            beans.add(bean)
                        }
                        val qb = QuestionMode.CALLPHONE
                        val answer = Answer(qb, "为您查询到以下结果：", beans)
                        addRobotLog(answer)
                    } else {
                        speakWithDefaults("抱歉，没能为您查询到相关信息。")
                    }
                }
            } else {
                speakWithDefaults("抱歉，没能为您查询到相关信息。")
            }
        } else if ("exist" == result["key"]) {
            speakWithDefaults("再见，期待下次重逢！")
            // The three-second timer lets the goodbye start playing before the activity closes,
            // and observing on the main thread keeps finish on the UI thread.
            Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    control?.activity?.finish()
                }
        } else {
            /** chatGpt开关 */
            val chatGptSwitch = try {
                // The switch comes from the settings object inside robot_data_json; a missing
                // preference, a missing key or non-JSON text throws and is treated as "0".
                JsonParser.parseString(
                    LocalKVUtil.getString("robot_data_json")
                ).asJsonObject["settings"].asJsonObject["chatGpt"].asString
            } catch (e: Exception) {
                e.printStackTrace()
                "0"
            }
            // Only "1" forwards the raw text to the model; an empty answer produces no reply at
            // all.
            if (chatGptSwitch == "1") {
                model?.requestAnswer(content) { answer ->
                    if (answer.isNotEmpty()) {
                        speakWithDefaults(answer)
                    }
                }
            } else {
                speakWithDefaults("抱歉，没能明白您的意思，能再说一遍吗？")
            }
        }
    }

    private fun queryBySearchType(searchType: QuestionMode, key: String, number: Int = 10) {
        if (searchType.primaryAlias == QuestionMode.CLASSIFICATION.primaryAlias) {
            model?.loadMailTasks(key, "$number") { jsonObject, list ->
                dealSearchResult(searchType, key, number, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.GROUP.primaryAlias) {
            // 4.toString() + "" is simply "4"; dealSearchResult also receives 4 for this branch.
            model?.loadWebInfo(key, 4.toString() + "") { jsonObject, list ->
                dealSearchResult(searchType, key, 4, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.CONTACT.primaryAlias) {
            model?.loadMailList(key, 4.toString() + "") { jsonObject, list ->
                dealSearchResult(searchType, key, 4, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.CompanyEmail.primaryAlias) {
            model?.loadFullSearch(key, "$number") { jsonObject, list ->
                dealSearchResult(searchType, key, number, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.AlreadySendEmail.primaryAlias) {
            model?.loadUnhandledList(key, "$number") { jsonObject, list ->
                dealSearchResult(searchType, key, number, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.TaskEmail.primaryAlias) {
            model?.loadSearchPage(key, "$number") { jsonObject, list ->
                dealSearchResult(searchType, key, number, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.Notification.primaryAlias) {
            model?.loadClassifiedApps(key, "$number") { jsonObject, list ->
                dealSearchResult(searchType, key, number, jsonObject, list)
            }
        } else if (searchType.primaryAlias == QuestionMode.TODO.primaryAlias) {
            // This is the one search whose model call ignores the key.
            model?.searchResults("$number") { code, msg, results ->
                when (code) {
                    // Status 200 lists the items, possibly none, with the server message as the
                    // answer text.
                    200 -> {
                        val dataList: MutableList<SearchResult> = ArrayList()
                        if (results != null) {
                            for (item in results) {
                                // Row fields come straight from each item map, which is also kept
                                // as the row data.
                                val searchResult = SearchResult(
                                    iconMap["waithandle"], title = item["title"],
                                    content = item["fromdispname"], info = item["generatedate"], data = item
                                )
                                dataList.add(searchResult)
                            }
                        }

                        val answer = Answer(QuestionMode.TODO, msg, dataList)
                        addRobotLog(answer)
                    }
                    // Status 404 shows the server message on its own; any other status shows
                    // nothing.
                    404 -> {
                        val answer = Answer(QuestionMode.SIMPLE, msg)
                        addRobotLog(answer)
                    }
                    else -> {
                    }
                }
            }
        } else if (searchType.primaryAlias == QuestionMode.Message.primaryAlias) {
            // Counts come from preferences rather than the network; a count never stored reads as
            // empty and is shown as 0.
            var unRead = LocalKVUtil.getString("robot_mail_count")
            if (unRead == "") {
                unRead = "0"
            }
            var todoCount = LocalKVUtil.getString("robot_todo_count")
            if (todoCount == "") {
                todoCount = "0"
            }
            var read = LocalKVUtil.getString("robot_msg_count")
            if (read == "") {
                read = "0"
            }

            // Stored counts of 3, nothing and 5 produce a message reporting 3 unread mails, 0
            // to-dos and 5 unread messages.
            addRobotLog(Answer(QuestionMode.SIMPLE, "您有" + unRead + "条未读邮件，" +
                    todoCount + "条待办，" +
                    read + "条未读微消息"))
        }
    }

    /**
     * Turns one loader result into an Answer. jsonObject must carry name and count; name picks the
     * row layout in generateSearchResultBean while searchType labels the Answer, so the two can
     * differ.
     */
    private fun dealSearchResult(
        searchType: QuestionMode,
        key: String,
        number: Int,
        jsonObject: JsonObject,
        list: MutableList<MutableMap<String, String>>?
    ) {
        val name = jsonObject["name"].asString
        val count = jsonObject["count"].asString
        // count must be a decimal integer string; anything else throws NumberFormatException here.
        val countInt = count.toInt()
        if (countInt > 0) {
            val dataList: MutableList<SearchResult> = ArrayList()

            // A positive count requires a non-null list, and rows are converted in list order.
            for (data in list!!) {
                val searchBean = generateSearchResultBean(name, data, key)
                dataList.add(searchBean)
            }

            val answer = Answer(searchType, "为您查询到以下结果：", dataList)
            addRobotLog(answer)
        } else {
            // A count of zero or less gives the not-found reply instead of an empty list.
            speakWithDefaults("抱歉，没能为您查询到相关信息。")
        }
    }

    /**
     * Builds one display row. The layout is chosen by name and fills up to three text lines plus
     * either an icon or an image URL; it writes robot_appId and robot_keyword into the data map it
     * was given, so the caller's map changes too. A name matching no branch yields a row with
     * empty texts that carries only the keyword.
     */
    private fun generateSearchResultBean(
        name: String,
        data: MutableMap<String, String>,
        key: String
    ): SearchResult {
        // -1 and the empty string stand for no icon and no image; each branch sets at most one of
        // them.
        var iconRes = -1
        var imgUrl = ""
        var text1 = ""
        var text2 = ""
        var text3 = ""
        when (name) {
            QuestionMode.CLASSIFICATION.primaryAlias -> {
                iconRes = iconMap["notification"]!!
                text1 = data["title"]!!
                text2 = data["content"]!!
                // Keeps the text before the first space, dropping the time part of a date-time
                // value; a missing infodate becomes the text "null".
                text3 = data["infodate"].toString().split(" ")[0]

                var appKey = ""
                // The loop has no break, so when several apps share the title the last one's
                // appkey is stored; no match stores an empty string.
                model?.apps?.let { apps ->
                    for (app in apps) {
                        if (!app?.title.isNullOrEmpty() && TextUtils.equals(
                                app!!.title,
                                "分类信息"
                            )
                        ) {
                            appKey = app.appkey.toString()
                        }
                    }
                }
                data["robot_appId"] = appKey
            }
            QuestionMode.GROUP.primaryAlias -> {
                imgUrl = data["photourl"]!!
                text1 = data["groupname"]!!
                // The member count is shown with 人 appended.
                text2 = data["membercount"]!! + "人"
            }
            QuestionMode.CONTACT.primaryAlias -> {
                // Same photo rule as the call branch: empty becomes "empty", and a missing value
                // goes to convertHeadUrl as null.
                imgUrl = if (data["photourl"]?.isEmpty() == true) "empty" else ServiceLocator.getService(
                    ICommonInfoProvider::class.java
                ).convertHeadUrl(
                    data["photourl"]
                )!!
                text1 = data["displayname"]!!
                text2 = data["ouname"]!!
            }
            QuestionMode.CompanyEmail.primaryAlias -> {
                // Company mail rows link to the app titled 公务邮件, as do the sent and task mail rows
                // below.
                iconRes = iconMap["newmail"]!!
                text1 = data["title"]!!
                text2 = data["content"]!!
                text3 = data["infodate"].toString().split(" ")[0]

                var appKey = ""
                model?.apps?.let { apps ->
                    for (app in apps) {
                        if (!app?.title.isNullOrEmpty() && TextUtils.equals(
                                app!!.title,
                                "公务邮件"
                            )
                        ) {
                            appKey = app.appkey.toString()
                        }
                    }
                }
                data["robot_appId"] = appKey
            }
            QuestionMode.AlreadySendEmail.primaryAlias -> {
                iconRes = iconMap["newmail"]!!
                // Sent mail shows its recipients as the title and the date part of sendtime.
                text1 = data["touserdispnamelist"]!!
                text2 = data["mailcontent"]!!
                text3 = data["sendtime"].toString().split(" ")[0]

                var appKey = ""
                model?.apps?.let { apps ->
                    for (app in apps) {
                        if (!app?.title.isNullOrEmpty() && TextUtils.equals(
                                app!!.title,
                                "公务邮件"
                            )
                        ) {
                            appKey = app.appkey.toString()
                        }
                    }
                }
                data["robot_appId"] = appKey
            }
            QuestionMode.TaskEmail.primaryAlias -> {
                iconRes = iconMap["newmail"]!!
                text1 = data["subject"]!!
                text2 = data["mailcontent"]!!
                text3 = data["sendtime"].toString().split(" ")[0]

                var appKey = ""
                model?.apps?.let { apps ->
                    for (app in apps) {
                        if (!app?.title.isNullOrEmpty() && TextUtils.equals(
                                app!!.title,
                                "公务邮件"
                            )
                        ) {
                            appKey = app.appkey.toString()
                        }
                    }
                }
                data["robot_appId"] = appKey
            }
            QuestionMode.Notification.primaryAlias -> {
                iconRes = iconMap["notification"]!!
                text1 = data["txttitle"]!!
                text2 = data["postusername"]!!
                // The post date is kept whole, unlike the date fields of the other layouts.
                text3 = data["postdate"].toString()

                var appKey = ""
                model?.apps?.let { apps ->
                    for (app in apps) {
                        // Here the app title is compared with the mode's own primaryAlias instead
                        // of a fixed title.
                        if (!app?.title.isNullOrEmpty() && TextUtils.equals(
                                app!!.title,
                                QuestionMode.Notification.primaryAlias
                            )
                        ) {
                            appKey = app.appkey.toString()
                        }
                    }
                }
                data["robot_appId"] = appKey
            }
        }

        // Every row records the search key, whatever its layout.
        data["robot_keyword"] = key

        // Arguments are positional: icon, image, three texts, then data; swapping these variables
        // would swap the displayed fields.
        return SearchResult(iconRes, imgUrl, text1, text2, text3, data)
    }

    /**
     * Voices msg only when both the global and user switches in RobotHelper's voice settings are
     * "1", while logging depends only on addToLog, so muted replies still appear on screen.
     */
    override fun speak(msg: String, enqueue: Boolean, addToLog: Boolean) {
        val map = RobotHelper.getVoiceSettings()
        if (map.get("globalControl").asString == "1" && map.get("userControl").asString == "1") {
            // enqueue appends after any current utterance; otherwise QUEUE_FLUSH drops whatever is
            // playing or queued.
            if (enqueue) {
                // Every utterance uses the class name as its ID, which the no-op progress listener
                // ignores.
                voice?.speak(
                    msg,
                    TextToSpeech.QUEUE_ADD,
                    null,
                    WakeupPresenter::class.java.name
                )
            } else {
                voice?.speak(
                    msg,
                    TextToSpeech.QUEUE_FLUSH,
                    null,
                    WakeupPresenter::class.java.name
                )
            }
        }

        val bean = Answer(QuestionMode.SIMPLE, msg)
        if (addToLog) {
            addRobotLog(bean)
        }
    }

    /**
     * Called by the engine once initialization ends; on success it selects Chinese, and a missing
     * or unsupported language, like a failed start, shuts the engine down and clears voice so
     * speak skips audio.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val result = voice?.setLanguage(Locale.CHINESE)
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                voice?.shutdown()
                voice = null
            } else { //设置语音合成速度
                // Rate 1.5 and pitch 1.3 are relative to the engine's normal value of 1.0.
                voice?.setSpeechRate(1.5f)
                voice?.setPitch(1.3f)
            }
        } else {
            voice?.shutdown()
            voice = null
        }
    }

    /**
     * All robot output funnels into view.onDataLoaded here; once onDestroy has nulled view, it
     * does nothing.
     */
    override fun addRobotLog(answer: Answer) {
        view?.onDataLoaded(answer)
    }

    /**
     * User text is wrapped as a simple Question; inputType is not used.
     */
    override fun addUserLog(msg: String, inputType: String?) {
        val qb = Question(QuestionMode.SIMPLE, msg)
        view?.onDataLoaded(qb)
    }

    /**
     * Opens a workspace app through PageNavigator with the activity as LifecycleOwner; apps for
     * which hasEPH5Entrance is true get the parameterized call, with an empty parameter map.
     */
    private fun onClickGridItem(bean: ApplicationBean) {
        // Nothing opens when control has no context.
        if (control?.context != null) {
            if (bean.hasEPH5Entrance()) {
                val extraParams = HashMap<String, String>()
                val extras = Bundle()
                extras.putSerializable("extraParams", extraParams)
                PageNavigator.openEntranceWithParams(
                    control?.activity as LifecycleOwner,
                    bean,
                    extraParams
                )
            } else {
                PageNavigator.openEntrance(control?.activity as LifecycleOwner, bean)
            }
        }
    }

    /**
     * Stops speech before shutting the engine down, then cancels and releases the recognizer;
     * control and speechManager keep their references.
     */
    override fun onDestroy() {
        voice?.stop()
        voice?.shutdown()
        speechManager?.cancel()
        speechManager?.release()
        voice = null
        view = null
        model = null
    }

    /**
     * Every progress callback is empty, so an utterance starting, finishing or failing changes
     * nothing here.
     */
    @SuppressLint("CheckResult")
    inner class TtsProgressListener :
        UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) { //播放开始
        }

        override fun onDone(utteranceId: String?) { //播放完成
        }

        override fun onError(utteranceId: String?) {
        }
    }

    /**
     * Finds the command for a token list. Tokens are checked in order, and for each one the
     * top-level keys in JSON order; the first token matching a top-level regex fixes key. That
     * key's regexlist entries are then tried in order against every token, and the first entry
     * matching any token sets content to its name. Both stay empty when nothing matches, and
     * content stays empty when only the verb matched. Example: for [打开, 邮件], 打开 matches open and
     * the first entry matching 邮件 is 公务邮件.
     */
    private fun parseCommandKey(list: ArrayList<String>, source: String): Map<String, String> {

        val result: MutableMap<String, String> = LinkedHashMap()

        result["key"] = ""
        result["content"] = ""

        // Holds the downloaded or built-in table from initCommandStr; the copy below is used only
        // while that is empty.
        var str = remoteCommandStr

        if (str.isEmpty()) {
            // Fallback table, identical to the one in initCommandStr.
            str = "\n" +
                    "{\n" +
                    "\t\"open\": {\n" +
                    "\t\t\"regex\": \"(^打开$)\",\n" +
                    "\t\t\"intention\": 0,\n" +
                    "\t\t\"regexlist\": [{\n" +
                    "\t\t\t\"name\": \"福利账户\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^账户$|^福利$|^账户$|^福利账户$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"个人名片\",\n" +
                    "\t\t\t\"intention\": 1,\n" +
                    "\t\t\t\"subintention\": 1,\n" +
                    "\t\t\t\"regex\": \"(^名片|^我的名片$|^个人名片$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"意见反馈\",\n" +
                    "\t\t\t\"intention\": 4,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^意见$|^反馈$|^意见反馈$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"考勤签到\",\n" +
                    "\t\t\t\"regex\": \"(^签到$|^考勤$|^打卡$|^考情$|^考勤签到$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"分类信息\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^信息$|^分类$|^分类信息$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"门禁管理\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^门禁$|^门禁管理$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"通知公告\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^公告$|^通知$|^通知公告$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"验证码\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^验证码$|^验证$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"加班申请\",\n" +
                    "\t\t\t\"regex\": \"(^加班$|^申请$|^加班申请$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"评分助手\",\n" +
                    "\t\t\t\"regex\": \"(^评分$|^评分助手$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"统一会议\",\n" +
                    "\t\t\t\"regex\": \"(^会议$|^统一$|^统一会议$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"评分助手\",\n" +
                    "\t\t\t\"regex\": \"(^评分$|^评分助手$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"帮助中心\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^帮助$|^帮助中心$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"智能客服\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^客服$|^智能客服$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"会议室预定\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^会议室$|^预定$|^会议室预定$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"公务邮件\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^邮件$|^我的邮件$|^公司邮件$|^公务邮件$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"待办事宜\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^代办$|^待办$|^待办事项$|^代办事项$|^待办事宜$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"绩效看板\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^绩效$|^看板$|^绩效看板$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"示例学堂\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^学堂$|^示例学堂$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"移动报销\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^报销$|^移动报销$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"出差计划\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^出差$|^出差计划$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"请假管理\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^请假$|^请假管理$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"工作日志\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^日志$|^工作日志$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"我的日程\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^日程$|^我的日程$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"知识库\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^知识$|^知识库$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"智能巡检\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^巡检$|^智能巡检$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"公共线索\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^线索$|^公共线索$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"按灯查询\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^按灯$|^按灯查询$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"销售服务\",\n" +
                    "\t\t\t\"regex\": \"(^销售$|^销售服务$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"PDCA\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^PDCA$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"数字工厂\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^数字$|^工厂$|^数字工厂$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"智能设备\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^设备$|^智能设备$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"造价收款\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^造价$|^造价收款$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"CRM\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^CRM$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"发票助手\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^发票$|^发票助手$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"加密锁查询\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^加密锁$|^加密锁查询$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"文化论坛\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^文化$|^文化论坛$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"工作论坛\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^工作$|^工作论坛$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"常用工具\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^工具$|^常用工具$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"示例佳缘\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^佳缘$|^示例佳缘$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"车牌查询\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^车牌$|^车牌查询$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"微信\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^微信$|^wechat$)\"\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"qq\",\n" +
                    "\t\t\t\"intention\": 0,\n" +
                    "\t\t\t\"subintention\": 0,\n" +
                    "\t\t\t\"regex\": \"(^腾讯QQ$|^QQ$|^qq$)\"\n" +
                    "\t\t}]\n" +
                    "\t},\n" +
                    "\t\"attend\": {\n" +
                    "\t\t\"regex\": \"(^打卡$|^考勤$|^签到$|^考情$|^考勤打卡$|^考情打卡$|^打卡考情$|^打卡考勤$|^考勤签到$|^签到考勤$|^考情签到$|^签到考情$|^打卡签到$|^签到打卡$)\",\n" +
                    "\t\t\"intention\": 2,\n" +
                    "\t\t\"subintention\": 0,\n" +
                    "\t\t\"regexlist\": []\n" +
                    "\t},\n" +
                    "\t\"search\": {\n" +
                    "\t\t\"regex\": \"(^查询$|^搜索$|^查找$|^查看$)\",\n" +
                    "\t\t\"intention\": 1,\n" +
                    "\t\t\"regexlist\": [{\n" +
                    "\t\t\t\"name\": \"公务邮件\",\n" +
                    "\t\t\t\"regex\": \"(^邮件$|^我的邮件$|^公司邮件$|^公务邮件$)\",\n" +
                    "\t\t\t\"subintention\": 0\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"分类信息\",\n" +
                    "\t\t\t\"regex\": \"(^分类|^信息$|^分类信息)\",\n" +
                    "\t\t\t\"subintention\": 1\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"待办事宜\",\n" +
                    "\t\t\t\"regex\": \"(^代办$|^待办$|^待办事项$|^代办事项$|^待办事宜$)\",\n" +
                    "\t\t\t\"subintention\": 3\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"通知公告\",\n" +
                    "\t\t\t\"regex\": \"(^公告$|^通知$|^通知公告$)\",\n" +
                    "\t\t\t\"subintention\": 2\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"任务邮件\",\n" +
                    "\t\t\t\"regex\": \"(^任务|^任务邮件$)\",\n" +
                    "\t\t\t\"subintention\": 5\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"发送的邮件\",\n" +
                    "\t\t\t\"regex\": \"(^发送$|^发送的邮件$|^已发送$|^已发送的邮件$)\",\n" +
                    "\t\t\t\"subintention\": 7\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"未读消息\",\n" +
                    "\t\t\t\"regex\": \"(^消息$|^未读消息$)\",\n" +
                    "\t\t\t\"subintention\": 8\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"通讯录\",\n" +
                    "\t\t\t\"regex\": \"(^通讯录$|^联系人$)\",\n" +
                    "\t\t\t\"subintention\": 5\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"name\": \"我的群聊\",\n" +
                    "\t\t\t\"regex\": \"(^群聊$|^群$|^聊$|^工作群$|^沟通群$|^聊天群$)\",\n" +
                    "\t\t\t\"subintention\": 4\n" +
                    "\t\t}]\n" +
                    "\t},\n" +
                    "\t\"call\": {\n" +
                    "\t\t\"regex\": \"(^打电话$|^呼叫$|^联系$)\",\n" +
                    "\t\t\"regexlist\": [],\n" +
                    "\t\t\"intention\": 3\n" +
                    "\n" +
                    "\t},\n" +
                    "\t\"exist\": {\n" +
                    "\t\t\"regex\": \"(^关闭$|^拜拜$|^再见$|^退出$|^退下$)\",\n" +
                    "\t\t\"regexlist\": []\n" +
                    "\t}\n" +
                    "}\n" +
                    "    "
        }

        if (str.isEmpty()) return result

        // Text that is not a JSON object throws here, out of dealLocalCommand.
        val json = JsonParser.parseString(str).asJsonObject

        // 只处理第一个命中指令正则的词
        outer@ for (strin in list) {
            // Gson keeps object keys in their written order, so keySet walks open, attend, search,
            // call, exist; a token matching two keys takes the earlier one.
            for (key in json.keySet()) {
                //解析json字符串
                val jsonValue = json[key].asJsonObject
                // Each top-level entry needs both regex and regexlist; the built-in attend, call
                // and exist entries supply empty lists.
                val regex = jsonValue["regex"].asString
                val currentStr = strin
                // Patterns are compiled on every call, and matches() needs the whole token to
                // match, so a token with extra characters around the word fails.
                val pattern = Pattern.compile(regex)
                val matcher = pattern.matcher(currentStr)
                //找到正则
                if (matcher.matches()) {
                    //把正则词赋值给key
                    result["key"] = key
                    val regexlist = jsonValue["regexlist"].asJsonArray
                    for (obj in regexlist) {
                        val innerReg = obj.asJsonObject["regex"].asString
                        val patternInner = Pattern.compile(innerReg)
                        // Sub-entries are checked against all tokens, including the verb itself
                        // and tokens before it.
                        for (s in list) {
                            val matcherInner = patternInner.matcher(s)
                            if (matcherInner.matches()) {
                                result["content"] = obj.asJsonObject["name"].asString
                                // Entry order decides: for [查看, 待办] the 公务邮件 and 分类信息 patterns
                                // fail on both tokens, so 待办事宜 is returned.
                                return result
                            }
                        }
                    }
                    // A matched verb with no matching sub-entry ends the search, so later tokens
                    // are never tried as verbs.
                    break@outer
                }
            }
        }

        return result
    }

    /**
     * Matches result against small-talk phrases: it reads the stored table or the built-in one,
     * parses it once into remoteCommand, then scores result against every action phrase. The first
     * phrase scoring above 70 adds a random reply from the same entry as an Answer and returns
     * true; otherwise it returns false.
     */
    private fun tryRemoteCommand(result: String): Boolean {

        var str = LocalKVUtil.getString(REMOTE_ROBOT_COMMAND)

        if (str.isEmpty()) {
            str = "\n" +
                    "    {\n" +
                    "        \"command\": [\n" +
                    "        {\n" +
                    "            \"action\": [\"你好\", \"您好\",\"hello\"],\n" +
                    "            \"reply\": [\"在呢\", \"来咯\",\"嗯，你有什么事\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"早上好\"],\n" +
                    "            \"reply\": [\"早上好，可以开始新的一天了\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"晚上好\"],\n" +
                    "            \"reply\": [\"晚上好，工作之余别忘了多休息\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"中午好\"],\n" +
                    "            \"reply\": [\"中午好\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"给我撒个娇\",\"撒个娇\"],\n" +
                    "            \"reply\": [\"我不会撒娇呢，求放过\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"这个世界上谁是最美的人\",\"谁是这个世界上最美的人\", \"在这个世界上谁是最美的人\"],\n" +
                    "            \"reply\": [\"是白雪公主！\",\"是你，你是这个世界上最美的人！\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"我拿着刀问你谁是这个世界上最美的人\",\"我拿着刀问你在这个世界上谁是最美的人\"],\n" +
                    "            \"reply\": [\"是你，你是这个世界上最美的人！\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"我坐火车，你坐火车轨道\", \"我吃火锅，你吃火锅底料\",\"我吃泡面，你吃调味料包\",\"我吃凤爪，你吃陈年泡椒\",\"我吹空调，你吹空调外机\",\"我吃串串，你吃串串芊芊\",\"我喝酸奶，你舔酸奶盖盖\",\"我吃西瓜，你吃西瓜皮皮\"],\n" +
                    "            \"reply\": [\"我坐火车，你坐火车轨道\", \"我吃火锅，你吃火锅底料\",\"我吃泡面，你吃调味料包\",\"我吃凤爪，你吃陈年泡椒\",\"我吹空调，你吹空调外机\",\"我吃串串，你吃串串芊芊\",\"我喝酸奶，你舔酸奶盖盖\",\"我吃西瓜，你吃西瓜皮皮\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"不想上班怎么办\",\"不想工作怎么办\",\"不想打工怎么办\"],\n" +
                    "            \"reply\": [\"买个碗你就是老板，我带着你，你带着碗，我负责哭，你负责喊，赚了钱我们一起当老板！\"]\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"action\": [\"心情不好怎么办\",\"心情不好\"],\n" +
                    "            \"reply\": [\"想哭就哭吧，我的玻璃是防泪的\"]\n" +
                    "        }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "    "
        }

        if (str.isEmpty()) {
            return false
        }

        // Parsing happens only while the cache is empty, so the first successful read stays in use
        // for this instance.
        if (remoteCommand.size == 0) {
            val json = JsonParser.parseString(str).asJsonObject
            val jsonCommand = json["command"].asJsonArray
            for (ko in jsonCommand) {
                // Each command entry becomes a map from key to string list, such as action and
                // reply.
                val map: MutableMap<String, ArrayList<String>> =
                    Gson().fromJson(
                        ko,
                        object : TypeToken<MutableMap<String, ArrayList<String>>>() {}.type
                    )

                remoteCommand.add(map)
            }
        }

        if (remoteCommand.size > 0) {
            for (a in remoteCommand) {
                // Entries without an action list are skipped; a matching entry needs a non-empty
                // reply list, which is read with !!.
                val actionList: ArrayList<String> = a.get("action") ?: continue
                for (action in actionList) {
                    val similarityRatio = getSimilarityRatio(result, action)
                    // With the threshold of 70, 早上好呀 against 早上好 has distance 1 over length 4 and
                    // scores 75, a match, while 你好呀 against 你好 scores about 66.7 and does not.
                    if (similarityRatio > 70) {
                        // Math.random is below 1, so the product truncates to an index from 0 to
                        // size - 1; with three replies, 0.7 gives 2.1 and index 2.
                        val reply = a.get("reply")!!.get((Math.random() * a.get("reply")!!.size).toInt())
                        val answer = Answer(QuestionMode.SIMPLE, reply)
                        addRobotLog(answer)
                        return true
                    }

                }
            }
        }

        return false
    }

    /**
     * Similarity as a percentage based on Levenshtein edit distance: 100 means equal apart from
     * letter case, and each edit lowers the score by 100 / maxLength; an empty string on either
     * side gives 0. It is open so a subclass can supply another measure.
     */
    open fun getSimilarityRatio(str: String, target: String): Float {
        val n = str.length
        val m = target.length
        if (n == 0 || m == 0) return 0.0f

        // dp[i][j] holds the edit distance between the first i characters of str and the first j
        // characters of target.
        val dp = Array(n + 1) { IntArray(m + 1) }

        // 初始化第一行和第一列
        for (i in 0..n) dp[i][0] = i
        // The distance from an empty prefix equals the other prefix's length: i deletions or j
        // insertions.
        for (j in 0..m) dp[0][j] = j

        // 动态规划填表
        for (i in 1..n) {
            // Characters whose codes differ by exactly 32 count as equal, which covers ASCII case
            // such as H (72) and h (104) but also any other pair 32 apart, such as 0 (48) and P
            // (80).
            for (j in 1..m) {
                // 如果字符相同则代价为0（考虑大小写不敏感）
                val cost = if (str[i - 1].code == target[j - 1].code ||
                    str[i - 1].code == target[j - 1].code + 32 ||
                    str[i - 1].code + 32 == target[j - 1].code
                ) 0 else 1

                // Each cell takes the cheapest of a deletion, an insertion, or a substitution that
                // is free when the characters count as equal.
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1,    // 删除
                    dp[i][j - 1] + 1,    // 插入
                    dp[i - 1][j - 1] + cost // 替换
                )
            }
        }

        val distance = dp[n][m]
        val maxLength = maxOf(str.length, target.length)
        // For kitten against sitting the distance is 3 and the longer length 7, so (1 - 3/7) * 100
        // gives about 57.1.
        return (1 - distance.toFloat() / maxLength) * 100f
    }
}
