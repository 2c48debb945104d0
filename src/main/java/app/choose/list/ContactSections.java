/*
 * Builds the fixed entry rows at the top of a contact chooser. Each section has a factory that
 * creates its locked DataItem rows and a create*Source wrapper that emits them, or emits nothing
 * when its flag bit is off. buildSectionList concatenates these sources in a fixed order into one
 * list, and mergeDataSources appends a command's own data list after them. Flags are single bits
 * combined into a long mask, and some sections also depend on feature switches or SelfInfoStore,
 * which are read each time the list is built.
 */
package app.choose.list;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;

import app.chat.binding.AtAllItem;
import app.chat.binding.ChooseAllItem;
import app.chat.binding.ChooseItemBase;
import app.chat.binding.ContactTipAltItem;
import app.chat.binding.ContactTipItem;
import app.chat.binding.ConversationItem;
import app.chat.binding.DeptItem;
import app.chat.binding.GroupClassifyItem;
import app.chat.binding.MainCorpAltItem;
import app.chat.binding.MainCorpItem;
import app.chat.binding.MainEnterItem;
import app.chat.binding.UserItem;
import app.chat.data.DataItem;
import app.choose.command.BaseChooseCommand;
import app.choose2.ChooseOptions;
import app.cloud.service.CloudService;
import app.common.AppGlobals;
import app.manager.SelfInfoStore;
import app.recall.FeatureSwitches;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class ContactSections {
    /**
     * Each flag is a distinct power of two, so several sections can be requested in one mask and
     * tested with (flag & FLAG_X) > 0; FLAG_CONTACT is read only by convertFlags here.
     */
    public static int FLAG_CORP_TREE = 1;
    public static int FLAG_OUTSIDE_CONTACT = 2;
    public static int FLAG_SELECT_GROUP = 4;
    public static int FLAG_MY_DEPT = 8;
    public static int FLAG_CLUSTER = 16;
    public static int FLAG_CONTACT = 32;
    public static int FLAG_CROSS_CLOUD = 64;

    public enum SectionType {
        BOOT, CORPTREE, GROUP_USER, CONTACT, CONVERSATION, CUSTOM, CROSS_CLOUD;
    }

    /**
     * Returns the outside-contact row, which is what createOutsideContactSource emits.
     */
    public static DataItem createDefaultContactItem() {
        return createOutsideContactItem();
    }

    /**
     * Returns null rather than an empty list when there is no cluster or its corp list is empty,
     * and createClusterSource treats null as no rows; otherwise it returns a header row followed
     * by a row titled with the cluster name.
     */
    public static List<DataItem> createClusterItems() {
        KKCluster cluster = KKClient.getService(CorpService.class).getCluster();
        if (cluster == null || cluster.getCorp_list().isEmpty()) {
            return null;
        } else {
            List<DataItem> items = new ArrayList<>();
            // The header uses 10006 as its last argument, the same value the corp-tree header
            // uses, while the entry rows use 10003, 10002 or 10005.
            DataItem dataItem1 = new DataItem(AppGlobals.appContext.getString(R.string.cluster_corp_dept), FLAG_CLUSTER, 1, 10006);
            dataItem1.setLocked(true);
            items.add(dataItem1);
            DataItem dataItem2 = new DataItem(cluster.getCluster_name(), FLAG_CLUSTER, 1, 10003);
            // setRowIndex is given a drawable resource id here, not a position.
            dataItem2.setRowIndex(R.drawable.icon_shard_org);
            dataItem2.setLocked(true);
            items.add(dataItem2);
            return items;
        }
    }

    public static DataItem createOutsideContactItem() {
        DataItem dataItem = new DataItem(AppGlobals.appContext.getString(R.string.kk_outside_contact), FLAG_OUTSIDE_CONTACT, 1, 10005);
        dataItem.setRowIndex(R.drawable.icon_ext_contact);
        dataItem.setLocked(true);
        return dataItem;
    }
    public static DataItem createSelectGroupItem() {
        DataItem dataItem = new DataItem(AppGlobals.appContext.getString(R.string.kk_select_group), FLAG_SELECT_GROUP, 1, 10005);
        dataItem.setRowIndex(R.drawable.icon_my_group);
        dataItem.setLocked(true);
        return dataItem;
    }


    /**
     * Always returns exactly two locked rows: a header and a row titled with the corp name cached
     * by CorpService.
     */
    public static List<DataItem> createCorpTreeItems() {


        String corpName = KKClient.getService(CorpService.class).getCacheSelfCorpName();
        DataItem dataItem = new DataItem(AppGlobals.appContext.getString(R.string.kk_corp_tree), FLAG_CORP_TREE, 1, 10006);
        dataItem.setRowIndex(R.drawable.icon_tissue_disabled);
        DataItem dataItem2 = new DataItem(corpName, FLAG_CORP_TREE, 1, 10002);
        dataItem2.setRowIndex(R.drawable.icon_part_enter);
        dataItem.setLocked(true);
        dataItem2.setLocked(true);
        List<DataItem> items = new ArrayList<>();
        items.add(dataItem);
        items.add(dataItem2);

        return items;
    }

    public static DataItem createCrossCloudItem() {
        DataItem dataItem = new DataItem(AppGlobals.appContext.getString(R.string.kk_my_cross_cloud_shared), FLAG_CROSS_CLOUD, 1, 10005);
        dataItem.setRowIndex(R.drawable.icon_my_cross_cloud);
        dataItem.setLocked(true);
        return dataItem;
    }

    /**
     * If the command has no extra data source, only the section rows are emitted. Otherwise zip
     * pairs each section list with the source's list at the same position, so it emits only as
     * many lists as the shorter stream.
     */
    public static Observable<List<DataItem>> mergeDataSources(BaseChooseCommand command, ChooseOptions options) {
        if (command.getDataSourceList() == null) {
            return getSectionList(command.getInitSourceMark());
        }
        return Observable.zip(getSectionList(command.getInitSourceMark()), command.getDataSourceList().getDataList(options), new BiFunction<List<DataItem>, List<DataItem>, List<DataItem>>() {
            @Override
            public List<DataItem> apply(List<DataItem> dataItems, List<DataItem> dataItems2) throws Exception {
                // Appends into the list produced by toList, so section rows always come before the
                // command's own rows.
                dataItems.addAll(dataItems2);
                return dataItems;
            }
        });
    }

    /**
     * Builds a new array of the eleven item bindings on every call.
     */
    public static ChooseItemBase[] createSectionProviders() {
        return new ChooseItemBase[]{
                new MainEnterItem(), new ContactTipItem(), new MainCorpItem(), new MainCorpAltItem(), new DeptItem(),
                new UserItem(), new ContactTipAltItem(), new ConversationItem(), new ChooseAllItem(), new AtAllItem(), new GroupClassifyItem()
        };
    }

    public static DataItem createMyDeptItem() {
        DataItem dataItem = new DataItem(AppGlobals.appContext.getString(R.string.kk_my_dept), FLAG_MY_DEPT, 1, 10005);
        dataItem.setRowIndex(R.drawable.icon_my_dept);
        dataItem.setLocked(true);
        return dataItem;
    }


    /**
     * Sources are always added in this order: select group, my department, cross cloud, outside
     * contact, cluster, corp tree. For example, flag 6 (4|2) yields the select-group row and then,
     * if checkInCloud emits true, the outside-contact row.
     */
    public static Observable<List<DataItem>> buildSectionList(long flag) {
        List<Observable<DataItem>> sources = new ArrayList<>();
        Observable<DataItem> obIt = createSelectGroupSource((flag & FLAG_SELECT_GROUP) > 0);
        if (obIt != null) {
            sources.add(obIt);
        }
        // The my-department row is possible only while isMyDepartment() is false; the cluster and
        // corp-tree rows below are likewise gated by isOpenCluster() and the "organization" switch
        // being off.
        if (!FeatureSwitches.isMyDepartment()) {
            obIt = createMyDeptSource((flag & FLAG_MY_DEPT) > 0);
            if (obIt != null) {
                sources.add(obIt);
            }
        }
        // The cross-cloud row is considered only when the self-info flag is enabled, whatever the
        // mask says.
        if (SelfInfoStore.instance.isFlagEnabled()) {
            obIt = createCrossCloudSource((flag & FLAG_CROSS_CLOUD) > 0);
            if (obIt != null) {
                sources.add(obIt);
            }
        }
        obIt = createOutsideContactSource((flag & FLAG_OUTSIDE_CONTACT) > 0);
        if (obIt != null) {
            sources.add(obIt);
        }
        if (!FeatureSwitches.isOpenCluster()) {
            obIt = createClusterSource((flag & FLAG_CLUSTER) > 0);
            if (obIt != null) {
                sources.add(obIt);
            }
        }
        if (!FeatureSwitches.isSwitchEnabled("organization")) {
            obIt = createCorpTreeSource((flag & FLAG_CORP_TREE) > 0);
            if (obIt != null) {
                sources.add(obIt);
            }
        }

        // concat subscribes to the sources one after another, and toList emits a single list only
        // after every source completes, so a checkInCloud stream that never completes holds back
        // the whole list.
        return Observable.concat(sources).toList().toObservable();
    }

    public static Observable<List<DataItem>> getSectionList(long flag) {
        return buildSectionList(flag);
    }


    /**
     * Maps the mask to another bit layout: select group to 0x8, corp tree and contact both to 0x1,
     * outside contact to 0x100 and cross cloud to 0x10000. My-department and cluster bits are
     * dropped. For example, 35 (1|2|32) gives 0x101.
     */
    public static int convertFlags(long flag) {

        int res = 0;
        if ((flag & FLAG_SELECT_GROUP) > 0) {
            res |= 0x8;
        }
        if ((flag & FLAG_CORP_TREE) > 0) {
            res |= 0x1;
        }
        if ((flag & FLAG_OUTSIDE_CONTACT) > 0) {
            res |= 0x100;
        }
        if ((flag & FLAG_CONTACT) > 0) {
            res |= 0x1;
        }
        if ((flag & FLAG_CROSS_CLOUD) > 0) {
            res |= 0x10000;
        }
        return res;
    }

    public static Observable<DataItem> createClusterSource(boolean isAdd) {
        // The cluster is looked up even when isAdd is false; only the emission depends on it.
        List<DataItem> items = createClusterItems();
        if (isAdd && items != null) {
            return Observable.fromIterable(items);
        } else {
            return Observable.empty();
        }
    }

    public static Observable<DataItem> createOutsideContactSource(boolean isAdd) {
        // CloudService is subscribed to even when isAdd is false, and each true value it emits
        // produces one outside-contact row.
        return KKClient.getService(CloudService.class).checkInCloud().flatMap(aBoolean -> aBoolean && isAdd ? Observable.just(createDefaultContactItem()) : Observable.empty());
    }

    public static Observable<DataItem> createSelectGroupSource(boolean isAdd) {
        // The remaining sources create their item only when isAdd is true.
        return isAdd ? Observable.just(createSelectGroupItem()) : Observable.empty();
    }

    public static Observable<DataItem> createCorpTreeSource(boolean isAdd) {
        return isAdd ? Observable.fromIterable(createCorpTreeItems()) : Observable.empty();
    }

    public static Observable<DataItem> createCrossCloudSource(boolean isAdd) {
        return isAdd ? Observable.just(createCrossCloudItem()) : Observable.empty();
    }

    public static Observable<DataItem> createMyDeptSource(boolean isAdd) {
        return isAdd ? Observable.just(createMyDeptItem()) : Observable.empty();
    }
}
