/*
 * Key-value strings in the common database's KeyValueDao, reached through ServiceLocator so the
 * database opens on demand. Sync and async variants exist, and the login-user variants scope a key
 * by suffixing the current uid.
 */
package app.storage;

import com.zallavo.dbbase.entity.KeyValueDao;

import app.network2.CurrentUser;
import app.store.db.KeyValueEntry;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ValueStore {
    public static void saveValueAsync(final String key, final String value) {
        // Writes on the io scheduler and returns at once; saveValue catches its own exceptions and
        // onError is empty, so the caller never sees a failure.
        Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                ValueStore.saveValue(key, value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static void saveValue(String key, String value){
        try {
            KeyValueEntry entity = new KeyValueEntry();
            entity.setKey(key);
            entity.setValue(value);
            // insertOrReplace overwrites any value already stored under the same key.
            getDao().insertOrReplace(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getValue(String key){
        KeyValueEntry entity = getDao().load(key);
        // A missing row and a row with a null value both return the empty string,
        // indistinguishable from a stored empty value.
        return entity == null?"":entity.getValue() == null?"":entity.getValue();
    }

    public static KeyValueDao getDao() {
        return ServiceLocator.getService().getCommonDaoSession().getKeyValueDao();
    }

    public static String withLoginUid(String key) {
        // For key "theme" and uid 42 this gives "theme#loginUid#42"; the uid is read at call time.
        return key + "#loginUid#" + CurrentUser.getCurrentUid() ;
    }

    public static void saveValueForLoginUser(String key, String value){
        saveValue(withLoginUid(key), value);
    }

    public static Observable<String> getValueAsync(final String key){
        // just emits on the subscribing thread, then observeOn moves the map, and so the database
        // read, onto the io scheduler.
        return Observable.just(key).observeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return getValue(s);
            }
        });
    }

    public static Observable<String> getValueForLoginUser(final String key){
        return getValueAsync(withLoginUid(key));
    }
}
