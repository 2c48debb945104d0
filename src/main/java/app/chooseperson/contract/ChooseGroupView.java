/*
 * View contract that receives loaded groups, reports a chosen group, and may return no builder.
 */
package app.chooseperson.contract;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;

import app.lifecycle.BaseView;

import java.util.List;

public interface ChooseGroupView extends BaseView {
    void showGroups(List<GroupBean> groups);

    void onGroupChosen(GroupBean groupBean);

    @Nullable
    ChooseBuilder getBuilder();

}
