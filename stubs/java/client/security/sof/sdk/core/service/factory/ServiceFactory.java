/*
 * Stand-in for the vendor SOF session SDK, which no package registry serves: only the members
 * the app calls; keys and results are held in memory.
 */
package client.security.sof.sdk.core.service.factory;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import client.security.sof.sdk.core.crypto.api.CryptoEngine;
import client.security.sof.sdk.core.key.store.CertStore;
import client.security.sof.sdk.core.key.store.KeyProvider;
import client.security.sof.sdk.core.key.store.KeyVault;
import client.security.sof.sdk.core.service.ServiceLocator;

/**
 * One process-wide set of services: a vault that makes an AES session key the first time an
 * index is asked for, and an engine that decrypts with it.
 */
public final class ServiceFactory implements ServiceLocator, KeyVault, CryptoEngine, CertStore, KeyProvider {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private final Map<Long, SecretKey> keys = new HashMap<>();
    private final Map<String, String> results = new HashMap<>();
    private boolean initialized;

    private ServiceFactory() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void init() {
        initialized = true;
    }

    @Override
    public KeyVault getKeyVault() {
        return this;
    }

    @Override
    public CryptoEngine getCryptoEngine() {
        return this;
    }

    @Override
    public CertStore getCertStore() {
        return this;
    }

    @Override
    public KeyProvider getKeyProvider() {
        return this;
    }

    @Override
    public synchronized SecretKey getKey(long keyIdx) {
        SecretKey key = keys.get(keyIdx);
        if (key == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                key = generator.generateKey();
                keys.put(keyIdx, key);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return key;
    }

    /** Data that cannot be decrypted leaves an empty result. */
    @Override
    public synchronized void decrypt(Long keyIdx, String method, String keyList, String datain, String resultPtr) {
        String plain = "";
        if (initialized && datain != null) {
            try {
                Cipher cipher = Cipher.getInstance(method == null || method.isEmpty() ? "AES" : method);
                cipher.init(Cipher.DECRYPT_MODE, getKey(keyIdx));
                plain = new String(cipher.doFinal(Base64.decode(datain, Base64.NO_WRAP)), "UTF-8");
            } catch (Exception e) {
                plain = "";
            }
        }
        results.put(resultPtr, plain);
    }
}
