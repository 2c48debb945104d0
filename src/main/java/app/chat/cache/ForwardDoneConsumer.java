/*
 * Runs once ForwardHelper.sendTo has sent its batches. It calls the helper's finish hook and
 * closes the waiting dialog if it is still showing. Then, unless the activity is finishing, it
 * queries the local mute state of each group receiver. Each result goes to its own
 * MuteCheckConsumer, and all of them share one flag so that the success toast is shown at most
 * once.
 */
package app.chat.cache;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.GroupService;

import app.chat.model.ContactType;
import app.helper.DialogHelper;
import app.miniapp.ReceiverItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ForwardDoneConsumer implements Consumer<Boolean> {

    public final ForwardHelper helper;
    public final AppCompatDialog dialog;
    public final Activity activity;
    public final List receivers;

    public ForwardDoneConsumer(ForwardHelper helper, AppCompatDialog dialog, Activity activity, List receivers) {
        this.helper = helper;
        this.dialog = dialog;
        this.activity = activity;
        this.receivers = receivers;
    }

    @Override
    public void accept(Boolean pageid) throws Exception {
        helper.onFinish();

        if (dialog != null && dialog.isShowing()) {
            DialogHelper.dismiss(dialog);
        }
        if (!activity.isFinishing()) {
            // This one-element array is the shared, changeable flag passed to every
            // MuteCheckConsumer, and it starts true on each call. User receivers are never
            // queried, so they get no toast here.
            final boolean[] isFirst = new boolean[]{true};
            for (ReceiverItem s : (List<ReceiverItem>) receivers) {
                if (s.getUser() == ContactType.group) {
                    KKClient.getService(GroupService.class).queryMuteDisabledFromDB(s.getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MuteCheckConsumer(this, isFirst));
                }
            }
        }
    }
}
