/*
 * Fills in details for a collection of UserBeans and loads every user under a given ouguid, both
 * reporting through an ApiCallback.
 */
package app.chooseperson.contract;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

import app.net.api.ApiCallback;

import java.util.Collection;
import java.util.List;

public interface UserInfoLoader {
    void loadUserInfo(Context context, Collection<UserBean> beans, ApiCallback apiCallback);

    void loadAllUsersByOu(Context context, String ouguid, ApiCallback<List<UserBean>> apiCallback);
}
