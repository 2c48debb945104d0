/*
 * Drives the external contact list screen. It hands out a new ExtContactDataSource for the rows, a
 * binder for their view type and a header view source. It asks the view to refresh whenever
 * UserService reports an external contact change. Rows are grouped by first letter: toLetter and
 * letterToIndex map a name to one of 27 sections.
 */
package app.contact.list;

import android.text.TextUtils;
import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKContact;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.list.DataSource2;
import app.choose.list.ItemViewSource;
import app.contact.adapter.ContactItemDelegate;
import app.contact.item.ContactMemberBinder;
import im.contact.select.contract.ContactFragmentView;
import im.contact.select.contract.ContactPickerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ExtContactPresenter implements ContactPickerView {
    // view type of the contact rows
    public static int headerType = 11112;
    // section index of each initial letter, "#" for all others
    public static HashMap<String, Long> letterIndex = new HashMap<>();
    static {
        letterIndex.put("A", 1L);
        letterIndex.put("B", 2L);
        letterIndex.put("C", 3L);
        letterIndex.put("D", 4L);
        letterIndex.put("E", 5L);
        letterIndex.put("F", 6L);
        letterIndex.put("G", 7L);
        letterIndex.put("H", 8L);
        letterIndex.put("I", 9L);
        letterIndex.put("J", 10L);
        letterIndex.put("K", 11L);
        letterIndex.put("L", 12L);
        letterIndex.put("M", 13L);
        letterIndex.put("N", 14L);
        letterIndex.put("O", 15L);
        letterIndex.put("P", 16L);
        letterIndex.put("Q", 17L);
        letterIndex.put("R", 18L);
        letterIndex.put("S", 19L);
        letterIndex.put("T", 20L);
        letterIndex.put("U", 21L);
        letterIndex.put("V", 22L);
        letterIndex.put("W", 23L);
        letterIndex.put("X", 24L);
        letterIndex.put("Y", 25L);
        letterIndex.put("Z", 26L);
        letterIndex.put("#", 27L);
    }

    public ContactFragmentView view;
    public CompositeDisposable disposables;

    public ExtContactPresenter(ContactFragmentView view) {
        this.view = view;

        disposables = new CompositeDisposable();

        // Lives as long as the presenter: only a true value triggers refreshData, and stop
        // disposes the subscription.
        Disposable sub = KKClient.getService(UserService.class)
                .getExtContactChangeObservable().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            view.refreshData();
                        }
                    }
                });

        disposables.add(sub);
    }

    public static int getHeaderType() {
        return headerType;
    }

    /**
     * A static bridge so ContactMapper can call toLetter on a given presenter.
     */
    public static String getLetter(ExtContactPresenter presenter, String name) {
        return presenter.toLetter(name);
    }

    @Override
    public List<ContactItemDelegate> getSelectedItems() {
        List<ContactItemDelegate> delegates = new ArrayList<>();
        delegates.add(new ContactMemberBinder(headerType));
        return delegates;
    }

    @Override
    public ItemViewSource getCallback() {

        // getViews emits one list holding the fragment's header view and then completes. The view
        // is fetched when the stream is subscribed, not when getCallback runs.
        return new ItemViewSource() {
            @Override
            public Observable<List<View>> getViews() {
                return Observable.create(new ObservableOnSubscribe<List<View>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<View>> subscriber) throws Exception {
                        subscriber.onNext(buildHeaderViews());
                        subscriber.onComplete();
                    }
                });
            }

            @Override
            public View getHeaderView() {
                return view.getFooterView();
            }
        };
    }

    @Override
    public DataSource2<ContactItemEntity> getObservable() {
        DataSource2<ContactItemEntity> repository = new ExtContactDataSource(this);
        return repository;
    }

    public final List<View> buildHeaderViews() {
        List<View> headerView = new ArrayList<>();
        headerView.add(view.getHeaderView());
        return headerView;
    }

    /**
     * Unboxes the map value, so the letter must be A–Z or "#"; every value toLetter returns is a
     * key. E.g. "M" gives 13 and "#" gives 27.
     */
    public long letterToIndex(String letter) {
        return letterIndex.get(letter).longValue();

    }

    /**
     * Returns the upper-cased first character when it is an ASCII letter and "#" otherwise,
     * including for null or empty input. E.g. "wang" gives "W", while "3d" and "" give "#".
     */
    public final String toLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String capital = name.substring(0, 1).toUpperCase();

        if (Pattern.matches("[a-zA-Z]", capital)) {
            return capital;
        } else {
            return "#";
        }
    }

    /**
     * Filled in steps: ExtContactLoader sets contact and userInfo, and ContactMapper reads all
     * three, treating a null corpInfo as no corp.
     */
    public class ContactHolder {
        public KKUserInfo userInfo;
        public KKCorpInfo corpInfo;
        public KKContact contact;
    }

    /**
     * Disposes the change subscription, so later changes no longer refresh the view.
     */
    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void syncExtContact() {
        KKClient.getService(UserService.class).syncExtContact();
    }
}
