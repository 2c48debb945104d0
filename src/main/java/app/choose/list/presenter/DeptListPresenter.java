/*
 * Supplies the chooser with items merged from every data source the choose command registered,
 * such as the corporate tree that CorpTreeChooser adds. loadDepts builds a DataListSource and
 * gives it to the view. The view drives fetching through getSourceDataList and conversion through
 * getResultDataList.
 */
package app.choose.list.presenter;

import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;

import com.zallavo.im.model.contact.ContactItemEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import ui.choose.contract.DeptSourceView;

public class DeptListPresenter {
    public DeptSourceView view;
    public io.reactivex.disposables.CompositeDisposable disposables;
    public DeptListPresenter(DeptSourceView view) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void loadDepts(final BaseChooseCommand chooseCommand) {
        view.loadSource(new DataListSource<DataItem>() {
            @Override
            public GroupNames getGroupEntity(long uid) {
                return null;
            }

            @Override
            public List<ContactItemEntity> getHeaderItems() {
                return null;
            }

            @Override
            public List<DataItem> getResultDataList(List<DataItem> rawItemList, ChooseOptions options) {
                List<DataItem> collected = new ArrayList<>();
                // Raw items are reused, not copied. Filtered items are dropped, and the rest have
                // their disabled flag set in place, so the merged source's own objects change too.
                for (DataItem raw : rawItemList) {
                    if (checkDataIsFilter(raw, options)) {
                        continue;
                    }
                    raw.setDisabled(checkDataIsDisable(raw, options));
                    collected.add(raw);
                }
                return collected;
            }

            @Override
            public Observable<List<DataItem>> getSourceDataList(ChooseOptions options) {
                return ContactSections.mergeDataSources(chooseCommand, options);
            }
        });
    }

    public void release() {
        // The isDisposed check keeps dispose from running twice; a disposed composite cannot be
        // reused.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
