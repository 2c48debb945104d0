/*
 * Base class for chooser commands. It holds the starting section type and a source mark, both set
 * through addDataSource. When a choose result arrives, it wraps the chosen items in a
 * ChooseResultLogic that is reused across results and records whether any item is external. It
 * then hands that result and an ActivityLifecycleProxy to onChooseDataLogic, which subclasses
 * override.
 */
package app.choose.command;

import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;

import app.chat.data.PrioritizedDataItem;
import app.choose.ChooseListener;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.cloud.service.CloudService;
import app.common.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import app.chat.data.Identifiable;

public abstract class BaseChooseCommand implements ChooseListener {
    public ContactSections.SectionType startType;
    public long mark;
    public ChooseResultLogic chooseResultLogic;

    public BaseChooseCommand() {
        Logger.error("baseCommand:%s",getClass().getSimpleName());
    }

    public final void addDataSource(ContactSections.SectionType startType) {
        addDataSource(startType, 0L);
    }

    public final void addDataSource(ContactSections.SectionType startType, long mark) {
        this.startType = startType;
        this.mark = mark;
    }


    /**
     * The int overload always starts from the BOOT section.
     */
    public final void addDataSource(int mark) {
        addDataSource(ContactSections.SectionType.BOOT, mark);
    }

    public long getInitSourceMark() {
        return mark;
    }

    public ContactSections.SectionType getStartType() {
        return startType;
    }

    /**
     * Default has no data source; subclasses that need one override this.
     */
    public DataListSource getDataSourceList() {
        return null;
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> act, ArrayList<Identifiable> dataList) {
        // The result logic is created on the first result and reused afterwards; setDataList
        // rebuilds its id lists in both cases.
        if (chooseResultLogic == null) {
            chooseResultLogic = new ChooseResultLogic(dataList);
        } else {
            chooseResultLogic.setDataList(dataList);
        }
        // An item is external when it is a PrioritizedDataItem whose priority differs from the
        // current cloud id; the break keeps a later matching item from resetting the flag.
        // Example: cloud id 7 and priorities 7 then 9 give true.
        boolean hasExternal = false;
        if (dataList != null) {
            for (Identifiable dataItem : dataList) {
                if (dataItem instanceof PrioritizedDataItem) {
                    long companyId = KKClient.getService(CloudService.class).getCloudId();
                    hasExternal = companyId != ((PrioritizedDataItem) dataItem).getPriority();
                    if (hasExternal) {
                        break;
                    }
                }
            }
        }

        chooseResultLogic.setHasExternal(hasExternal);
        onChooseDataLogic(new ActivityLifecycleProxy(act), chooseResultLogic);
    }

    /**
     * Empty hook for subclasses.
     */
    public void cancel() {

    }

    /**
     * Empty hook that subclasses override to act on the chosen result.
     */
    public void onChooseDataLogic(ActivityLifecycleProxy act, ChooseResultLogic chooseResultLogic) {

    }
}
