/*
 * Reports the pending maintenance notices as visited. It collects their ids into a JSON array,
 * clears the shared notice holder, and sends the ids through HelpCenterRepository, with
 * MaintenanceCallback discarding the reply.
 */
package app.mobile.valvirio.features.maintenance;

import androidx.lifecycle.ViewModel;

import com.quaralia.valvirio.data.restapi.domain.WplMaintenanceBean;
import com.google.gson.JsonArray;

import app.auth.network.RxTransformers;
import app.platform.api.HelpCenterRepository;
import app.auth.MaintenanceNotice;

import io.reactivex.Observable;

public class MaintenanceViewModel extends ViewModel {

    public final void submitMaintenance() {
        WplMaintenanceBean[] maintenanceNotices = MaintenanceNotice.instance.getMaintenanceNotices();
        if (maintenanceNotices != null) {
            JsonArray helpIds = new JsonArray();
            for (WplMaintenanceBean maintenanceBean : maintenanceNotices) {
                helpIds.add(maintenanceBean.getId());
            }
            // The holder is cleared before the request is sent, so a second call sends nothing
            // even if the first request failed.
            MaintenanceNotice.instance.setMaintenanceNotices(null);
            Observable observable = HelpCenterRepository.INSTANCE.markHelpVisited(helpIds, "0", 1);
            if (observable != null) {
                observable
                        .compose(RxTransformers.switchSchedulers())
                        .subscribe(new MaintenanceCallback());
            }
        }
    }
}
