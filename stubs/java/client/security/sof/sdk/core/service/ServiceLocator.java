/*
 * Stand-in for the vendor SOF session SDK, which no package registry serves: only the members
 * the app calls; keys and results are held in memory.
 */
package client.security.sof.sdk.core.service;

import client.security.sof.sdk.core.crypto.api.CryptoEngine;
import client.security.sof.sdk.core.key.store.CertStore;
import client.security.sof.sdk.core.key.store.KeyProvider;
import client.security.sof.sdk.core.key.store.KeyVault;

public interface ServiceLocator {
    KeyVault getKeyVault();

    CryptoEngine getCryptoEngine();

    CertStore getCertStore();

    KeyProvider getKeyProvider();

    void init();
}
