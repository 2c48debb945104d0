/*
 * Holds the current NetConfig in a static instance that create replaces. isLoggedIn is true only
 * when the instance, its config and both of the config's values are non-null. getUrlConfig and
 * getUserInfo call it but ignore the result, returning the config values unchecked.
 */
package app.network2;

public class Session {

    public static Session instance;
    public NetConfig config;

    public static boolean isLoggedIn() {

        if (instance == null) {
            return false;
        }

        if (instance.config == null) {
            return false;
        }

        if (instance.config.getHttpNetUrl() == null || instance.config.getNetAuth() == null) {
            return false;
        }

        return true;
    }


    public Session(NetConfig config) {
        this.config = config;
    }

    /**
     * Returns null until create has run.
     */
    public static Session getInstance() {
        return instance;
    }

    public static void create(NetConfig config) {
        instance = new Session(config);
    }

    public UrlConfig getUrlConfig() {
        isLoggedIn();
        return this.config.getHttpNetUrl();
    }

    public UserInfo2 getUserInfo() {
        isLoggedIn();
        return this.config.getNetAuth();
    }
}
