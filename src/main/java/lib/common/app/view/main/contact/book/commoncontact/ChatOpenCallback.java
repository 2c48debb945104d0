package lib.common.app.view.main.contact.book.commoncontact;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.net.api.ApiCallback;

/**
 * The answer of the IM plugin to a common contact's "goChatting": the chat opens on its own, a
 * failure is shown to the user on the list page.
 */
public class ChatOpenCallback implements ApiCallback<JsonObject> {

    private final FrmBaseFragment fragment;

    public ChatOpenCallback(FrmBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(@Nullable JsonObject data) {
    }

    @Override
    public void onFailure(int code, @Nullable String message, @Nullable JsonObject errorData) {
        if (fragment.pageControl != null) {
            fragment.toast(message);
        }
    }
}
