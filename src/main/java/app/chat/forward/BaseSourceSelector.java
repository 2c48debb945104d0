/*
 * Base for choosers whose only data source is the corporate tree, registered with FLAG_CORP_TREE
 * alone and no section type.
 */
package app.chat.forward;

import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;

public abstract class BaseSourceSelector extends BaseChooseCommand {
    public BaseSourceSelector() {
        super();
        addDataSource(ContactSections.FLAG_CORP_TREE);
    }
}
