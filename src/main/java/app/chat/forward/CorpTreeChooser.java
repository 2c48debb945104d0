/*
 * Lets the user pick departments and employees from the company tree and passes the picks to a
 * subclass. The constructor registers the corporate-tree source. launch opens the chooser in
 * select-only mode, with this object as the command. The chooser then calls onChooseResult, which
 * splits the selection into user ids and department infos, closes the chooser and calls
 * onDeptsChosen.
 */
package app.chat.forward;

import android.app.Activity;
import android.text.TextUtils;

import com.zallavo.friendcircle.model.VisibleInfo;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;

import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;
import app.chat.data.DataItem;
import app.chat.data.Identifiable;
import app.chat.data.TreeItemWrapper;
import app.choose2.ChooseOptionsFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选部门和员工
 */
public abstract class CorpTreeChooser extends BaseChooseCommand {
    public CorpTreeChooser() {
        addDataSource(ContactSections.SectionType.CORPTREE);
    }

    public void launch(Activity activity) {
        ChooseActivity.startChoose(activity, this, ChooseOptionsFactory.createSelectOnly());
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> activityRef, ArrayList<Identifiable> data) {
        List<String> userIds = new ArrayList<>();
        List<VisibleInfo.DeptInfo> deptInfoList = new ArrayList<>();
        // Each selected item goes into at most one of the two lists; items of any data type other
        // than 3 or 4 are skipped.
        for (Identifiable item : data) {
            // 3: employee, 4: department
            if (item.getDataType() == 3) {
                // Numeric ids are turned into strings, so employee id 42 becomes "42".
                userIds.add(item.getId() + "");
            } else if (item.getDataType() == 4) {
                DataItem dataItem;
                // A department item may arrive wrapped. The member count is read from the wrapped
                // DataItem, while the id still comes from the outer item.
                if (item instanceof TreeItemWrapper) {
                    dataItem = (DataItem) ((TreeItemWrapper) item).getWrapped();
                } else {
                    dataItem = (DataItem) item;
                }
                // A null or empty count becomes 0, so "12" gives 12 and "" gives 0.
                int memberCount = TextUtils.isEmpty(dataItem.getMemberCount()) ? 0 : Integer.valueOf(dataItem.getMemberCount());
                deptInfoList.add(VisibleInfo.newDeptInfo(item.getId(), memberCount));
            }
        }
        // The chooser activity is finished before the subclass callback runs.
        activityRef.get().finish();
        onDeptsChosen(deptInfoList, userIds);
    }

    public abstract void onDeptsChosen(List<VisibleInfo.DeptInfo> deptInfoList, List<String> userIds);
}
