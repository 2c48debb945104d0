/*
 * Chooser command that creates an ordinary group from the picked users and departments.
 * onChooseResult turns items into user and department id lists, shows loading, and calls
 * GroupService.createGroup with an empty priority list. The reply either opens the new group's
 * chat or shows a message chosen by error code. If the activity has been collected when the reply
 * arrives, the result goes to the optional CreateResultCallback instead.
 */
package app.chat.forward;

import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.model.KKUserIdDto;

import app.choose.command.BaseChooseCommand;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.chat.data.Identifiable;
import app.common.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class NewGroupSelector extends BaseChooseCommand {
    /**
     * Called only when no activity is left to show the result; the result passed may be null.
     */
    public interface CreateResultCallback {
        void onResult(KKResult result);
    }

    public ContactChooseList dataSource;
    public CreateResultCallback resultCallback;

    /**
     * This form also registers FLAG_CLUSTER; the callback form leaves it out and otherwise differs
     * only by storing the callback.
     */
    public NewGroupSelector() {
        super();

        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE
                | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT
                | ContactSections.FLAG_CLUSTER);
    }

    public NewGroupSelector(CreateResultCallback callback) {
        super();
        this.resultCallback = callback;
        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE
                | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT);
    }

    @Override
    public DataListSource getDataSourceList() {
        // Created once and reused, with setResultVisible(true), unlike the cross-cloud creator.
        if (dataSource == null) {
            dataSource = new ContactChooseList();
            dataSource.setPlaceholder(true);
            dataSource.setResultVisible(true);
        }

        return dataSource;
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> reference, ArrayList<Identifiable> result) {
        final ArrayList<KKUserIdDto> userDtos = new ArrayList<>();
        final ArrayList<KKDeptIdDto> deptDtos = new ArrayList<>();
        final ArrayList<Integer> priorities = new ArrayList<>();
        for (Identifiable item : result) {
            // Only data types 3 and 4 are used and any other type is left out. No priority is
            // gathered, so the priority list is always empty.
            if (item.getDataType() == 3) {
                KKUserIdDto kkUserIdDto = new KKUserIdDto(item.getCid(), item.getId());
                userDtos.add(kkUserIdDto);
            } else if (item.getDataType() == 4) {
                // The department id is narrowed from long to int.
                deptDtos.add(new KKDeptIdDto(item.getCid(), (int) item.getId()));
            }
        }

        // Loading is shown only if the activity still exists; onNext and onError hide it.
        if (reference.get() != null) {
            reference.get().showLoading(true);
        }

        KKClient.getService(GroupService.class).createGroup(userDtos, deptDtos, priorities)
                .subscribe(new Observer<KKResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(KKResult kkResult) {
                        Logger.debugRaw("OnNext");
                        BaseActivity activity = reference.get();
                        if (activity != null) {
                            activity.hideLoading();
                            if (kkResult == null) {
                                Toast.makeText(activity, R.string.timeout, Toast.LENGTH_SHORT).show();
                            } else if (!kkResult.isbSuccess()) {
                                // Code -2 shows the create-group text followed by the timeout
                                // text. The other listed codes map to their own strings. Any other
                                // code shows a dialog that appends ":" and the numeric code after
                                // the failure text.
                                if (kkResult.getErrCode() == -2) {
                                    Toast.makeText(activity, activity.getText(R.string.create_group).toString()
                                            + activity.getText(R.string.timeout).toString(), Toast.LENGTH_SHORT).show();
                                } else if (kkResult.getErrCode() == 10005006) {
                                    Toast.makeText(activity, activity.getText(R.string.group_member_count_err).toString(), Toast.LENGTH_SHORT).show();
                                } else if (kkResult.getErrCode() == 10000022) {
                                    Toast.makeText(activity, activity.getText(R.string.create_group_permission_denied).toString(), Toast.LENGTH_SHORT).show();
                                } else if (kkResult.getErrCode() == 10005014) {
                                    Toast.makeText(activity, activity.getText(R.string.invite_group_member_err).toString(), Toast.LENGTH_SHORT).show();
                                } else if (kkResult.getErrCode() == 10005016) {
                                    Toast.makeText(activity, activity.getText(R.string.group_invite_wait_senior_agree).toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    activity.showErrDialog(activity.getText(R.string.create_group).toString() +
                                            activity.getText(R.string.failure).toString() + ":" + kkResult.getErrCode());
                                }
                            } else {
                                KKGroupInfo gInfo = (KKGroupInfo) kkResult.getData();
                                // A successful result without group info leaves the activity open,
                                // with loading already hidden.
                                if (gInfo != null) {
                                    ChatActivity.startChat(activity, gInfo.getmGroupId(), EConvType.ECONV_TYPE_GROUP, gInfo.getmName());
                                    activity.finish();
                                }
                            }
                        } else if(getCallback(NewGroupSelector.this) != null) {
                            getCallback(NewGroupSelector.this).onResult(kkResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debugRaw("OnError");
                        BaseActivity activity = reference.get();
                        if (activity != null) {
                            activity.hideLoading();
                            // Errors reach neither the callback nor a dialog; with no activity
                            // left they are only logged.
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.debugRaw("OnCompleted");
                    }
                });
    }

    /**
     * Static accessor the anonymous observer uses to read this selector's callback field.
     */
    public static CreateResultCallback getCallback(NewGroupSelector selector) {
        return selector.resultCallback;
    }
}
