package com.quaralia.ec.module.applet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.ECDbRepository
import app.provider.ServiceLocator
import com.quaralia.ec.core.bridge.domain.ECAuthorityStrategyBean
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.state.PageState
import ui.viewmodel.LoadingViewModel

/**
 * The applet settings page's model: the capabilities (authority strategies that the host's
 * IECAuthorityServiceProvider declares) that the user has allowed for one applet. An allowed
 * capability is stored as "1" under "ec_authority_<api>.<method>" in the applet's own cache.
 */
class AppletViewModel : LoadingViewModel() {

    private val applets = MutableLiveData<List<ECAuthorityStrategyBean>>()

    fun getApplets(): LiveData<List<ECAuthorityStrategyBean>> = applets

    fun loadApplet(appId: String?) {
        if (appId.isNullOrEmpty()) {
            applets.value = emptyList()
            return
        }
        pageState.value = PageState.LOADING
        val beans = ServiceLocator.get(IECAuthorityServiceProvider::class.java)
            ?.provideAuthorityBeans().orEmpty()
        viewModelScope.launch {
            val allowed = withContext(Dispatchers.IO) {
                val repository = ECDbRepository.create(appId)
                beans.filter { repository.query("ec_authority_${it.apiName}.${it.methodName}") == "1" }
            }
            applets.value = allowed
            pageState.value = PageState.CONTENT
        }
    }
}
