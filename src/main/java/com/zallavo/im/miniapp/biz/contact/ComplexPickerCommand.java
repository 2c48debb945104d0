/*
 * Shared chooser step for pickers that return users and departments. After the user confirms in a
 * dialog, it loads details for both, converts them into ChooseUser and ChooseDept lists and hands
 * them to onUserAndDeptResult. The loading indicator is shown on OK and hidden on both success and
 * error, and the chooser is finished before the result or error is reported. Subclasses supply
 * only onUserAndDeptResult, while errors go to the bridge handler's error path.
 */
package com.zallavo.im.miniapp.biz.contact;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.miniapp.biz.tool.JsChooseBaseCommand;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.miniapp.ReceiverDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人、部门 command
 */

public abstract class ComplexPickerCommand extends JsChooseBaseCommand {
    public ComplexPickerCommand(MiniAppAbsBridgeHandler cb) {
        super(cb);
    }

    @Override
    public void onChooseDataLogic(ActivityLifecycleProxy context, ChooseResultLogic logic) {

        ReceiverDialog miniAppView = logic.createMiniAppViewByUrl(context.getContext(), logic.getContactItems(), "");
        miniAppView.setListener(new ReceiverDialog.ConfirmListener() {
            @Override
            public void onClick(ReceiverDialog.SendPayload payload) {
                context.showLoading(true);
                // The combiner packs users at index 0 and departments at index 1 of an Object
                // array. onNext casts by those positions, so the order must stay in step.
                logic.zipUsersAndDepts(new BiFunction<List<KKUserInfo>, List<KKDept>, Object[]>() {
                    @Override
                    public Object[] apply(List<KKUserInfo> kkUserInfos, List<KKDept> kkDepts) {
                        List<ChooseUser> userList = new ArrayList<>();
                        // A null list from either source becomes an empty list, so the packed
                        // result never holds null lists.
                        if(kkUserInfos!=null){
                            for(KKUserInfo userInfo : kkUserInfos){
                                // Avatar URLs are built from the avatar, UID and name, and the UID
                                // as text serves as emplId.
                                userList.add(new ChooseUser(userInfo.getmSName(),
                                        WJFileUtils.createUserAvatarUrl(userInfo.getmSAvatar(),userInfo.getmUlUid(),userInfo.getmSName()),
                                        String.valueOf(userInfo.getmUlUid()),
                                        userInfo.getmSAccount()));
                            }
                        }
                        List<ChooseDept> deptList = new ArrayList<>();
                        if (kkDepts != null){
                            for (KKDept dept : kkDepts){
                                // Member count and department ID are turned into strings, e.g. 12
                                // members becomes "12".
                                deptList.add(new ChooseDept(dept.getmSName(),String.valueOf(dept.getmUMemberCount()),String.valueOf(dept.getmUDeptId())));
                            }
                        }
                        return new Object[]{userList, deptList};
                    }
                }).compose(context.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object[]>() {

                            // Saved in onSubscribe so that onComplete, and onError through it, can
                            // dispose the subscription.
                            Disposable d;

                            @Override
                            public void onComplete() {
                                if(!d.isDisposed()){
                                    d.dispose();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                this.d = d;
                            }

                            @Override
                            public void onNext(Object[] o) {
                                // Loading is hidden and the chooser is finished before the
                                // subclass receives the lists.
                                context.hideLoading();
                                context.finish();
                                onUserAndDeptResult((List<ChooseUser>) o[0],(List<ChooseDept> )o[1]);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error hides loading, closes the picker and sends the error
                                // to the page before disposing the subscription.
                                context.hideLoading();
                                context.finish();
                                bridgeHandler.handlerErr(e, "", bridgeHandler.cb);
                                onComplete();
                            }
                        });
            }
        });
        miniAppView.setSendButtonText(context.getContext().getString(R.string.ok));
        miniAppView.setMessageVisible(false);
        miniAppView.show();
    }


    /**
     * Receives the converted users and departments on the main thread after the chooser has been
     * finished.
     */
    public abstract void onUserAndDeptResult(List<ChooseUser> userList, List<ChooseDept> deptList);

}
