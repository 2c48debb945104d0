/*
 * Lets the user pick one contact from a chooser built from the corporate tree, outside contacts
 * and their own department, and then follows that contact. A single selection that is not the
 * signed-in user triggers a detail lookup. The uid and corp id from that lookup feed setFollow.
 * The result goes to the callback and, on success, closes the chooser activity.
 */
package app.chat.forward;

import android.app.Activity;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKUserFollowHolder;

import app.common.AppGlobals;
import app.common.Logger;
import app.choose.command.BaseChooseCommand;
import app.choose.command.ContactChooseList;
import app.chat.data.Identifiable;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class FollowUserChooser extends BaseChooseCommand {

    /**
     * Told of each setFollow response in followUser; the boolean it returns is ignored.
     */
    private FollowResultCallback resultCallback;
    private ContactChooseList dataSource;

    public interface FollowResultCallback {
        /**
         * The second argument receives the follow success flag and errorCode the error code, both
         * from KKUserFollowHolder.
         */
        boolean onFollowResult(Activity activity, boolean firstTime, int errorCode);
    }

    public FollowUserChooser(FollowResultCallback resultCallback) {
        // Chains to the no-argument constructor so the contact data source is registered before
        // the callback is stored.
        this();
        this.resultCallback = resultCallback;
    }

    public FollowUserChooser() {
        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE |
                ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT);
    }

    @Override
    public DataListSource getDataSourceList() {
        // Built once and cached, so repeated calls return the same placeholder-enabled list.
        if (dataSource == null) {
            dataSource = new ContactChooseList();
            dataSource.setPlaceholder(true);
        }
        return dataSource;
    }

    @Override
    public void onChooseResult(final SoftReference<BaseActivity> activity, ArrayList<Identifiable> selected) {
        // Only an exact single selection is acted on; a null, empty or multi-item list does
        // nothing.
        if (selected != null && selected.size() == 1) {
            Identifiable identifiable = selected.get(0);
            long userId = identifiable.getId();
            // Matching the signed-in uid from AuthService shows the follow_not_self toast instead
            // of following.
            if (userId == KKClient.getService(AuthService.class).getUid()) {
                Toast.makeText(AppGlobals.appContext, AppGlobals.appContext.getResources().getString(R.string.follow_not_self), Toast.LENGTH_SHORT).show();
            } else {
                // The selected id is resolved to detail info first, because setFollow takes the
                // corp id as well as the uid.
                KKClient.getService(UserService.class).getUserDetailInfo(userId, false)
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKUserDetailInfo>() {
                    @Override
                    public void accept(KKUserDetailInfo kkUserDetailInfo) throws Exception {
                        followUser(activity, kkUserDetailInfo.getInfo().getmUlUid(), kkUserDetailInfo.getUserCorp().getmUCid());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup is only logged; no follow is attempted.
                        Logger.errorWithThrowable("followCommand error", throwable);
                    }
                });
            }
        }
    }

    private void followUser(final SoftReference<BaseActivity> activity, final long uid, final long cid) {
        KKClient.getService(UserService.class).setFollow(cid, uid).subscribe(new Consumer<KKUserFollowHolder>() {
            @Override
            public void accept(KKUserFollowHolder followHolder) throws Exception {
                // The soft reference may have been cleared, so current can be null. The callback
                // still receives it, and finish is then skipped.
                BaseActivity current = activity.get();
                resultCallback.onFollowResult(current, followHolder.isSuccess(), followHolder.getErrCode());
                if (followHolder.isSuccess() && current != null) {
                    current.finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed follow call is only logged and the callback is not told.
                Logger.errorWithThrowable("followCommand  setFollow error", throwable);
            }
        });
    }
}
