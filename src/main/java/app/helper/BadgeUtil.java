package app.helper;

import android.view.View;

import com.zallavo.view.badgeTextView.BadgeTextView;

/** Shows an unread count on a badge: hidden at 0 or below, "99+" above 99. */
public final class BadgeUtil {
    private BadgeUtil() {
    }

    public static void setBadgeCount(BadgeTextView badge, int count) {
        if (badge == null) {
            return;
        }
        if (count <= 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }
}
