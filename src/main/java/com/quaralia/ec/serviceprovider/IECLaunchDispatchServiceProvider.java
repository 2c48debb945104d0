/*
 * Marker plugin contract with no methods, recognised only by its type.
 */
package com.quaralia.ec.serviceprovider;

import app.plugin.PluginMarker;

public interface IECLaunchDispatchServiceProvider extends PluginMarker {

}
