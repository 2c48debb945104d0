/*
 * Sorts chosen rows into at most two header sections for a result list and announces the removal
 * of a chosen row on the bus. buildSections unwraps wrapped rows and buckets them by data type.
 * publishRemoval posts on "choose_item_remove", which ChooseListPresenter and SelectedItemsManager
 * both observe.
 */
package app.choose.list.presenter;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.zallavo.im.adapters.choose.ChooseResultAdapter;

import app.chat.data.TreeItem;
import app.chat.data.TreeItemWrapper;
import ui.choose.contract.ChooseMarker;
import app.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseSectionBuilder {

    public ChooseSectionBuilder(ChooseMarker selected) {
        new ArrayList<>();
    }

    public List<TreeItem> buildSections(List<TreeItem> data) {
        List<TreeItem> sections = new ArrayList<>();
        if (data == null)
            return sections;
        List<TreeItem> raws = new ArrayList<>();
        List<TreeItem> groups = new ArrayList<>();
        for (TreeItem item : data) {
            if (item instanceof TreeItemWrapper)
                item = ((TreeItemWrapper) item).getWrapped();

            // Type 4 rows form the first section and types 3 and 5 share the second; any other
            // type is dropped.
            switch (item.getDataType()) {
                case 4:
                    raws.add(item);
                    break;
                case 5:
                    groups.add(item);
                    break;
                case 3:
                    groups.add(item);
                    break;
            }
        }
        if (raws.size() > 0) {
            AbstractExpandableItem header = new ChooseResultAdapter.HeaderItem();
            header.setSubItems(raws);
            // The cast requires HeaderItem to also be a TreeItem; an empty bucket adds no header.
            sections.add((TreeItem) header);
        }
        if (groups.size() > 0) {
            AbstractExpandableItem header = new ChooseResultAdapter.HeaderItem();
            header.setSubItems(groups);
            sections.add((TreeItem) header);
        }

        return sections;
    }

    public void publishRemoval(TreeItem item) {
        RxBus.getInstance().postTagged("choose_item_remove", item);
    }
}
