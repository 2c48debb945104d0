package app.applet

import androidx.fragment.app.Fragment

/**
 * Keeps the reminders of one applet page (location in use, audio playing or recording) and its GPS
 * signal, for the page's menu (remindItems) and navigation bar.
 */
class RemindManager(private val page: Fragment) {

    private val active = linkedSetOf<RemindState>()

    var gpsStrength: GpsStrength = GpsStrength.OFF
        private set

    /** The reminders that are on, in the order they came on. */
    val remindItems: List<RemindState>
        get() = active.toList()

    fun updateRemind(state: RemindState, remind: Boolean) {
        if (remind) active.add(state) else active.remove(state)
    }

    fun updateGpsStrength(strength: GpsStrength) {
        gpsStrength = strength
    }

    fun isReminding(state: RemindState): Boolean = state in active

    fun clearAll() {
        active.clear()
        gpsStrength = GpsStrength.OFF
    }
}
