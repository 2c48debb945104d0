/*
 * Handles lifecycle callbacks from the SDK extension base class. On event binding it copies a
 * recall setting into chat preferences. On data load it makes sure the app database is open for
 * the logged-in uid before initialising the service locator. On logout it resets tag counts on the
 * main thread.
 */
package com.zallavo.im.webSdk;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.chat.session.ChatPreferences;
import app.chat.tag.TagManager;
import app.common.AppGlobals;
import app.db3.AppDatabase;
import app.recall.RecallSettings;
import app.storage.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class DataInitManager extends ExtService {
    public static DataInitManager instance = new DataInitManager();

    public static DataInitManager getInstance() {
        return instance;
    }

    @Override
    public void bindMPEvent() {
        // The static flag is read once, at bind time, so it keeps this value until bindMPEvent
        // runs again.
        ChatPreferences.showDept = RecallSettings.isVisible("group_chat_show_dept");
    }

    @Override
    public void onLoginOver(boolean success) {

    }

    @Override
    public void onLoadData() {
        long uid = KKClient.getService(AuthService.class).getUid();
        // The database is reopened only when it is not already open for this uid, and any database
        // still open, such as one for a previous user, is closed first.
        if (!AppDatabase.getInstance().isOpenFor(uid)) {
            AppDatabase db = AppDatabase.getInstance();
            if (db.isOpen()) {
                db.close();
            }
            AppDatabase.getInstance().openForUser(uid, AppGlobals.appContext);
        }
        // Runs on every data load, whether or not the database was reopened.
        ServiceLocator.init();
    }

    @Override
    public void onLogout() {
        // A single value is emitted and observed on the main thread, so the reset runs there
        // whichever thread delivered the logout.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        TagManager.getInstance().resetCounts();
                    }
                });
    }

    @Override
    public void onTransMsg(FunctionInfo functionInfo) {
    }
}
