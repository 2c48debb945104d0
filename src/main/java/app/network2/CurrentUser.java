/*
 * Reads the current user's cid, name or uid from the Session, returning 0 or an empty string when
 * Session.isLoggedIn reports no usable config.
 */
package app.network2;

public class CurrentUser {

    public static long getCurrentCid() {
        if (!Session.isLoggedIn()) {
            return 0;
        }

        return Session.getInstance().getUserInfo().getCid();
    }

    public static String getCurrentName() {
        if (!Session.isLoggedIn()) {
            return "";
        }

        return Session.getInstance().getUserInfo().getName();
    }

    public static long getCurrentUid() {
        if (!Session.isLoggedIn()) {
            return 0;
        }

        return Session.getInstance().getUserInfo().getUid();
    }


}
