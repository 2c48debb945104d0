/*
 * Asynchronous sources of OUBean trees, loaded by guid, for the root, or by type, each delivered
 * through an ApiCallback.
 */
package app.chooseperson.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import app.net.api.ApiCallback;

public interface OuDataSource {
    void loadOuList(String ouGuid, String displayType, int type, ApiCallback<OUBean> apiCallback);

    void loadRootOu(ApiCallback<OUBean> apiCallback);
    void loadOuByType(int type, String displayType, ApiCallback<OUBean> apiCallback);
}
