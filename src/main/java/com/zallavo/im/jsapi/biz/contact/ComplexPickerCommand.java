/*
 * Shared choose-result step for pickers that return users and departments together.
 * onChooseDataLogic shows loading and zips the chosen users and departments into page-ready
 * ChooseUser and ChooseDept lists. On the main thread it then closes the chooser and hands both
 * lists to onUserAndDeptResult, which each subclass implements to send its own reply. Errors close
 * the chooser and go to the owning bridge handler's error path instead.
 */
package com.zallavo.im.jsapi.biz.contact;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.jsapi.tool.JsChooseBaseCommand;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public abstract class ComplexPickerCommand extends JsChooseBaseCommand {


    public ComplexPickerCommand(AbsBridgeHandler absBridgeHandler) {
        super(absBridgeHandler);
    }

    @Override
    public void onChooseDataLogic(ActivityLifecycleProxy context, ChooseResultLogic chooseResultLogic) {
        context.showLoading(true);
        // The zipper returns a two-element array with users at index 0 and departments at index 1.
        // onNext casts by that order, so both places must change together.
        chooseResultLogic.zipUsersAndDepts(new BiFunction<List<KKUserInfo>, List<KKDept>, Object[]>() {
            @Override
            public Object[] apply(List<KKUserInfo> kkUserInfos, List<KKDept> kkDepts) {
                List<ChooseUser> userList = new ArrayList<>();
                // A null list from either source becomes an empty list rather than failing.
                if (kkUserInfos != null)
                    for (KKUserInfo info : kkUserInfos) {
                        userList.add(new ChooseUser(info.getmSName(),
                                WJFileUtils.createUserAvatarUrl(info.getmSAvatar(), info.getmUlUid(), info.getmSName()),
                                String.valueOf(info.getmUlUid())));
                    }
                List<ChooseDept> deptList = new ArrayList<>();
                if (kkDepts != null)
                    for (KKDept dept : kkDepts) {
                        // Member count and department id are stored as decimal strings, e.g. id 12
                        // with 5 members gives id "12" and count "5".
                        deptList.add(new ChooseDept(dept.getmSName(), String.valueOf(dept.getmUMemberCount()), String.valueOf(dept.getmUDeptId())));
                    }
                return new Object[]{userList, deptList};
            }
        }).compose(context.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object[]>() {
                    // Set in onSubscribe, which RxJava calls before any other event, so onComplete
                    // can dispose it.
                    Disposable disposable;

                    @Override
                    public void onComplete() {
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error loading is hidden, the chooser closed and the error sent to
                        // the page. No result reaches onUserAndDeptResult.
                        context.hideLoading();
                        context.finish();
                        bridgeHandler.handlerErr(e, "", bridgeHandler.cb);
                        // Calls onComplete so the subscription is disposed after the error as
                        // well.
                        onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object[] objects) {
                        context.hideLoading();
                        context.finish();
                        onUserAndDeptResult((List<ChooseUser>) objects[0], (List<ChooseDept>) objects[1]);
                    }
                });
    }


    /**
     * Receives the converted lists on the main thread after loading is hidden and the chooser
     * closed.
     */
    public abstract void onUserAndDeptResult(List<ChooseUser> userList, List<ChooseDept> deptList);
}
