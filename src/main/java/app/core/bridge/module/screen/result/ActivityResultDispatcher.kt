package app.core.bridge.module.screen.result

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands an activity result that an applet API did not take itself (such as the screen capture's
 * request) to the listeners that wait for it.
 */
class ActivityResultDispatcher private constructor() {

    fun interface Listener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    fun dispatch(requestCode: Int, resultCode: Int, data: Intent?) {
        listeners.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    companion object {
        private val shared by lazy { ActivityResultDispatcher() }

        @JvmStatic
        fun getInstance(): ActivityResultDispatcher = shared
    }
}
