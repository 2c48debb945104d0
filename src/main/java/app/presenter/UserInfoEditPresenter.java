/*
 * Acts as the presenter for a chat view. It registers itself with the view and, through
 * showMembers, rewrites a list of key-value pairs and sends them to the user service as a field
 * update for one user key. The update result is handled once on the main thread. While the view is
 * attached, the result decides what the view shows; after stop has detached the view, a fallback
 * item is posted on RxBus instead.
 */
package app.presenter;

import app.chat.view.ChatView;
import app.chat.view.GroupMembersView;
import app.bus.Item;
import app.bus.RxBus;
import app.common.Logger;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class UserInfoEditPresenter implements GroupMembersView {
    public String tag = "EditUInfoPresenterImpl";

    public ChatView view;

    /**
     * Read only as the fallback payloads when an update result arrives with no view attached.
     */
    public String firstValue;
    public String secondValue;

    public final UserService userService;

    public UserInfoEditPresenter(ChatView view) {
        this.view = view;
        view.setPresenter(this);
        this.userService = KKClient.getService(UserService.class);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Detaching the view switches later results to the RxBus fallback. showMembers itself
        // still needs a view, because it calls view methods before sending the request.
        this.view = null;
    }

    /**
     * Each pair's value is replaced in place by the view's user name for it, so the caller's list
     * changes. At the first converted value that is not muted, the method requests a plain user
     * info update and returns false without sending a field update, and later pairs stay
     * unconverted. An empty list, or one where every value is muted, gets the field update and
     * returns true.
     */
    @Override
    public boolean showMembers(long key, List<KKStringPair> kkStringPairs) {
        for (KKStringPair pair : kkStringPairs) {
            pair.setValue(view.getUserName(pair.getValue()));
            if (!view.isMuted(pair.getValue())) {
                userService.updateUserInfo(key);
                return false;
            }
        }
        // take(1) limits handling to the first result. true is returned right after subscribing,
        // before that result arrives.
        userService.updateUserInfoField(key, kkStringPairs)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean state) throws Exception {
                        // view is read again at delivery time, because stop may have set it to
                        // null after the request was sent.
                        if (state) {
                            if (view != null) {
                                view.showEmpty();
                            } else {
                                // Without a view, true posts firstValue with -1 and false posts
                                // secondValue with -2, both at priority 3000; nothing is posted if
                                // that value is null.
                                if (firstValue != null) {
                                    Item item = new Item(firstValue, -1);
                                    item.setPriority(3000);
                                    RxBus.getInstance().post(item);
                                }
                            }
                        } else {
                            if (view != null) {
                                view.finish2();
                            } else {
                                if (secondValue != null) {
                                    Item item = new Item(secondValue, -2);
                                    item.setPriority(3000);
                                    RxBus.getInstance().post(item);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable(tag, throwable);
                    }
                });
        return true;
    }
}
