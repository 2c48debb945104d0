/*
 * Receives member counts, where -1 means a list was missing, and name-sorted user lists that may
 * be null.
 */
package app.contact.cloud;

import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface DeptMemberView {
    void showUserList(@Nullable List<? extends KKShareUserBaseInfo> sharedUsers);

    void showMyCount(int myCount);

    void showPeerCount(int peerCount);

}
