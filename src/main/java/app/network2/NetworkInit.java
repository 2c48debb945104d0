/*
 * Installs config as the current Session, then builds the shared HTTP client once.
 */
package app.network2;

public class NetworkInit {
    public static void init(NetConfig config){
        Session.create(config);
        HttpClientProvider.initClient();
    }
}
