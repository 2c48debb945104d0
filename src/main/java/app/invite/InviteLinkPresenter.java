/*
 * Handles text that is entered or scanned for an invite. handleInput first tries to read the text
 * as QrPayload JSON and join the group it names; failing that, it shows the text as a hint if it
 * is a web URL, or as a subtitle otherwise. Joining sends an apply request, waits through
 * ApplyJoinFunction for group info, then switches the view to that group's conversation and closes
 * it. Subscriptions live in disposables until dispose is called.
 */
package app.invite;

import android.text.TextUtils;
import android.util.Patterns;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.view.ConversationView;
import app.common.AppGlobals;
import app.net.error.ErrorHelper;
import app.qrcode.result.QrPayload;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class InviteLinkPresenter {
    public ConversationView view;
    public CompositeDisposable disposables;

    public InviteLinkPresenter(ConversationView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    /**
     * Throws when the text does not parse to a payload with a key and target, which handleInput
     * treats as not JSON; only key type 1 starts a join, and other types return without effect.
     */
    public final void joinGroupFromJson(String raw) throws Exception {

        final QrPayload payload = new Gson().fromJson(raw, QrPayload.class);

        if (payload == null
                || payload.getKey() == null
                || payload.getKey().getTarget() == null) {
            throw new Exception("the string is not a kook json");
        }
        final QrPayload.GroupTarget target = payload.getKey().getTarget();

        switch (payload.getKey().getType()) {
            case 1:
                view.setTitle2(AppGlobals.appContext.getString(R.string.kk_apply_join_group));
                final GroupService service = KKClient.getService(GroupService.class);
                // take(1) stops after the first group info, since the change stream behind
                // ApplyJoinFunction would otherwise keep emitting and close the view again.
                Disposable disposable = service.applyJoinGroup(
                        target.getGroupId(),
                        target.getUserId()
                )
                        .flatMap(new ApplyJoinFunction(this, service, target))
                        .take(1)
                        .subscribe(new Consumer<KKGroupInfo>() {
                            @Override
                            public void accept(KKGroupInfo info) throws Exception {
                                view.setConvType(target.getGroupId(), EConvType.ECONV_TYPE_GROUP);
                                view.close();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only server responses carry a code to show; any other failure
                                // just closes the view.
                                if (throwable instanceof ErrorHelper.ResponseThrowable) {
                                    view.showMessage(
                                            ((ErrorHelper.ResponseThrowable) throwable).code,
                                            throwable.getMessage()
                                    );
                                }
                                view.close();
                            }
                        });
                disposables.add(disposable);
                break;
        }
    }

    public void handleInput(String inputText) {

        if (TextUtils.isEmpty(inputText)) return;

        //if the string is a json
        try {
            // Any exception, including Gson's for text that is not JSON, lands in the fallback
            // below.
            joinGroupFromJson(inputText);
        } catch (Exception e) {
            //if the string is a http url
            if (Patterns.WEB_URL.matcher(inputText).matches()) {
                view.setHint(inputText);
            } else {
                view.setSubtitle(inputText);
            }
        }
    }

    /**
     * Once disposed, the composite disposes anything added later, so a later join is cancelled as
     * soon as it is added.
     */
    public void dispose() {
        if (!disposables.isDisposed()) disposables.dispose();
    }
}
