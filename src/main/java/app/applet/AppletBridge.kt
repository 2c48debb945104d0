/*
 * Connects an ECWebFragment to the applet API objects held in an ApiRegistry, and turns their
 * LiveData events into changes to the fragment's toolbar, search bar, web view, state view and
 * reminder flags. bindApis has to run first, because it fills the API fields that observeEvents,
 * dispatchEvent and dispatchActivityResult read; any API still null is skipped through safe calls.
 * Each event arrives as an integer code, usually paired with a JsonObject payload, and one handler
 * per API routes it with a when block. Every reply to the navigator API copies the incoming "port"
 * value into the outgoing JSON.
 */
package app.applet

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.api.ApiRegistry
import lib.common.bridge.result.json.util.JsonEventBuilder
import app.bridge.core.applet.AppletResourceManager
import app.screen.capture.ScreenShotHelper
import app.ec.delegate.AudioEvent
import app.ec.delegate.ServiceState
import app.ec.delegate.ThirdLibDelegatorHolder
import app.web.client.popup.factory.DialogFactory2
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletAudioApi
import com.quaralia.ec.api.ECAppletDeviceApi
import com.quaralia.ec.api.ECAppletEventApi
import com.quaralia.ec.api.ECAppletIOApi
import com.quaralia.ec.api.ECAppletMiniH5Api
import com.quaralia.ec.api.ECAppletNavigatorApi
import com.quaralia.ec.api.ECAppletPageApi
import com.quaralia.ec.api.ECAppletRuntimeApi
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.api.ECAppletUIApi
import com.quaralia.ec.api.ECAppletUtilApi
import com.quaralia.ec.view.ECWebFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import app.common.AppContext
import com.platform.common.util.device.DensityUtils
import app.log.LogFormatter
import java.io.File
import ui.callback.StringCallback
import ui.state.PageState
import logging.core.LogManager

/**
 * Every handler reads and writes this fragment's views directly. Observers registered with
 * LiveData.observe run on the main thread, and those view updates depend on that.
 */
class AppletBridge(private val fragment: ECWebFragment) {

    /**
     * Set by bindApis. dispatchActivityResult reads it to reach every API the registry provides.
     */
    private var wrapper: ApiRegistry? = null
    /**
     * Like the other public API fields, this has a public getter and a private setter, and only
     * bindApis assigns it.
     */
    var uiApi: ECAppletUIApi? = null
        private set
    var navigatorApi: ECAppletNavigatorApi? = null
        private set
    private var deviceApi: ECAppletDeviceApi? = null
    private var pageApi: ECAppletPageApi? = null
    var runtimeApi: ECAppletRuntimeApi? = null
        private set
    var ioApi: ECAppletIOApi? = null
        private set
    var eventApi: ECAppletEventApi? = null
        private set

    /**
     * Looks up each API by its string key and applies a nullable cast. A missing key leaves the
     * field null, but an object of another type throws ClassCastException. Calling this again
     * overwrites every field with values from the new registry.
     */
    fun bindApis(wrapperPackage: ApiRegistry) {
        this.wrapper = wrapperPackage
        eventApi = wrapperPackage.getApi("event") as ECAppletEventApi?
        deviceApi = wrapperPackage.getApi("device") as ECAppletDeviceApi?
        ioApi = wrapperPackage.getApi("io") as ECAppletIOApi?
        val miniApi = wrapperPackage.getApi("miniH5") as ECAppletMiniH5Api?
        navigatorApi = wrapperPackage.getApi("navigator") as ECAppletNavigatorApi?
        pageApi = wrapperPackage.getApi("page") as ECAppletPageApi?
        runtimeApi = wrapperPackage.getApi("runtime") as ECAppletRuntimeApi?
        val storageApi = wrapperPackage.getApi("storage") as ECAppletStorageApi?
        uiApi = wrapperPackage.getApi("ui") as ECAppletUIApi?
        val utilApi = wrapperPackage.getApi("util") as ECAppletUtilApi?
        audioApi = wrapperPackage.getApi("audio") as ECAppletAudioApi?
    }

    /**
     * Returns null, not false, when no event API is bound, so a caller can tell "not bound" apart
     * from the API's own answer.
     */
    fun dispatchEvent(eventName: String, params: JsonObject? = null): Boolean? {
        return eventApi?.callEvent(eventName, params)
    }

    /**
     * Call this after bindApis, because APIs that are still null register no observer. Each
     * observer uses the fragment as its lifecycle owner, so delivery stops once the fragment is
     * destroyed. The audio and location sources come from ThirdLibDelegatorHolder, not from the
     * registry.
     */
    fun observeEvents() {
        navigatorApi?.eventLiveData?.observe(fragment, Observer { onNavigatorEvent(it) })
        pageApi?.eventLiveData?.observe(fragment, Observer { onPageEvent(it) })
        runtimeApi?.eventLiveData?.observe(fragment, Observer { onRuntimeEvent(it) })
        ioApi?.eventLiveData?.observe(fragment, Observer { onIoEvent(it) })
        eventApi?.eventLiveData?.observe(fragment, Observer { onEventCode(it) })
        ThirdLibDelegatorHolder.audioDelegator?.stateLiveData?.observe(fragment,
            Observer { onPlayRecordState(it) })
        ThirdLibDelegatorHolder.locationDelegator?.stateLiveData?.observe(fragment,
            Observer { onLocationState(it) })
    }

    /**
     * Calls provideApi for each registry entry and forwards the result only to objects that
     * implement ActivityResultReceiver; the rest are skipped. Before bindApis runs, wrapper is
     * null and nothing happens.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        wrapper?.apis?.forEach {
            val api = it.value.provideApi()
            if (api is ActivityResultReceiver) {
                api.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Detaches this fragment's observers from the LiveData of the six APIs named here.
     */
    fun removeObservers() {
        uiApi?.eventLiveData?.removeObservers(fragment)
        navigatorApi?.eventLiveData?.removeObservers(fragment)
        deviceApi?.eventLiveData?.removeObservers(fragment)
        pageApi?.eventLiveData?.removeObservers(fragment)
        runtimeApi?.eventLiveData?.removeObservers(fragment)
        ioApi?.eventLiveData?.removeObservers(fragment)
    }

    /**
     * Navigator codes: 1 and 2 answer or configure the toolbar title, 9 configures the search bar,
     * and 16 and 17 set or report the search keyword. Codes 1 and 2 return early when the payload
     * is null. The other codes tolerate a null payload through safe calls. Unlisted codes do
     * nothing.
     */
    private fun onNavigatorEvent(params: Pair<Int, JsonObject?>) {
        when (params.first) {
            1 -> {
                // Replies with which = 0 and the request's port, the same message that
                // onTitleClick sends when a single title is tapped.
                val port = (params.second ?: return).get("port").asString
                navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
                    addProperty("which", 0)
                }).apply { addProperty("port", port) })
            }
            2 -> {
                val data = params.second ?: return
                val port = data.get("port").asString
                val paramsJson = data.get("paramsJson")
                // The position field picks which title is shown first, and it defaults to 0 when
                // absent.
                val selectId = data.get("position")?.asInt ?: 0
                // If paramsJson is not a JSON object, the title is left unchanged.
                val jsonObj = paramsJson?.takeIf { it.isJsonObject }?.asJsonObject ?: return
                // titleWidth is read but the tab margins below use a fixed width
                jsonObj.get("titleWidth")?.asInt
                val titleJsonArray = jsonObj.getAsJsonArray("titles")
                // Elements whose asString throws, such as nested objects, become empty strings,
                // while numbers become their text. The list therefore keeps one entry per array
                // element, and indexes stay aligned with the titles array.
                val titleList = titleJsonArray.map {
                    try {
                        it.asString
                    } catch (e: Exception) {
                        ""
                    }
                }.toMutableList()
                // The title count picks the widget: one title shows plain text, two build tabs,
                // and any other count, including zero, uses a dropdown popup. Example: titles
                // ["A","B","C"] with position 1 show "B" with a down arrow.
                when (titleList.size) {
                    1 -> {
                        fragment.toolbarHelper.setTitle(titleList[0])
                        fragment.toolbarBinding.title.setOnClickListener {
                            onTitleClick(port, it)
                        }
                    }
                    // Hides the text title and puts a TabLayout in the toolbar root in its place.
                    2 -> {
                        StateHelper.reset(fragment)
                        fragment.toolbarBinding.title.visibility = View.GONE
                        val tabLayout = TabLayout(fragment.requireContext())
                        // The styling calls repeat on every pass with the same values, so only
                        // addTab differs per title. TabLayout selects the first tab it is given
                        // automatically.
                        titleList.forEach {
                            tabLayout.run {
                                newTab().run {
                                    text = it
                                    tabLayout.addTab(this)
                                }
                                setTabIndicatorFullWidth(false)
                                setTabTextColors(
                                    AppContext.get().resources.getColor(R.color.ec_text_secondary),
                                    AppContext.get().resources.getColor(R.color.ec_text_primary)
                                )
                                setSelectedTabIndicatorColor(
                                    AppContext.get().resources.getColor(
                                        R.color.ec_primary_blue
                                    )
                                )
                                setTabRippleColorResource(R.color.ec_transparent)
                            }
                        }
                        // The listener is attached after the tabs exist, so the automatic
                        // selection of the first tab sends no event. The selectTab call below does
                        // send one when selectId is not 0; for example, position 1 immediately
                        // reports which = 1 with the port.
                        tabLayout.addOnTabSelectedListener(object :
                            TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
                                    addProperty("which", tab?.position)
                                }).apply {
                                    addProperty("port", port)
                                })
                                if (tab?.customView is TextView) {
                                    (tab.customView as TextView).textSize = 16f
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                                if (tab?.customView is TextView) {
                                    (tab.customView as TextView).textSize = 13f
                                }
                            }

                            override fun onTabReselected(tab: TabLayout.Tab?) {

                            }
                        })
                        with(tabLayout) {
                            // The id lets the ConstraintSet below find the TabLayout once it has
                            // been added.
                            id = R.id.toolbar_center_extra
                            selectTab(getTabAt(selectId))
                            // The TabLayout fills the width, and its height copies the toolbar
                            // root's measuredHeight at this moment.
                            fragment.toolbarBinding.toolbarRoot.addView(
                                tabLayout,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                fragment.toolbarBinding.toolbarRoot.measuredHeight
                            )
                            // clone must come after addView, so that the set includes the new
                            // view. applyTo then writes start and end margins of 100dp, which
                            // DensityUtils converts to pixels.
                            ConstraintSet().run {
                                clone(fragment.toolbarBinding.toolbarRoot)
                                setMargin(
                                    R.id.toolbar_center_extra,
                                    ConstraintSet.START,
                                    DensityUtils.dp2px(100f)
                                )
                                setMargin(
                                    R.id.toolbar_center_extra,
                                    ConstraintSet.END,
                                    DensityUtils.dp2px(100f)
                                )
                                applyTo(fragment.toolbarBinding.toolbarRoot)
                            }
                        }
                    }
                    else -> {
                        StateHelper.reset(fragment)
                        // The down arrow marks a closed dropdown, and the padding of 8 is in raw
                        // pixels. The first title shown comes from selectId through getOrElse: an
                        // index out of range falls back to the first title, or to "" when the list
                        // is empty. For example, position 7 with three titles shows the first one.
                        fragment.toolbarBinding.title.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.ec_ic_arrow_down_dark
                            ), null
                        )
                        fragment.toolbarBinding.title.compoundDrawablePadding = 8
                        // The popup gets the same titleList, so a picked position matches the
                        // payload's titles array. Picking an item shows that title and reports its
                        // index with the port.
                        val popup =
                            DialogFactory2.createMultiSelect(fragment.requireContext(), titleList) { _, _, position ->
                                fragment.toolbarHelper.setTitle(titleList[position])
                                navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
                                    addProperty("which", position)
                                }).apply {
                                    addProperty("port", port)
                                })
                            }
                        // Restores the down arrow however the popup is closed.
                        popup.setOnDismissListener {
                            fragment.toolbarBinding.title.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, ContextCompat.getDrawable(
                                    fragment.requireContext(),
                                    R.drawable.ec_ic_arrow_down_dark
                                ), null
                            )
                            fragment.toolbarBinding.title.compoundDrawablePadding = 8
                        }
                        // set title
                        fragment.toolbarHelper.setTitle(titleList.getOrElse(selectId) { titleList.firstOrNull() ?: "" }).setOnClickListener {
                            // A tap switches to the up arrow before showing the popup, and the
                            // dismiss listener above switches it back.
                            fragment.toolbarBinding.title.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, ContextCompat.getDrawable(
                                    fragment.requireContext(),
                                    R.drawable.ec_ic_arrow_up_dark
                                ), null
                            )
                            fragment.toolbarBinding.title.compoundDrawablePadding = 8
                            popup.show()
                        }
                    }
                }
            }
            // Configures the search bar. The whole block is skipped unless paramsJson is a JSON
            // object.
            9 -> {
                val paramsJson = params.second?.get("paramsJson")
                // port may be null, and Gson's addProperty then stores JSON null for it in every
                // reply.
                val port = params.second?.get("port")?.asString
                if (paramsJson?.isJsonObject == true) {
                    // A flag counts as true unless its text is exactly "0", so a missing key and
                    // "1" both enable it. Numbers work too, because Gson's asString turns 0 into
                    // "0".
                    var isSearchVisible =
                        paramsJson.asJsonObject.get("isShow")?.asString != "0"
                    val isEditable =
                        paramsJson.asJsonObject.get("isSearchable")?.asString != "0"
                    val placeHolder = paramsJson.asJsonObject.get("placeholder")?.asString
                        ?: AppContext.get().getString(R.string.ec_please_enter)
                    StateHelper.reset(fragment)
                    // Each submitted search sends the keyword together with the port.
                    fragment.searchView?.setOnSearchListener {
                        navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
                            addProperty("keyword", it)
                        }).apply {
                            addProperty("port", port)
                        })
                    }
                    fragment.searchView?.binding?.tvCancel?.setOnClickListener {
                        onClearSearchClick(port, it)
                    }
                    fragment.searchView?.binding?.etSearch?.hint = placeHolder
                    // Both focus flags are set together, so isSearchable "0" stops the field from
                    // taking focus either way.
                    fragment.searchView?.binding?.etSearch?.isFocusable = isEditable
                    fragment.searchView?.binding?.etSearch?.isFocusableInTouchMode = isEditable
                    fragment.searchView?.visibility =
                        if (isSearchVisible) View.VISIBLE else View.GONE
                }
            }
            // Writes the keyword into the search box and echoes it back. Without a search view or
            // an object payload, nothing happens.
            16 -> {
                val paramsJson = params.second?.get("paramsJson")
                val port = params.second?.get("port")?.asString
                if (paramsJson?.isJsonObject == true) {
                    val keyword =
                        paramsJson.asJsonObject.get("keyword")?.asString
                    if (fragment.searchView != null) {
                        fragment.searchView?.binding?.etSearch?.setText(keyword)
                        navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
                            addProperty("keyword", keyword)
                        }).apply {
                            addProperty("port", port)
                        })
                    }
                }
            }
            // Reports the current search text. Unlike code 16, this always replies, sending ""
            // when there is no search view or the payload has no object.
            17 -> {
                val paramsJson = params.second?.get("paramsJson")
                val port = params.second?.get("port")?.asString
                var keyword = ""
                if (paramsJson?.isJsonObject == true && fragment.searchView != null) {
                    keyword =
                        fragment.searchView?.binding?.etSearch?.text.toString()
                }
                navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
                    addProperty("keyword", keyword)
                }).apply {
                    addProperty("port", port)
                })
            }
        }
    }

    /**
     * Page codes: 1 clears the back history and reloads, 3 reports a load failure, and all others
     * are ignored.
     */
    private fun onPageEvent(params: Pair<Int, JsonObject?>) {
        when (params.first) {
            1 -> {
                fragment.webView.clearHistory()
                fragment.webView.reload()
            }
            3 -> {
                (LogManager.tag("EC")).info(LogFormatter.format(params.second))
                // Types 1 to 4 all show the UNKNOWN_ERROR state. Any other type, including a
                // missing one, is only logged as an error.
                when (params.second?.get("type")?.asInt) {
                    1, 2, 3, 4 -> {
                        fragment.rootBinding.stateView.setCurrentViewState(
                            PageState.UNKNOWN_ERROR
                        )
                        val errorView =
                            fragment.rootBinding.stateView.getStateView(PageState.UNKNOWN_ERROR)
                        // The "network error" text is passed on only when the error view
                        // implements StringCallback.
                        if (errorView is StringCallback) {
                            errorView.onResult("network error")
                        }
                    }
                    else -> (LogManager.tag("EC")).error(
                        LogFormatter.format(
                            "unknown type: ${
                                params.second?.get(
                                    "type"
                                )
                            }"
                        )
                    )

                }
            }
            else -> {

            }
        }
    }

    /**
     * Code 1 clears history, the cache including disk files (the true argument), and form data.
     * Codes 2 and 3 switch the same STATE_LOCATION flag that onLocationState sets from the
     * location delegator.
     */
    private fun onRuntimeEvent(params: Pair<Int, JsonObject?>) {
        when (params.first) {
            1 -> {
                fragment.webView.clearHistory()
                fragment.webView.clearCache(true)
                fragment.webView.clearFormData()
            }
            2 -> {
                // start location
                fragment.setRemindState(STATE_LOCATION, true)
            }
            3 -> {
                // stop location
                fragment.setRemindState(STATE_LOCATION, false)
            }
            else -> {

            }
        }
    }

    private fun onIoEvent(params: Pair<Int, JsonObject?>) {
        when (params.first) {
            1 -> {
                // A missing captureType counts as 1, which passes "1" to the helper; every other
                // value passes "0".
                val captureType = params.second?.get("captureType")?.asInt ?: 1
                val hasSysMenu = captureType == 1
                // The screenshot directory is created, including parent directories, when it does
                // not exist yet.
                val outputFilePath = AppletResourceManager.screenShotDir()
                val screenShotPath = File(outputFilePath)
                if (!screenShotPath.exists()) {
                    screenShotPath.mkdirs()
                }
                // Names the file after the current time in milliseconds, with a .jpg extension.
                val outputFileName = "${System.currentTimeMillis()}.jpg"
                val helper = ScreenShotHelper.getInstance()
                helper.capture(
                    fragment.webView,
                    outputFilePath,
                    if (hasSysMenu) "1" else "0",
                    outputFileName,
                    fragment.activity
                ) {
                    // The capture result goes back to the page through the IO API's
                    // screenShotCallback.
                    ioApi?.screenShotCallback(it)
                }
                helper.release()
            }
            else -> {

            }
        }
    }

    /**
     * Code 1 marks the page content as shown and cancels backTimer. Code 2 finishes the host
     * activity, which is skipped when the fragment has no activity. Null and other codes are
     * ignored.
     */
    private fun onEventCode(integer: Int?) {
        when (integer) {
            1 -> {
                fragment.viewModel.pageState.postValue(PageState.CONTENT)
                fragment.backTimer.cancel()
            }
            2 -> {
                fragment.activity?.finish()
            }
            else -> {

            }
        }
    }

    /**
     * Empties the search box and sends an empty keyword with the port, the same message as a
     * search for "".
     */
    private fun onClearSearchClick(port: String?, view: View) {
        fragment.searchView?.binding?.etSearch?.setText("")
        navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
            addProperty("keyword", "")
        }).apply {
            addProperty("port", port)
        })
    }

    /**
     * Filled by bindApis from the "audio" key. It has a public getter and a private setter like
     * the other API fields.
     */
    var audioApi: ECAppletAudioApi? = null
        private set

    /**
     * Maps audio delegator events onto the STATE_PLAY and STATE_RECORD flags: start events set
     * true and stop events set false. Null and other events change nothing.
     */
    private fun onPlayRecordState(event: AudioEvent?) {
        when (event) {
            AudioEvent.PLAYING_START -> {
                fragment.setRemindState(STATE_PLAY, true)
            }
            AudioEvent.RECORDING_START -> {
                fragment.setRemindState(STATE_RECORD, true)
            }
            AudioEvent.PLAYING_STOP -> {
                fragment.setRemindState(STATE_PLAY, false)
            }
            AudioEvent.RECORDING_STOP -> {
                fragment.setRemindState(STATE_RECORD, false)
            }
            else -> {

            }
        }
    }

    /**
     * STARTING and STOPPING switch STATE_LOCATION on and off. Other states, including null, leave
     * it unchanged.
     */
    private fun onLocationState(event: ServiceState?) {
        when (event) {
            ServiceState.STARTING -> {
                fragment.setRemindState(STATE_LOCATION, true)
            }
            ServiceState.STOPPING -> {
                fragment.setRemindState(STATE_LOCATION, false)
            }
            else -> {

            }
        }
    }

    /**
     * A tap on a single title reports which = 0 with the port captured when that title was set.
     */
    private fun onTitleClick(port: String?, view: View) {
        navigatorApi?.callAliveEvent(JsonEventBuilder.build(JsonObject().apply {
            addProperty("which", 0)
        }).apply {
            addProperty("port", port)
        })
    }

}
