package app.applet

import android.content.Intent

/**
 * An applet API object that waits for the result of a screen it started. AppletBridge hands every
 * activity result of its fragment to each of them; each checks requestCode itself.
 */
interface ActivityResultReceiver {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
