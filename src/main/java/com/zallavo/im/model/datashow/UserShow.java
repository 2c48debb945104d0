/*
 * Contract a binding offers, so the registry can index it by data and user id and feed it info or
 * fallbacks.
 */
package com.zallavo.im.model.datashow;

import com.zallavo.sdk.api.EConvType;

public interface UserShow {
    String getDataId();

    String getDefultMediaId();

    String getDefultName();

    long getUserId();
    EConvType getType();
    void onShow(Object obj);
    void showDefult( String defultName, String defultMediaId);
}
