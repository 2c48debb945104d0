/*
 * Keeps a name-to-bridge table of JS bridge wrappers. It is filled either from a map of names to
 * class names or by finding BridgeApi implementations through ServiceLoader and creating a
 * matching wrapper class for each. Both paths inject the current lifecycle owner and check
 * loadedApis, so for one API name the higher-level wrapper wins. Callers then look bridges up by
 * name through findApi or getApi, and clear drops the table and the owner.
 */
package app.api

import androidx.lifecycle.LifecycleOwner
import app.jsbridge.BridgeApi
import app.jsbridge.JsBridge as JsonBridge
import app.log.LogFormatter
import app.log.LogTags
import java.util.HashMap
import java.util.ServiceLoader
import timber.log.Timber

class ApiRegistry(var lifecycleOwner: LifecycleOwner?) {

    /**
     * Bridges that callers can reach. registerApis keys them by register name, while loadServices
     * keys them by the bridge's own API name.
     */
    val apis = HashMap<String, JsonBridge<LifecycleOwner>>()
    /**
     * Every wrapper kept by loadServices, keyed by API name, whether or not it was allowed. It is
     * only read for level comparisons, and clear leaves it untouched.
     */
    val loadedApis = HashMap<String, JsonBridge<LifecycleOwner>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : BridgeApi> getApi(apiName: String?): T? {
        // An unknown or empty name gives null through findApi, and any exception from provideApi
        // is printed and also turned into null.
        return try {
            findApi(apiName)?.provideApi() as? T
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Entries with a null or empty class name are skipped. A class that cannot be loaded, created
     * or cast is logged and skipped without stopping the loop.
     */
    fun registerApis(apis: HashMap<String, String>?) {
        if (apis != null) {
            for (registerName in apis.keys) {
                val path = apis[registerName] ?: continue
                if (path.isEmpty()) {
                    continue
                }
                try {
                    // A no-argument constructor is required, and the owner is injected only when
                    // one is set.
                    var wrapper = Class.forName(path).newInstance() as JsonBridge<LifecycleOwner>
                    lifecycleOwner?.let {
                        wrapper.injectLifecycleOwner(it)
                    }

                    // If loadServices already holds a wrapper with this API name and a higher
                    // level, that wrapper is stored under the register name instead. On equal
                    // levels the new one stays.
                    loadedApis[wrapper.provideApiName()]?.let { loadApi ->
                        if (loadApi.provideApiLevel() > wrapper.provideApiLevel()) {
                            wrapper = loadApi
                        }
                    }
                    this.apis[registerName] = wrapper
                } catch (e: Exception) {
                    Timber.tag("EC_Api").w(LogFormatter.format(e.toString()))
                }
            }
        }
    }

    /**
     * loadedApis is kept, so a later loadServices still skips services whose level is not above
     * what was loaded before.
     */
    fun clear() {
        apis.clear()
        lifecycleOwner = null
    }


    /**
     * A null or empty allow-list loads nothing. Each discovered implementation only supplies the
     * simple name of its wrapper class. A failure for one is logged and the rest continue.
     */
    fun loadServices(allowedApis: Set<String>?) {
        if (allowedApis.isNullOrEmpty()) {
            return
        }
        val provider = ServiceLoader.load(BridgeApi::class.java)
        for (api in provider) {
            try {
                // For example, an implementation class FooApi maps to
                // com.quaralia.ec.api.wrapper.FooApiWrapper.
                var wrapper = Class.forName("com.quaralia.ec.api.wrapper.${api::class.java.simpleName}Wrapper")
                    .newInstance() as JsonBridge<LifecycleOwner>
                val loadApi = loadedApis[wrapper.provideApiName()]
                // A wrapper is skipped unless its level is above the one already loaded for its
                // name. For example, with level 2 loaded, a found level 2 is skipped and a level 3
                // replaces it.
                if (loadApi != null && loadApi.provideApiLevel() >= wrapper.provideApiLevel()) {
                    continue
                }
                // Without a lifecycle owner the wrapper is dropped and not recorded. With one, it
                // is recorded in loadedApis even when not allowed, but exposed in apis only if
                // allowed.
                lifecycleOwner?.let {
                    wrapper.injectLifecycleOwner(it)
                    if (allowedApis.contains(wrapper.provideApiName())) {
                        apis[wrapper.provideApiName()] = wrapper
                    }
                    loadedApis[wrapper.provideApiName()] = wrapper
                }

            } catch (e: Exception) {
                Timber.tag(LogTags.api()).w(LogFormatter.format(e.toString()))
            }
        }
    }

    /**
     * Null or empty names return null without touching the table.
     */
    fun findApi(apiName: String?): JsonBridge<LifecycleOwner>? {
        if (apiName.isNullOrEmpty()) return null
        return apis[apiName]
    }
}
