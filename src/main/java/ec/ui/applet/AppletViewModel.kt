package ec.ui.applet

import androidx.lifecycle.viewModelScope
import app.launcher.ECLauncher
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import ui.viewmodel.LoadingViewModel

/**
 * Loads the applet of one tab of the EC H5 home: the package is fetched, checked and unpacked as
 * for any applet (ECLauncher); its entry address comes as [message], its config (with the tab's
 * script, key, index and title) from [getConfig].
 */
class AppletViewModel : LoadingViewModel() {
    val message = SingleLiveData<String>()
    val progress = SingleLiveData<Float>()
    val appletDetail = SingleLiveData<ECAppletDetailEntity>()

    @Volatile
    private var config: ECConfigBean? = null

    fun getConfig(): ECConfigBean? = config

    fun loadApplet(appId: String) {
        config = null
        ECLauncher(viewModelScope, appId, null)
            .setOnReady { progress.postValue(it.percent() / 100 * 99) }
            .setOnUpdated { event -> event?.let { progress.postValue(it.percent() / 100 + 99) } }
            .setOnAppletDetail { detail -> detail?.let { appletDetail.postValue(it) } }
            .setOnConfigLoaded { config = it }
            .setOnError { error.postValue(Exception(it?.message)) }
            .launch(isLocalMode = false, forceNetwork = false) { message.postValue(it) }
    }
}
