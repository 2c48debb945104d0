package app.platform.applet.debug

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import timber.log.Timber

/**
 * Connects the app to a development IDE for applet debugging: the scanned "ecli://host:port/...
 * ?ideid=..." address is opened as a web socket (ws://), one session at a time; the IDE's
 * messages are logged under "EC_Debug".
 */
object SocketDebugManager {

    private val client by lazy { OkHttpClient() }
    private var socket: WebSocket? = null

    @JvmStatic
    fun startDebug(address: String) {
        if (!address.startsWith("ecli://")) return
        stopDebug()
        val url = "ws://" + address.removePrefix("ecli://")
        socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Timber.tag("EC_Debug").i("debug session open: %s", url)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Timber.tag("EC_Debug").d(text)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Timber.tag("EC_Debug").w(t, "debug session failed")
                if (socket === webSocket) socket = null
            }
        })
    }

    @JvmStatic
    fun stopDebug() {
        socket?.close(1000, null)
        socket = null
    }
}
