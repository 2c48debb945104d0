/*
 * Picks members of group groupId, hands the picked items to the presenter's removeMembers, then
 * closes the picking activity if it still exists.
 */
package app.chat.forward;

import android.app.Activity;

import com.zallavo.im.ui.BaseActivity;

import app.group.members.GroupMemberPresenter;
import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;
import app.chat.data.Identifiable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GroupMemberChooser extends BaseChooseCommand {

    public long groupId;
    public GroupMemberPresenter listener;

    public GroupMemberChooser(long groupId, GroupMemberPresenter listener) {
        this.groupId = groupId;
        this.listener = listener;
        addDataSource(ContactSections.SectionType.GROUP_USER, groupId);
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> reference, ArrayList<Identifiable> items) {
        // removeMembers runs even when the activity has been collected; only the finish depends on
        // it.
        listener.removeMembers(groupId, items);
        Activity ctx = reference.get();
        if (ctx != null) {
            ctx.finish();
        }


    }


}
