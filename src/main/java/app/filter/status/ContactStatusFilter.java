/*
 * DataFilter that accepts an object when its contact status is one of the codes passed to the
 * constructor. It reads the status from the known user, contact and group-member types. For a
 * ConversationItem it uses getType(), and any other object is tested against the list as it is.
 */
package app.filter.status;

import com.zallavo.im.util.group.GroupMemberHelper.KKGroupUser;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.command.ConversationItem;
import app.choose.list.DataFilter;

import java.util.ArrayList;
import java.util.List;

public class ContactStatusFilter extends DataFilter {

    public List<Integer> statuses = new ArrayList<>();

    /**
     * A null or empty argument leaves the list empty, so accept returns false for every object.
     */
    public ContactStatusFilter(int... requiredStatus) {
        if (requiredStatus != null) {
            for (int status : requiredStatus) {
                this.statuses.add(status);
            }
        }
    }

    @Override
    public boolean accept(Object o) {
        if (o instanceof KKGroupUser){
            return statuses.contains(((KKGroupUser) o).getContactStatus());
        }else if (o instanceof KKUserInfo){
            return statuses.contains(((KKUserInfo) o).getmContactStatus());
        }else if (o instanceof KKContact){
            return statuses.contains(((KKContact) o).getmStatus());
        }else if (o instanceof KKUserDetailInfo){
            return statuses.contains(((KKUserDetailInfo) o).getInfo().getmContactStatus());
        }else if (o instanceof ConversationItem){
            return statuses.contains(((ConversationItem) o).getType());
        }
        // Fallback for bare values: a boxed Integer 3 matches when 3 was passed in, but a Long 3L
        // never equals Integer 3.
        return statuses.contains(o);
    }


}
