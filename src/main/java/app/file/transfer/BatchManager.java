/*
 * Groups a list of media items into one batch, hands each item to the file service under a key
 * that contains the batch key, and emits the batch's TaskGroup once its results are in. startBatch
 * registers the group in the shared batches map and submits the items. The constructor subscribes
 * to the service's event stream, and resultConsumer routes each finished result to its group by
 * key, then publishes the group on batchSubject and removes it. The instance is built at class
 * load, so FileServiceProvider must be initialized before BatchManager is first touched.
 */
package app.file.transfer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.feed.model.MediaItem;
import app.feed.model.TaskEntry;
import app.feed.model.TaskGroup;
import app.feed.model.UploadProgress;
import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BatchManager {

    public Map<String, TaskGroup> batches;
    public PublishRelay<TaskGroup> batchSubject;

    /**
     * Counter behind nextBatchKey, shared by all instances.
     */
    public static volatile int batchCounter = 0;
    public static BatchManager instance = new BatchManager();

    // Load keys look like "load_hepler_key#<batchKey>#<uuid>"; returns the batch key part
    public final String extractKey(String key) {
        if(!key.contains("#")) return null;
        String[] sc = key.split("#");
        // For example, "load_hepler_key#batch_key=3#abc" gives "batch_key=3".
        return sc[1].trim();
        }

    /**
     * Runs on the computation scheduler for each service event; it skips results that are not
     * finished and ids without the load-key prefix.
     */
    public Consumer<UploadProgress> resultConsumer = new Consumer<UploadProgress>() {

        @Override
        public void accept(UploadProgress result) {
            if(!result.isFinished()) return;
            if(!result.getId().contains("load_hepler_key")) return;

            final String key = extractKey(result.getId());
            // A null group means the batch was never registered here, or was already emitted and
            // removed.
            TaskGroup group = batches.get(key);
            if(group != null) {
                group.onProgress(result);
                // Emits on completion or on the first failed result (isSuccess is status 1, a
                // failure), then removes the group so later results for it are ignored.
                if(group.isFinished() || result.isSuccess()) {
                    batchSubject.accept(group);
                    batches.remove(key);
                }
            }
        }
    };

    public BatchManager() {
        batchSubject = PublishRelay.create();
        batches = new ConcurrentHashMap<>();
        subscribeResults();
    }

    public static BatchManager getInstance() {
        return instance;
    }

    @SuppressLint("CheckResult")
    public void subscribeResults() {
        // An error ends the stream, and after that resultConsumer receives no more results for any
        // batch.
        FileServiceProvider.getInstance().getFileService().getEvents()
                .observeOn(Schedulers.computation())
                .subscribe(resultConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //do nothing
                    }
                });
    }

    /**
     * Nothing runs until the returned Observable is subscribed; then the map step builds,
     * registers and submits the group, once per subscription. combineLatest emits only after both
     * sources have a value, so each matching group published afterwards is passed on and the
     * Boolean is dropped.
     */
    public Observable<TaskGroup> startBatch(List<MediaItem> medias) {
        final String batchKey = nextBatchKey();
        return Observable.combineLatest(
                Observable.just(medias)
                        .map(new Function<List<MediaItem>, Boolean>() {
                            @Override
                            public Boolean apply(List<MediaItem> mediaItems) throws Exception {
                                TaskGroup taskGroup = new TaskGroup(batchKey);
                                long base = 0;
                                for(MediaItem item : mediaItems) {
                                    // Items are stamped 0, 1, 2 and so on in list order, so three
                                    // items get 0, 1 and 2.
                                    item.setDateTaken(base++);
                                    String key = createLoadKey(batchKey);
                                    taskGroup.addEntry(key, new TaskEntry(key, item));
                                }
                                // The group goes into the map before any item is submitted, so a
                                // result that arrives during submission finds it.
                                batches.put(batchKey, taskGroup);
                                for(TaskEntry entry : taskGroup.getEntries()) {
                                    FileServiceProvider.getInstance().getFileService()
                                            .addItem(entry.getKey(), entry.getMedia());
                                }
                                return true;
                            }
                        }),
                batchSubject.filter(new Predicate<TaskGroup>() {
                    @Override
                    public boolean test(TaskGroup taskGroup) {
                        return TextUtils.equals(taskGroup.getName(), batchKey);
                    }
                }),
                new BiFunction() {
                    @Override
                    public Object apply(Object o1, Object o2) throws Exception {
                        return select((Boolean) o1, (TaskGroup) o2);
                    }
                    public TaskGroup select(Boolean b, TaskGroup t) throws Exception {
                        return t;
                    }
                }
        );
    }

    public final String createLoadKey(String batchKey) {
        // The random UUID makes each item's key unique, and the second '#'-separated part is the
        // batch key that extractKey recovers.
        return "load_hepler_key" + "#" + batchKey + "#" + UUID.randomUUID().toString();
    }

    public final String nextBatchKey() {
        // The first call returns "batch_key=1", and the counter is never reset.
        return "batch_key=" + ++batchCounter;
    }

}
