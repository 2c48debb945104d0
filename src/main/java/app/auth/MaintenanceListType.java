/*
 * Captures the WplMaintenanceBean[] type so Gson can deserialise notice lists as arrays.
 */
package app.auth;

import com.quaralia.valvirio.data.restapi.domain.WplMaintenanceBean;
import com.google.gson.reflect.TypeToken;

public final class MaintenanceListType extends TypeToken<WplMaintenanceBean[]> {
}
