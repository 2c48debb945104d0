package app.chat.view;

import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;

import java.util.List;

import app.presenter.Lifecycle2;

/**
 * The profile edit presenter as the edit screens call it.
 */
public interface GroupMembersView extends Lifecycle2 {
    /**
     * Writes the fields of the user with this id. False when a value was refused and nothing was
     * sent.
     */
    boolean showMembers(long uid, List<KKStringPair> pairs);
}
