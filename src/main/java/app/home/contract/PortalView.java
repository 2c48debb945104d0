/*
 * View contract for a portal that shows a title, ID, color and icon, plus a portal list that may
 * be null and may hold any Map subtype of string to string.
 */
package app.home.contract;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface PortalView extends BaseView {

    void showPortal(String portalTitle, String portalId, String portalColor, String portalIcon);

    void showPortalList(@Nullable List<? extends Map<String, String>> dataList);

}
