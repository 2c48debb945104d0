package app.common.applet.sensor.shake

/** Told when the device is shaken while ShakeManager listens. */
interface OnShakeListener {
    fun onShake()
}
