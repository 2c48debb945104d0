package com.quaralia.ec.business.service.provider

import app.route.Route2.Point
import com.framework.plugin.service.provider.base.AppService
import com.google.gson.JsonObject

/**
 * The continuous location service behind the applet location API (app.location.cache.LocationCache).
 * An implementation is registered in META-INF/services and found through app.provider.ServiceLocator.
 */
interface IECBusinessLocationServiceProvider : AppService {

    /** Applies the applet's tracking options (interval, coordinate type ...) before tracking starts. */
    fun configure(extra: JsonObject?)

    /** Called when no key is tracked any more: the service goes back to its idle state. */
    fun start()

    /** Asks for location updates; each fix (or null when none could be had) goes to [callback]. */
    fun requestLocation(callback: (Point?) -> Unit)
}
