/*
 * Lets the user pick people from the org tree and their own department, saves them through
 * UpdateMySeniorExecutiveInfo, and closes the activity once the call answers or fails. A loading
 * indicator covers the request, which is bounded to 30 seconds, limited to its first result and
 * bound to the activity lifecycle.
 */
package app.chat.forward;

import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;

import app.choose.command.BaseChooseCommand;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.chat.data.Identifiable;
import app.cloud.service.CloudService;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SeniorExecutiveChooser extends BaseChooseCommand {

    public ContactChooseList dataSource;

    public SeniorExecutiveChooser() {
        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_MY_DEPT);
    }

    @Override
    public DataListSource getDataSourceList() {
        // Created on the first call and reused afterwards, so later calls return the same list.
        if (dataSource == null) {
            dataSource = new ContactChooseList();
            dataSource.setPlaceholder(true);
        }
        return dataSource;
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> reference, ArrayList<Identifiable> items) {
        ArrayList<Long> userIds = new ArrayList<>();
        ArrayList<Long> deptIds = new ArrayList<>();
        for (Identifiable identifiable : items) {
            // data type 3 is a user, 4 a department
            if (identifiable.getDataType() == 3) {
                userIds.add(identifiable.getId());
            } else if (identifiable.getDataType() == 4) {
                deptIds.add(identifiable.getId());
            }
        }
        if (reference.get() != null) {
            reference.get().showLoading(true);
        }
        final BaseActivity activity = reference.get();
        // If the activity has been collected, nothing is requested.
        if (activity == null) {
            return;
        }
        // Only the user ids are sent. timeout turns a silent request into onError after 30
        // seconds, and take(1) ends the stream after the first result.
        KKClient.getService(CloudService.class)
                .UpdateMySeniorExecutiveInfo(userIds)
                .timeout(30, TimeUnit.SECONDS)
                .take(1)
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<KKResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(KKResult value) {
                        // Any result, success or not, hides the loading and closes the screen; the
                        // result content is not checked.
                        activity.hideLoading();
                        activity.finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timeout or service error closes the screen the same way as a result.
                        activity.hideLoading();
                        activity.finish();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
