package app.core.bridge.visit

import androidx.lifecycle.LifecycleOwner
import app.api.ApiRegistry
import app.provider.ServiceLocator
import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.core.bridge.domain.ECVisitCheckActiveBean
import com.quaralia.ec.serviceprovider.IECVisitServiceProvider
import com.google.gson.JsonObject

/**
 * The visit check that runs before a page's JS-API call: the business side's
 * [IECVisitServiceProvider] may take the call over (it then grants or refuses it through the
 * bean's callbacks); without a provider, or when it does not intercept, the call goes on.
 */
class VisitCheckHelper(private val owner: LifecycleOwner) {

    private val visitProvider: IECVisitServiceProvider? =
        ServiceLocator.findService(IECVisitServiceProvider::class.java)

    fun check(
        registry: ApiRegistry?,
        request: ECJsRequest?,
        onGranted: () -> Unit,
        onRefused: (String) -> Unit
    ) {
        val provider = visitProvider
        // Without a request or an API to call there is nothing to check; the call reports itself.
        if (provider == null || request == null || registry?.findApi(request.apiName) == null) {
            onGranted()
            return
        }
        val bean = ECVisitCheckActiveBean(
            request.apiName ?: "",
            request.methodName ?: "",
            request.params ?: JsonObject(),
            onGranted,
            onRefused
        )
        if (!provider.interceptCustomVisitTypeActive(owner, bean)) {
            onGranted()
        }
    }
}
