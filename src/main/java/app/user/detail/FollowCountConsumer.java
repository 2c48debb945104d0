/*
 * Handles the list of follow records that RxJava delivers to this Consumer after a follow attempt
 * on the user detail screen. It acts only while the shared loading flag is true. In that case it
 * shows a toast explaining the failure, resets the follow icon and clears the flag.
 */
package app.user.detail;

import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.common.UserDetailFragment;
import com.zallavo.sdk.wrapper.uinfo.model.KKFollow;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FollowCountConsumer implements Consumer<List<KKFollow>> {
    public final UserDetailFragment fragment;
    /**
     * The caller shares this flag with the consumer. accept reads it and sets it back to false.
     */
    public final AtomicBoolean loading;

    public FollowCountConsumer(UserDetailFragment fragment, AtomicBoolean loading) {
        this.fragment = fragment;
        this.loading = loading;
    }

    @Override
    public void accept(List<KKFollow> kkFollows) throws Exception {
        if (loading.get()) {
            // 10 or more follows count as the follow limit. A null list or a smaller size reports
            // a generic follow failure.
            if (kkFollows != null && kkFollows.size() >= 10) {
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.follow_number_limit), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.follow_fail), Toast.LENGTH_SHORT).show();
            }

            // Both toast branches revert the icon to not-followed. Clearing the flag afterwards
            // makes any later emission a no-op.
            fragment.updateFollowIcon(Boolean.FALSE);
            loading.set(false);
        }
    }
}
