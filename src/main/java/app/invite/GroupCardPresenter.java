/*
 * Presents a group's profile card. init builds a QrPayload from the conversation type, the
 * signed-in user's id and the group id, serializes it with Gson and turns that string into a
 * bitmap shown as the avatar. load fetches the group's info and shows its name, icon and bracketed
 * member count. Both depend on convType, which is fixed at construction, and load acts only for
 * type 1; subscriptions from load are kept in disposables.
 */
package app.invite;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.view.MuteListener;
import app.chat.view.ProfileView;
import app.common.qrcode.image.BitmapDecoder;
import app.qrcode.result.QrPayload;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter behind the group profile card. init renders the group's payload JSON as a bitmap;
 * load loads the group's name, icon and member count.
 */
public class GroupCardPresenter implements MuteListener {

    public ProfileView view;
    public CompositeDisposable disposables;
    /**
     * Conversation type; it is written into the payload and picks the fetch in load, where only 1
     * is handled.
     */
    public int convType;

    public GroupCardPresenter(ProfileView view, int convType) {
        this.view = view;
        this.convType = convType;
        disposables = new CompositeDisposable();
    }

    /**
     * buildJson runs eagerly on the calling thread when just is built; subscribeOn moves only the
     * bitmap creation to the io scheduler, and the bitmap is delivered on the main thread.
     */
    @Override
    public void init(final long id) {
        // turn the payload JSON into a bitmap off the main thread
        Observable
                .just(buildJson(id))
                .flatMap(new Function<String, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(String s) throws Exception {
                        Bitmap bitmap;
                        // A failure from createBitmap is returned as an error Observable, ending
                        // the stream without an avatar.
                        try {
                            bitmap = BitmapDecoder.createBitmap(s);
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                        return Observable.just(bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        view.showAvatar(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Only convType 1 fetches anything; other types leave disposable null, so nothing is requested
     * or tracked.
     */
    @Override
    public void load(final long id) {
        Disposable disposable;
        switch (convType) {
            case 1:
                disposable =
                        KKClient.getService(GroupService.class)
                                .getGroupInfo(id)
                                .subscribe(
                                        new Consumer<KKResult>() {
                                            @Override
                                            public void accept(KKResult result) {
                                                // A zero error code means the data is a KKGroupInfo;
                                                // any other code shows the SDK's error message as a
                                                // toast.
                                                if (result.getErrCode() == 0) {
                                                    KKGroupInfo info = (KKGroupInfo) result.getData();
                                                    // The count is bracketed for display, for example 12
                                                    // members becomes "(12)".
                                                    String member = "(" + info.getmMemberCount() + ")";
                                                    view.showInfo(info.getmName(), info.getmIcon(), member);
                                                } else {
                                                    view.showToast(result.getErrMsg());
                                                }
                                            }
                                        });
                break;
            default:
                disposable = null;
                break;
        }
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Produces the JSON that InviteLinkPresenter.joinGroupFromJson parses back as a QrPayload; it
     * holds convType, the current user's id from AuthService and the group id.
     */
    public String buildJson(long groupId) {
        QrPayload load = new QrPayload(convType, KKClient.getService(AuthService.class).getUid(), groupId);
        return new Gson().toJson(load);
    }
}
