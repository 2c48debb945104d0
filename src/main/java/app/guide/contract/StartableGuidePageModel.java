/*
 * Same guide-page contract as GuidePageModel, plus a no-argument start() method.
 */
package app.guide.contract;

import app.guide.model.PermissionType;

import java.util.HashMap;
import java.util.List;

public interface StartableGuidePageModel {
    List<PermissionType> getPermissions();

    boolean[] getGrantStates();

    HashMap<PermissionType, String> getPermissionUrls();

    String getTitle();

    void start();
}
