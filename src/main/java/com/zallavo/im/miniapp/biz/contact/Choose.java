/*
 * Opens the contact chooser so a mini app page can pick users, and returns their names, avatar
 * URLs, IDs and accounts. handler turns the JSON request into chooser options. It validates the
 * multiple, max and selectedUsers combination and fails with code 1 before launch on bad input.
 * ChooseCommand then shows a confirm dialog; on OK it fetches user details, replies with
 * buttonType ok and closes the chooser, while cancel replies with buttonType cancel and no users,
 * both with code 0.
 */
package com.zallavo.im.miniapp.biz.contact;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.miniapp.biz.customContact.AvatarUtils;
import com.zallavo.im.miniapp.biz.tool.JsChooseBaseCommand;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.choose.list.ContactSections;
import app.choose2.ChooseOptions;
import app.miniapp.ReceiverDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class Choose extends MiniAppAbsBridgeHandler {
    public static final String TAG = "";
    /**
     * Upper limit for max. Larger requests are refused before the chooser opens.
     */
    public static final int MAX_CHOOSE = 1500;



    public Choose(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String param, WJCallbacks cb) {
        super.handler(param,cb);
        ChooseDao chooseDao = GsonUtil.parseJsonString(param, ChooseDao.class);


        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setPreselectedUids(chooseDao.selectedUsers);
        builder.addUidMatcher(chooseDao.disabledUsers);
        builder.setAllowCall(false);
        builder.setAllowSearch(false);
        builder.setAllowExternal(false);

        // An empty multiple or the string "true" selects multi-select mode, which hides the
        // message option. Any other string, such as "false", gives single-select with messages
        // allowed.
        if(TextUtils.isEmpty(chooseDao.multiple) || Boolean.valueOf(chooseDao.multiple)){
            builder.setAllowMessage(false);
            // In multi-select a max of 0 becomes 1000, so only negative values reach the error
            // below. For example, max -5 fails with code 1.
            if(chooseDao.max==0){
                chooseDao.max=1000;
            }
            if( chooseDao.max <= 0 ){
                doCallBackFailed(1, "  Max has to be greater than 0 ");
                return;
            }
        } else {
            builder.setAllowMessage(true);
        }
        builder.addDefaultFilter(true);
        ChooseOptions options  = builder.build();
        // Single-select can start with at most one preselected user. Two or more fail with code 1.
        if (options.isAllowMessage() && chooseDao.selectedUsers != null && chooseDao.selectedUsers.size()>1){
            doCallBackFailed(1, "  multiple is not true, selectedUsers size must <= 1 ");
            return;
        }
        // max is still 0 here only in single-select mode, where the chooser keeps its own default
        // count. Above 1500 the request fails, and any value from 1 to 1500, e.g. 200, becomes the
        // limit.
        if (chooseDao.max == 0){
            //使用默认值
        }else if (chooseDao.max > MAX_CHOOSE) {
            doCallBackFailed(1, " max size must <= 1500 ");
            return;
        }else {
            options.setMaxCount(chooseDao.max);
        }
        // The chooser title comes from limitTips.
        options.setTitle(chooseDao.limitTips);


        ChooseActivity.launchChoose(maContext.getContext(), new ChooseCommand(), options);




    }

    public class ChooseCommand extends JsChooseBaseCommand{

        public ChooseCommand() {
            super(Choose.this);
            addDataSource(ContactSections.SectionType.BOOT,ContactSections.FLAG_CORP_TREE|ContactSections.FLAG_MY_DEPT);
        }

        @Override
        public void onChooseDataLogic(ActivityLifecycleProxy context, ChooseResultLogic logic) {
            super.onChooseDataLogic(context, logic);

            ReceiverDialog miniAppView = logic.createMiniAppViewByUrl(context.getContext(), logic.getContactItems(), "");
            miniAppView.setListener(new ReceiverDialog.ConfirmListener() {
                @Override
                public void onClick(ReceiverDialog.SendPayload payload) {

                    // User details are fetched only after OK is pressed. The stream is tied to the
                    // chooser's lifecycle, and results are handled on the main thread, where the
                    // chooser can be finished.
                    logic.fetchUserInfos()
                            .compose(context.bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<KKUserInfo>>() {
                                @Override
                                public void onSubscribe(Disposable dd) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed fetch reports the error through the bridge first
                                    // and then closes the chooser.
                                    Choose.this.handlerErr(e, "", Choose.this.cb);
                                    context.finish();
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(List<KKUserInfo> kkUserInfos) {
                                    ChooseResult chooseResult = new ChooseResult();
                                    ArrayList<ChooseUser> users = new ArrayList<>();
                                    // Each user becomes a ChooseUser made of name, an avatar URL
                                    // built from the avatar field, the UID as text, and the
                                    // account.
                                    for (KKUserInfo userInfo : kkUserInfos){
                                        users.add(new ChooseUser(userInfo.getmSName(),
                                                AvatarUtils.generateUserAvatarUrl(userInfo.getmSAvatar()),
                                                String.valueOf(userInfo.getmUlUid()),
                                                userInfo.getmSAccount()));
                                    }
                                    chooseResult.users = users;
                                    chooseResult.buttonType = "ok";
                                    Choose.this.doCallBack(Choose.this.cb, chooseResult, 0);
                                    context.finish();

                                }
                            });
                }
            });
            miniAppView.setSendButtonText(context.getContext().getString(R.string.ok));
            miniAppView.setMessageVisible(false);
            miniAppView.show();
        }


        /**
         * Cancelling is not treated as an error: it replies with code 0, buttonType cancel and
         * null users.
         */
        @Override
        public void cancel() {
            ChooseResult chooseResult = new ChooseResult();
            chooseResult.users = null;
            chooseResult.buttonType = "cancel";
            Choose.this.doCallBack(Choose.this.cb,chooseResult , 0);
        }
    }



    public class ChooseDao {

        public String title;
        public String limitTips;
        public String multiple;
        public int max;
        public List<Long> selectedUsers;
        public List<Long> disabledUsers;


    }


    /**
     * Reply payload: the picked users and buttonType, which is either ok or cancel.
     */
    public class ChooseResult {


        public List<ChooseUser> users;
        public String buttonType;
    }


}
