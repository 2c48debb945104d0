/*
 * Abstract picker command base that registers the group user section for the given group id at
 * construction.
 */
package app.chat.forward;

import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;

public abstract class GroupUserSource extends BaseChooseCommand {

    public GroupUserSource(long groupId) {
        addDataSource(ContactSections.SectionType.GROUP_USER, groupId);
    }
}
