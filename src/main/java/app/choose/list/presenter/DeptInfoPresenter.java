/*
 * Loads one department's details for a department picker and forwards item selections to it.
 * loadDeptInfo asks the org service for the department in the current company and reports the
 * result on the main thread. onItemSelected gives the view a source built for the chosen id.
 * release disposes every pending request.
 */
package app.choose.list.presenter;

import app.chat.data.TreeItem;

import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;

import ui.choose.contract.DeptPickerView;

public class DeptInfoPresenter {
    public DeptPickerView view;
    public ChooseListFragment.ChooseCallback listener;
    public io.reactivex.disposables.CompositeDisposable disposables;

    public DeptInfoPresenter(DeptPickerView view, ChooseListFragment.ChooseCallback listener) {
        this.view = view;
        this.listener = listener;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public void onItemSelected(long id, String name, TreeItem treeItem) {
        // The id is narrowed to int. The flag is true only when a listener exists and its settings
        // do not allow external members.
        view.onItemSelected(id, name, treeItem,DeptDataLoader.createTypeOption((int) id, listener != null && !listener.getSettings().isAllowExternal()));
    }

    public void loadDeptInfo(long deptId) {
        /* 获取当前部门信息 */
        disposables.add(KKClient.getService(OrgService.class).getDeptInfo(KKClient.getService(AuthService.class).getCid(), (int) deptId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<KKDept>() {
                    @Override
                    public void accept(KKDept deptInfo) throws Exception {
                        view.onDeptLoaded(deptInfo);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error is reported as a null department, so the view must handle
                        // null.
                        view.onDeptLoaded(null);
                    }
                })
        );
    }

    public void release() {
        // Once disposed, RxJava's CompositeDisposable disposes anything added later at once, so a
        // loadDeptInfo call after release delivers nothing.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
