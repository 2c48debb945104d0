/*
 * Caches KKDept department records by id and loads missing ones in the background for whoever asks
 * through BindingRegistry. A lookup that misses starts a fetch that merges the local and remote
 * department info. Each value that comes back is written to the cache on the main thread, so a
 * later getDept call or provider request finds it. pendingIds keeps repeat misses from starting a
 * second fetch for the same id while one is still pending.
 */
package app.chat.model;

import android.util.LruCache;

import androidx.annotation.Nullable;

import app.event.binding.BindingRegistry;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;

import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Set;

public class DeptCache {
    public static DeptCache instance;

    /**
     * Android's LruCache counts entries by default, so at most 200 departments are kept and the
     * least recently used one is dropped first.
     */
    public LruCache<Integer, KKDept> deptCache = new LruCache<>(200);

    /**
     * Ids with a fetch in flight; only read and written from getDept callers and the main-thread
     * callbacks below.
     */
    public Set<Integer> pendingIds = new HashSet<>();

    /**
     * Emitting on this relay ends every running fetch through takeUntil.
     */
    public PublishRelay<Boolean> destroySignal = PublishRelay.create();

    public DeptCache() {
        registerLoader();
    }

    public static DeptCache getInstance() {
        if (instance == null) {
            instance = new DeptCache();
        }
        return instance;
    }

    // 按部门 id 提供 KKDept 数据
    public final void registerLoader() {
        // A key that is not an Integer gets null; an Integer key is looked up with load enabled,
        // so a miss also starts a fetch.
        BindingRegistry.addProvider(KKDept.class, new BindingRegistry.DataProvider() {
            @Override
            public Object provide(Object key) {
                if (key instanceof Integer) {
                    return getDept((Integer) key, true);
                }
                return null;
            }
        });
    }
    /**
     * Clearing pendingIds as well lets the next miss start a fresh fetch for any id.
     */
    public void clearCache() {
        deptCache.evictAll();
        pendingIds.clear();
    }

    @Nullable
    public KKDept getDept(int deptId, boolean load) {
        KKDept kkDept = deptCache.get(deptId);
        if (kkDept == null && load) {
            fetchDept(KKClient.getService(AuthService.class).getCid(),deptId);
        }
        return kkDept;
    }
    public final void fetchDept(long cid,int deptId) {
        // Skips the request if one for this id is already pending, so repeated misses during
        // loading send only one request.
        if (pendingIds.contains(deptId)) {
            return;
        }
        pendingIds.add(deptId);
        OrgService orgService = KKClient.getService(OrgService.class);
        // Merging emits the local record and the server record as each arrives, so the cache can
        // be filled from local data before the server answers.
        orgService.getLocalDeptInfo(cid,deptId)
                .mergeWith(orgService.getDeptInfo(cid,deptId))
                .takeUntil(destroySignal)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKDept>() {
                    @Override
                    public void accept(KKDept kkDept) throws Exception {
                        // The cache is written only when the new record is not equal to the cached
                        // one, so a server answer identical to the local one causes no extra
                        // write.
                        if (!kkDept.equals(deptCache.get(kkDept.getmUDeptId()))) {
                            BindingRegistry.unregister(kkDept);
                            deptCache.put(kkDept.getmUDeptId(), kkDept);
                        }
                        // The id is removed on every emitted value, so after the first result a
                        // new miss could request it again.
                        pendingIds.remove(kkDept.getmUDeptId());
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the id is freed so a later lookup can retry.
                        pendingIds.remove(deptId);
                    }
                });
    }
}
