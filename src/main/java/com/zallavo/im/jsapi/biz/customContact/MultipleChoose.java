/*
 * Handles a JS bridge request to pick several users from a given id list. handler validates the
 * request, defaulting max to 1000 and rejecting a preselection larger than max. It then builds
 * ChooseOptions with calls and messages off, disabled ids, the max count and the preselected ids,
 * and starts ChooseActivity with a ChooseCommand. When the user confirms, the command runs
 * onJsChooseData, which fetches user infos and maps each one to a ChooseUser. It then replies with
 * buttonType "ok" and finishes the picker. Cancelling replies with buttonType "cancel" and null
 * users. Choose subclasses this handler to reuse onJsChooseData.
 */
package com.zallavo.im.jsapi.biz.customContact;

import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ChooseResultLogic;
import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoose extends AbsEventBridgeHandler {
    public MultipleChoose(JsBridgeWrapper bridgeWrapper) {
        super(bridgeWrapper);
    }

    @Override
    public void handler(String json, final WJCallbacks function) {
        super.handler(json, function);
        MultipleChooseDao data = jsBridgeWrapper.parseJsonString(json, MultipleChooseDao.class);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        if (data == null) {
            doCallBackFailed(function, 1, " data is null ");
            return;
        }
        if (data.users == null || data.users.isEmpty()) {
            doCallBackFailed(function, 1, " users is empty ");
            return;
        }
        // An int field left unset by the parser stays 0, so both an absent and an explicit 0
        // become 1000. Only a negative value reaches the next check. For example, max = -5 fails,
        // while max = 0 becomes 1000.
        if (data.max == 0) {
            data.max = 1000;
        }
        if (data.max <= 0) {
            doCallBackFailed(function, 1, "  Max has to be greater than 0 ");
            return;
        }
        // A null selectedUsers skips this check. With max 3 and five preselected ids, the call
        // fails with code 1 and the message reports 5 and 3.
        if (data.selectedUsers != null && data.selectedUsers.size() > data.max) {
            doCallBackFailed(1, String.format("  selectedUsers size is %d max is %d selectedUsers size must <=  max ",
                    data.selectedUsers.size(), data.max));

            return;
        }
        // The options turn off the call and message actions and apply the disabled ids, the count
        // limit and the preselected ids.
        ChooseOptions.Builder optionsBuilder = new ChooseOptions.Builder();
        //不提供消息 和电话
        optionsBuilder.setAllowCall(false);
        optionsBuilder.setAllowMessage(false);
        //提供一些用户不可用
        optionsBuilder.addUidMatcher(data.disabledUsers);
        //最大数量控制
        optionsBuilder.setMaxCount(data.max);
        //备选中用户
        optionsBuilder.setPreselectedUids(data.selectedUsers);
        //禁用
        optionsBuilder.addUidMatcher(data.disabledUsers);
        ChooseOptions chooseOptions = optionsBuilder.build();
        // Passes only the request's users list and the callback into the command; the rest of the
        // request travels through chooseOptions.
        ChooseActivity.startChoose(activity.getContext(), new ChooseCommand(data.users, function), chooseOptions);
    }

    /**
     * Shows loading, then fetches user infos for the chosen ids. The stream is bound to the
     * picker's lifecycle and observed on the main thread, because the callback hides the dialog
     * and finishes the picker. onSubscribe hands the disposable to addDisposable.
     */
    public void onJsChooseData(ActivityLifecycleProxy proxy, ChooseResultLogic selectDataCallBack) {
        proxy.showLoading(true);
        selectDataCallBack.fetchUserInfos()
                .compose(proxy.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<KKUserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<KKUserInfo> value) {
                        // Builds one ChooseUser per KKUserInfo, in the same order. A null name
                        // becomes "", and emplId is the uid as a decimal string, so uid 10086
                        // gives "10086". The avatar URL is built from the avatar, the uid and the
                        // name.
                        MultipleChooseResult chooseResult = new MultipleChooseResult();
                        ArrayList<ChooseUser> chooseUsers = new ArrayList<>();
                        //结果
                        for (KKUserInfo kkUser : value) {
                            ChooseUser user = new ChooseUser();
                            user.name = kkUser.getmSName();
                            if (user.name == null) {
                                user.name = "";
                            }
                            user.emplId = String.valueOf(kkUser.getmUlUid());
                            user.avatar = WJFileUtils.createUserAvatarUrl(kkUser.getmSAvatar(), kkUser.getmUlUid(), kkUser.getmSName());
                            chooseUsers.add(user);
                        }
                        //空也会返回成功 取消会单独处理
                        chooseResult.users = chooseUsers;
                        chooseResult.buttonType = "ok";
                        // Replies with status 0 before closing, so the page gets the result even
                        // when the list is empty.
                        doCallBack(cb, chooseResult, 0);
                        proxy.hideLoading();
                        proxy.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        proxy.hideLoading();
                        proxy.finish();
                        handlerErr(e, "", cb);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Request shape parsed from the bridge JSON. A max of 0 is replaced by 1000 in handler.
     */
    public class MultipleChooseDao {
        public int max;//(number, 可选): 最大选择数量，默认1000
        public ArrayList<Long> users;//（ArrayUserId，必选）: 返回的每一个user数据为 emplId、name、avatar
        public ArrayList<Long> disabledUsers;//（ArrayUserId，可选）: 不可选择的用户id
        public String corpId;//（string，可选）: 企业corpId
        public ArrayList<Long> selectedUsers;//（ArrayUserId, 可选）: 默认选择的用户
        public String title;//（string，可选）: 标题
        public boolean isShowCompanyName;// （boolean，可选）: 是否显示企业名字
    }

    /**
     * Reply body. users is null when buttonType is "cancel".
     */
    public class MultipleChooseResult {
        public List<ChooseUser> users;//（Array[User]） 员工工号、 姓名、头像 ,
        public String buttonType; //（string）: 按钮类型 cancel、ok ,
    }

    public class ChooseUser{
        public String emplId;//员工工号
        public String name;//员工名字
        public String avatar;//（string）：头像 ,
    }

    /**
     * Holds the candidate ids and the JS callback for one picker session. Its constructor adds the
     * BOOT section.
     */
    public class ChooseCommand extends BaseChooseCommand {
        public WJCallbacks function;
        public List<Long> data;

        public ChooseCommand(List<Long> data, WJCallbacks function) {
            this.data = data;
            this.function = function;
            addDataSource(ContactSections.SectionType.BOOT);
        }

        /**
         * Cancel is reported as a success with status 0 and buttonType "cancel", so the page can
         * tell a cancel apart from an "ok" with an empty list.
         */
        @Override
        public void cancel() {
            //补充取消的API 返回
            MultipleChooseResult chooseResult = new MultipleChooseResult();
            chooseResult.users = null;
            chooseResult.buttonType = "cancel";
            doCallBack(function, chooseResult, 0);
        }

        @Override
        public DataListSource getDataSourceList() {
            return new DataListSource<Long>() {
                @Override
                public GroupNames getGroupEntity(long id) {
                    return new GroupNames(id, "");
                }

                @Override
                public List<DataItem> getResultDataList(List<Long> contacts, ChooseOptions options) {
                    List<DataItem> kkUserInfos = new ArrayList<>();
                    for (Long contactModel : contacts) {
                        if (checkDataIsFilter(contactModel, options)) continue;
                        DataItem dataItem = new DataItem("", contactModel, 3, 10001);
                        //添加 一个禁用数据
                        if (checkDataIsDisable(contactModel, options)) {
                            dataItem.setExpanded(true);
                        } else {
                            dataItem.setExpanded(false);
                        }
                        kkUserInfos.add(dataItem);
                    }
                    return kkUserInfos;
                }

                @Override
                public Observable<List<Long>> getSourceDataList(ChooseOptions options) {
                    //这里获取数据源
                    return Observable.just(data);
                }

                @Override
                public List<ContactItemEntity> getHeaderItems() {
                    return null;
                }

                public boolean showSideBar() {
                    return false;
                }
            };
        }

        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy proxy, ChooseResultLogic selectDataCallBack) {
            // Runs the base command logic first, then sends the JS reply.
            super.onChooseDataLogic(proxy, selectDataCallBack);
            onJsChooseData(proxy, selectDataCallBack);
        }

    }
}
