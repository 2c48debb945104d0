/*
 * Presenter for department drill-down in the chooser. notifyItem hands the view a new
 * DeptChooseOption for the tapped department. loadDeptInfo fetches one department's info and
 * reports it to the view on the main thread, with null on failure. Both calls do nothing once the
 * view is null, and release() cancels the subscriptions collected in disposables.
 */
package app.choose.list.presenter;

import com.zallavo.im.ui.choose.ChooseListFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.choose.contract.DeptChooseView;
import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;

public final class DeptInfoPresenter2 {
    @Nullable
    public DeptChooseView view;
    public CompositeDisposable disposables;
    public ChooseListFragment.ChooseCallback listener;

    public final void notifyItem(long uid, long type, @Nullable String name, @Nullable TreeItem item) {
        DeptChooseView view = this.view;
        if (view != null) {
            int typeFilter = (int) type;
            ChooseListFragment.ChooseCallback listener = this.listener;
            boolean selectable = false;
            if (listener != null) {
                ChooseOptions options = listener.getSettings();
                // The new source is marked selectable, which locks its department rows, when the
                // chooser settings disallow external choices.
                if (!options.isAllowExternal()) {
                    selectable = true;
                }
            }

            // The node's uid becomes the department id and its type becomes the type filter of the
            // new source.
            view.onItemSelected(type, name, item, DeptDataLoader.createOption(typeFilter, uid, selectable));
        }
    }

    public final void loadDeptInfo(long tid, final long uid) {
        CompositeDisposable disposable = disposables;
        if (disposable != null) {
            // The uid is narrowed to int for getDeptInfo. The result is observed on the main
            // thread before the view is touched.
            disposable.add(KKClient.getService(OrgService.class).getDeptInfo(tid, (int) uid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KKDept>() {
                @Override
                public final void accept(KKDept dept) {
                    DeptChooseView view = DeptInfoPresenter2.this.getView();
                    if (view != null) {
                        view.onDeptLoaded(dept);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable e) {
                    DeptChooseView view = DeptInfoPresenter2.this.getView();
                    if (view != null) {
                        // Errors are reported as a null department, so the view gets a single
                        // callback for both success and failure.
                        view.onDeptLoaded(null);
                    }
                }
            }));
        }

    }

    @Nullable
    public final DeptChooseView getView() {
        return this.view;
    }

    /**
     * Disposing cancels pending loads. Under RxJava rules, a subscription added to a disposed
     * CompositeDisposable is disposed at once, so loadDeptInfo calls made after this are cancelled
     * straight away.
     */
    public final void release() {
        CompositeDisposable disposable = disposables;
        if (!disposable.isDisposed()) {
            disposable = disposables;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    public DeptInfoPresenter2(@NotNull DeptChooseView view, @Nullable ChooseListFragment.ChooseCallback listener) {
        super();
        this.view = view;
        this.listener = listener;
        this.disposables = new CompositeDisposable();
    }
}
