/*
 * Base for choosers that search the BOOT section with the corporate-tree and own-department flags
 * combined, and that supply a filterable placeholder list.
 */
package app.chat.forward;

import app.choose.command.BaseChooseCommand;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;

/**
 * 通过指令来来设定搜索的数据源
 */
public abstract class BootSourceSelector extends BaseChooseCommand {
    public BootSourceSelector() {
        super();

        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_MY_DEPT);
    }

    @Override
    public DataListSource getDataSourceList() {
        // A fresh list is built on every call; the other selectors here cache theirs in a field
        // instead.
        ContactChooseList dataList = new ContactChooseList();
        dataList.setFilterEnabled(true);
        dataList.setPlaceholder(true);

        return dataList;
    }
}
