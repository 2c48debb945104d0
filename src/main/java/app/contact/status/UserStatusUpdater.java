/*
 * Asks UserService to refresh the status of users in the visible range of a contact or company
 * tree list. The range is clamped to the list, and uids are collected from the two member entity
 * types it recognises.
 */
package app.contact.status;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.adapters.corpTreeAdapter.CorpTreeMemberAdapter;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;

import app.contact.adapter.CorpTreeAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserStatusUpdater {
    /**
     * Example: first -3 and last 20 on a 10-item list clamp to positions 0 through 9. On an empty
     * list, last becomes -1, so the loop doesn't run and no request is sent.
     */
    public static void updateStatusInRange(List<MultiItemEntity> mData,int firstVisibleItemPosition,int lastVisibleItemPosition) {
        if (firstVisibleItemPosition<0){
            firstVisibleItemPosition=0;
        }
        if (lastVisibleItemPosition>mData.size()-1){
            lastVisibleItemPosition=mData.size()-1;
        }
        List<Long> users=new ArrayList<>();
        for (int pos=firstVisibleItemPosition;pos <= lastVisibleItemPosition;pos++) {
            if (pos>=mData.size()) {
                return;
            }
            final MultiItemEntity data = mData.get(pos);
            // Company tree members give their uid through getMember, and person entities give
            // their id. Every other row type is skipped.
            if (data instanceof CorpTreeMemberAdapter.MemberItem) {
                users.add(((CorpTreeMemberAdapter.MemberItem) data).getMember().getUlUid());
            } else if (data instanceof CorpTreeAdapter.PersonEntity) {
                users.add(((CorpTreeAdapter.PersonEntity) data).getId());
            }
        }
        // The update is sent only when at least one user was found, with false as the second
        // argument.
        if (!users.isEmpty()) {
            KKClient.getService(UserService.class).updateUserStatus(users,false);
        }
    }
}
