package platform.mobile.engine.api.script

import java.util.concurrent.ConcurrentHashMap

/**
 * The tab scripts of the EC H5 home: each tab's key ("native://<key>") and the local file of the
 * script its applet brings, as the home page binds them when a tab's applet is loaded.
 */
object ScriptRegistry {
    private val scripts: MutableMap<String, String> = ConcurrentHashMap()

    @JvmStatic
    fun getScripts(): MutableMap<String, String> = scripts
}
