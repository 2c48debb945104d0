/*
 * View contract told when an OUBean is chosen, along with a list of OUBeans; it can refresh and
 * may have no builder.
 */
package app.chooseperson.contract;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import app.lifecycle.BaseView;

import java.util.List;

public interface ChooseOuView extends BaseView {

    void onOuChosen(OUBean taskBean, List<OUBean> taskBeans);

    @Nullable
    ChooseBuilder getBuilder();
    void refresh();
}
