/*
 * Lets the user pick people and departments and invites them into group groupId, reporting the
 * server result through toasts, dialogs and an optional callback. onChooseResult sorts picked
 * items into user ids and department ids, and for cloud-connection entries fetches their user
 * lists. Those lists are zipped together and resolved to user ids with their corp ids on an io
 * thread; only then is inviteNewMember called with both id lists. The activity is held through a
 * SoftReference, and the invite result and error handlers skip their UI work once it has been
 * collected.
 */
package app.chat.forward;

import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKUserIdDto;

import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;
import app.chat.data.Identifiable;
import app.chat.data.PrioritizedDataItem;
import app.choose.list.DataListSource;
import app.cloud.service.CloudService;
import app.config.ChatConfig;
import app.common.Logger;
import app.dialog2.DialogUtils;
import app.helper.ErrorMessages;
import app.choose.command.ContactChooseList;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class GroupInviteChooser extends BaseChooseCommand {

    public long groupId;
    /**
     * Receives the outcome after each invite response while the activity is still alive; may be
     * null.
     */
    public InviteCallback callback;

    /**
     * isSuccess and errCode come straight from the invite result, and errCode is passed through
     * even on success.
     */
    public interface InviteCallback {
        void onResult(boolean isSuccess, int errCode);
    }

    public GroupInviteChooser(long groupId, boolean isCrossGroup, InviteCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
        // A cross-group invite shows only the cross-cloud section; otherwise the org tree, outside
        // contacts and own department.
        if (isCrossGroup) {
            addDataSource(ContactSections.SectionType.CROSS_CLOUD, ContactSections.FLAG_CROSS_CLOUD);
        } else {
            addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT);
        }
    }

    @Override
    public DataListSource getDataSourceList() {
        // Placeholder rows are enabled here; the filter setting is left at the list's default.
        ContactChooseList dataSource = new ContactChooseList();
        dataSource.setPlaceholder(true);
        return dataSource;
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> reference, ArrayList<Identifiable> items) {
        // userIdDtos is filled here for direct picks and again later from the fetched cloud user
        // lists, so both groups reach the same invite call.
        ArrayList<KKUserIdDto> userIdDtos = new ArrayList<>();
        ArrayList<KKDeptIdDto> deptIdDtos = new ArrayList<>();
        List<Observable<ArrayList<KKShareUserBaseInfo>>> obser = new ArrayList<>();
        for (Identifiable identifiable : items) {
            // data type 3 is a user, 4 a department
            if (identifiable.getDataType() == 3) {
                userIdDtos.add(new KKUserIdDto(identifiable.getCid(), identifiable.getId()));
            } else if (identifiable.getDataType() == 4) {
                // Department items that are PrioritizedDataItem stand for cloud connections: their
                // priority is passed to the service, and the sort index picks the local-user list
                // (2) or the peer-user list (1); any other sort index adds nothing. Plain
                // department items go into deptIdDtos with the id narrowed to int.
                if (identifiable instanceof PrioritizedDataItem) {
                    PrioritizedDataItem item = (PrioritizedDataItem) identifiable;
                    int priority = item.getPriority();
                    if (item.getSortIndex() == 2) {
                        Observable ob = KKClient.getService(CloudService.class).GetLocalCloudConnectionLocalUserList(priority);
                        obser.add(ob);
                    } else if (item.getSortIndex() == 1) {
                        Observable ob = KKClient.getService(CloudService.class).GetLocalCloudConnectionPeerUserList(priority);
                        obser.add(ob);
                    }
                } else {
                    deptIdDtos.add(new KKDeptIdDto(identifiable.getCid(), (int) identifiable.getId()));
                }
            }
        }
        // With no cloud-connection entries the chain starts from one empty list, so the invite
        // still runs with only the direct picks.
        Observable<List<KKShareUserBaseInfo>> ret = Observable.just(new ArrayList<KKShareUserBaseInfo>());
        if (obser.size() > 0) {
            // merge the user lists of all cloud connections
            ret = Observable.zip(obser, new Function<Object[], List<KKShareUserBaseInfo>>() {
                @Override
                public List<KKShareUserBaseInfo> apply(Object[] objects) throws Exception {
                    // zip emits once every source has emitted; any result that fails the cast is
                    // skipped instead of failing the whole merge.
                    ArrayList<KKShareUserBaseInfo> shareUserBaseInfos = new ArrayList<>();
                    for (Object object : objects) {
                        try {
                            ArrayList<KKShareUserBaseInfo> infos = (ArrayList<KKShareUserBaseInfo>) object;
                            shareUserBaseInfos.addAll(infos);
                        } catch (Exception e) {

                        }
                    }

                    return shareUserBaseInfos;
                }
            });
        }


        // The map runs on the io thread and looks up the corp id of each fetched user, appending
        // one KKUserIdDto per user to the shared list.
        ret.subscribeOn(Schedulers.io())
                .map(new Function<List<KKShareUserBaseInfo>, Boolean>() {
                    @Override
                    public Boolean apply(List<KKShareUserBaseInfo> infos) throws Exception {
                        for (KKShareUserBaseInfo userInfo : infos) {
                            long userId = userInfo.getUserId();
                            long cid = KKClient.getService(CloudService.class).GetLocalUserCorpId(userId);
                            KKUserIdDto userIdDto = new KKUserIdDto(cid, userId);
                            userIdDtos.add(userIdDto);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // inviteNewMember is called only after the map has finished, so userIdDtos
                        // already holds every direct and fetched user.
                        Observable<KKResult> observable = KKClient
                                .getService(GroupService.class)
                                .inviteNewMember(groupId, userIdDtos, deptIdDtos);
                        observable
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<KKResult>() {
                                    @Override
                                    public void accept(KKResult result) {
                                        // A collected activity drops the whole result, including
                                        // the callback.
                                        BaseActivity activity = reference.get();
                                        if (activity != null) {
                                            // A successful result and code 10005009 are both
                                            // treated as done; 10005009 additionally shows the
                                            // err_wait_manage_verify toast.
                                            if (result.isbSuccess() || result.getErrCode() == 10005009) {
                                                if (result.getErrCode() == 10005009) {
                                                    DialogUtils.showStatusToast(reference.get(), reference.get().getString(R.string.err_wait_manage_verify), true);
                                                }
                                                // Each handled branch closes the screen unless
                                                // invite options exist and ask to keep it open.
                                                if (ChatConfig.getInstance().getInviteOptions() == null || !ChatConfig.getInstance().getInviteOptions().isKeepOpen()) {
                                                    activity.finish();
                                                }
                                            } else if (result.getErrCode() == 10005016) {
                                                // For 10005016 and the codes below, a specific toast
                                                // is posted through runOnUiThread, followed by the
                                                // same conditional finish.
                                                activity.runOnUiThread(() -> {
                                                    Toast.makeText(activity, activity.getString(R.string.group_invite_wait_senior_agree), Toast.LENGTH_SHORT).show();
                                                });
                                                if (ChatConfig.getInstance().getInviteOptions() == null || !ChatConfig.getInstance().getInviteOptions().isKeepOpen()) {
                                                    activity.finish();
                                                }
                                            } else if (result.getErrCode() == 10021001) {
                                                activity.runOnUiThread(() -> {
                                                    Toast.makeText(activity, activity.getString(R.string.create_cross_cloud_group_permission_denied), Toast.LENGTH_SHORT).show();
                                                });
                                                if (ChatConfig.getInstance().getInviteOptions() == null || !ChatConfig.getInstance().getInviteOptions().isKeepOpen()) {
                                                    activity.finish();
                                                }
                                            } else if (result.getErrCode() == 10021002) {
                                                activity.runOnUiThread(() -> {
                                                    // 10021002 shows the server's own message text
                                                    // rather than a string resource.
                                                    Toast.makeText(activity, result.getErrMsg(), Toast.LENGTH_SHORT).show();
                                                });
                                                if (ChatConfig.getInstance().getInviteOptions() == null || !ChatConfig.getInstance().getInviteOptions().isKeepOpen()) {
                                                    activity.finish();
                                                }
                                            } else if (result.getErrCode() == 10021022) {
                                                activity.runOnUiThread(() -> {
                                                    Toast.makeText(activity, activity.getString(R.string.cross_cloud_not_invite_permission), Toast.LENGTH_SHORT).show();
                                                });
                                                if (ChatConfig.getInstance().getInviteOptions() == null || !ChatConfig.getInstance().getInviteOptions().isKeepOpen()) {
                                                    activity.finish();
                                                }
                                            } else if (result.getErrCode() == 10021003) {
                                                activity.runOnUiThread(() -> {
                                                    Toast.makeText(activity, activity.getString(R.string.group_invite_member_conv_froze), Toast.LENGTH_SHORT).show();
                                                });
                                                if (ChatConfig.getInstance().getInviteOptions() == null || !ChatConfig.getInstance().getInviteOptions().isKeepOpen()) {
                                                    activity.finish();
                                                }
                                            } else {
                                                // Any other code leaves the screen open: -12 gets a
                                                // short failure toast, and every other code an error
                                                // dialog built from the code.
                                                if (-12 == result.getErrCode()) {
                                                    Toast.makeText(activity, activity.getString(R.string.group_invite_member_failed), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    activity.showErrDialog(ErrorMessages.getErrorMessage(activity, result.getErrCode()));
                                                }
                                            }
                                            if (callback != null) {
                                                // isSuccess is true only for a successful result or
                                                // code 10005016; the raw error code is passed either
                                                // way.
                                                callback.onResult(result.isbSuccess() || result.getErrCode() == 10005016, result.getErrCode());
                                            }
                                        }
                                    }
                                });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures in the cloud list fetch, the merge or the corp-id lookup end
                        // here: the throwable's message is toasted and the screen stays open.
                        Logger.debugRaw("OnError");
                        BaseActivity activity = reference.get();
                        if (activity != null) {
                            Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }


}
