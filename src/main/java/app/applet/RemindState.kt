package app.applet

/**
 * What an applet is doing in the background that the user is reminded of, in its menu and its
 * navigation bar: using the location, playing audio, recording audio.
 */
enum class RemindState {
    LOCATION, PLAY, RECORD
}

val STATE_LOCATION = RemindState.LOCATION
val STATE_PLAY = RemindState.PLAY
val STATE_RECORD = RemindState.RECORD

/** The GPS signal an applet shows in its navigation bar (navigationBarGPSStyle "open"). */
enum class GpsStrength {
    OFF, NO_SIGNAL, WEAK, STRONG
}
