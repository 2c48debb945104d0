/*
 * Supplies the platform's default TLS trust setup for OkHttp clients when the network provider
 * gives no trust manager. createSslSocketFactory builds a TLS context around the single X509 trust
 * manager that createTrustManager finds once and keeps in a static field.
 */
package app.net.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {


    public static X509TrustManager trustManager;

    /**
     * Hands every check to HttpsURLConnection's default verifier, so it accepts exactly the hosts
     * that verifier accepts.
     */
    public static HostnameVerifier createAllowAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered; any failure
            // surfaces as an unchecked RuntimeException.
            sslContext.init(null, createTrustManagers(), new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static TrustManager[] createTrustManagers() {
        return new TrustManager[]{createTrustManager()};
    }

    /**
     * Builds once and then returns the cached field: a default-algorithm factory initialised with
     * a null KeyStore uses the system trust store, the first X509 manager it lists is kept, and
     * finding none raises IllegalStateException.
     */
    public static X509TrustManager createTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
        }

        return trustManager;
    }
}
