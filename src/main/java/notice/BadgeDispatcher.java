/*
 * Holds one replaceable static listener and forwards each badge event to it, doing nothing while
 * none is set.
 */
package notice;

import android.content.Context;

public class BadgeDispatcher {
    public static BadgeListener listener;

    public static void dispatch(Context context) {
        // The field is read once, so a listener cleared between the check and the call cannot
        // cause a null call.
        BadgeListener current = listener;
        if (current != null) {
            current.onBadge(context);
        }
    }

    public interface BadgeListener{
        void onBadge(Context context);
    }
}
