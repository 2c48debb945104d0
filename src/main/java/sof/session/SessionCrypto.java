/*
 * Implements SessionApi with a key vault, crypto engine, cert store and key provider, all taken
 * from the locator that ServiceFactory returns during construction. decrypt hands its arguments to
 * the engine, while release only unboxes its id.
 */
package sof.session;

import com.ccit.mkey.sof.entity.AppInfo;
import com.ccit.mkey.sof.entity.AsymdencryptResultVo;
import client.security.sof.sdk.core.service.ServiceLocator;
import client.security.sof.sdk.core.service.factory.ServiceFactory;
import client.security.sof.sdk.core.key.store.CertStore;
import client.security.sof.sdk.core.key.store.KeyProvider;
import client.security.sof.sdk.core.key.store.KeyVault;
import client.security.sof.sdk.core.crypto.api.CryptoEngine;
import client.security.sof.sdk.core.crypto.api.SessionApi;

public class SessionCrypto implements SessionApi {

    public KeyProvider keyProvider;

    public CryptoEngine engine;

    public KeyVault keyVault;

    public CertStore certStore;

    /**
     * The four fields are read from the locator before init() is called on it, so they keep
     * whatever the getters return at that point.
     */
    public SessionCrypto() {
        new AppInfo();
        new AsymdencryptResultVo();

        ServiceLocator serviceLocator = ServiceFactory.getInstance();

        keyVault = serviceLocator.getKeyVault();
        engine = serviceLocator.getCryptoEngine();
        certStore = serviceLocator.getCertStore();
        keyProvider = serviceLocator.getKeyProvider();
        serviceLocator.init();
    }

    @Override
    public void release(Long keyId) {
        // Unboxing fails on a null id
        keyId.longValue();
    }

    @Override
    public void decrypt(String app, String keyList, String method, Long KeyIdx, String ResultPtr, Long ResultLen,
        String datain) {
        // Unboxing both Longs makes a null KeyIdx or ResultLen throw NullPointerException before
        // the engine is called; ResultLen is not passed on.
        KeyIdx.longValue();
        ResultLen.longValue();
        engine.decrypt(KeyIdx, method, keyList, datain, ResultPtr);
    }

    @Override
    public void finalize() throws Throwable {
    }
}
