/*
 * Group member picker command that registers the group user section for the given group. It passes
 * the picked members to the presenter's setAdmins for that group, then finishes the picker
 * activity if the soft reference still holds it.
 */
package app.chat.forward;

import android.app.Activity;

import com.zallavo.im.ui.BaseActivity;

import app.group.members.GroupMemberPresenter;
import app.choose.command.BaseChooseCommand;
import app.chat.data.Identifiable;
import app.choose.list.ContactSections;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GroupMemberSelectSource extends BaseChooseCommand {
    public GroupMemberPresenter callback;
    public long groupId;
    public GroupMemberSelectSource(long groupId, GroupMemberPresenter callback) {
        this.groupId=groupId;
        this.callback=callback;
        addDataSource(ContactSections.SectionType.GROUP_USER, groupId);
    }



    @Override
    public void onChooseResult(SoftReference<BaseActivity> activityRef, ArrayList<Identifiable> list) {
        callback.setAdmins(groupId,list);
        Activity activity=activityRef.get();
        if (activity!=null){
            activity.finish();
        }
    }
}
