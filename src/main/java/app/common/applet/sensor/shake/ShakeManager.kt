package app.common.applet.sensor.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.common.AppContext
import kotlin.math.sqrt

/**
 * Listens to the accelerometer for an applet's shake event: a shake is an acceleration beyond
 * [SHAKE_THRESHOLD] (gravity taken off), reported at most once per [SHAKE_INTERVAL_MS].
 */
object ShakeManager : SensorEventListener {

    private const val SHAKE_THRESHOLD = 13f
    private const val SHAKE_INTERVAL_MS = 1000L

    private var sensorManager: SensorManager? = null
    private var listener: OnShakeListener? = null
    private var lastShake = 0L

    @JvmStatic
    fun init() {
        if (sensorManager == null) {
            sensorManager = AppContext.get().getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        }
    }

    @JvmStatic
    fun setOnShakeListener(listener: OnShakeListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun start() {
        val manager = sensorManager ?: return
        manager.unregisterListener(this)
        manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            manager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    @JvmStatic
    fun stop() {
        sensorManager?.unregisterListener(this)
        listener = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) return
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        val acceleration = sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH
        val now = System.currentTimeMillis()
        if (acceleration > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS) {
            lastShake = now
            listener?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
