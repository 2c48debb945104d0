/*
 * Turns one asynchronous list callback into a result that a blocked thread can read. Either
 * callback stores its outcome in the shared holder and then counts the shared latch down,
 * releasing the thread waiting in MessageRepository.loadQuickObservable.
 */
package app.home;

import androidx.annotation.Nullable;

import app.net.api.ApiCallback;
import app.net.api.Result2;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SyncCallback implements ApiCallback<List<Map<String, Object>>> {
        public final Result2<List<Map<String, Object>>> holder;
        public final CountDownLatch latch;

        public SyncCallback(MessageRepository repository, Result2<List<Map<String, Object>>> holder, CountDownLatch latch) {
            this.holder = holder;
            this.latch = latch;
        }

        @Override
        public void onResponse(@Nullable List<Map<String, Object>> maps) {
            List<Map<String, Object>> data;
            // A null list becomes an empty list, because RxJava 2 does not allow the waiting map
            // step to return null.
            if (maps == null) {
                data = Collections.emptyList();
            } else {
                data = maps;
            }

            // The holder is filled before countDown. CountDownLatch makes writes made before
            // countDown visible after await returns, so the waiting thread sees the data.
            holder.setData(data);
            this.latch.countDown();
        }

        @Override
        public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
            holder.setError(code,message,cause);
            this.latch.countDown();
        }
    }
