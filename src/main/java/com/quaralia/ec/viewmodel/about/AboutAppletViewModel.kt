package com.quaralia.ec.viewmodel.about

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.network.ApiClient
import app.network.ApiService
import com.quaralia.ec.network.domain.ECBaseResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.google.gson.JsonObject
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.network.domain.ECAboutAppletEntity
import kotlinx.coroutines.launch
import ui.viewmodel.LoadingViewModel

/**
 * The "about this applet" page's data: name, description and publisher of an applet, from the
 * platform's application detail (appcenter/getapplicationdetail).
 */
class AboutAppletViewModel : LoadingViewModel() {

    private val appletInfo = SingleLiveData<ECAboutAppletEntity>()

    fun getAppletInfo(): LiveData<ECAboutAppletEntity> = appletInfo

    /** Asks for the detail of the applet [appguid]; a failure goes to [error], the page keeps its text. */
    fun loadAppletInfo(appguid: String) {
        viewModelScope.launch {
            try {
                val response = ApiClient.getApiService().getApplicationDetail(
                    JsonObject().apply { addProperty("applicationguid", appguid) }
                )
                if (response.status.code == 1) {
                    appletInfo.postValue(response.custom)
                } else {
                    error.postValue(Exception(response.status.text))
                }
            } catch (e: Exception) {
                error.postValue(e)
            }
        }
    }
}

// ApiService is declared in Java with the Continuation as its last parameter; this is the call in
// the suspending form (as app.network's ApiServiceCalls gives the others).
private suspend fun ApiService.getApplicationDetail(param: JsonObject?): ECBaseResponse<ECAboutAppletEntity> =
    suspendCoroutineUninterceptedOrReturn { getApplicationDetail(param, it) }
