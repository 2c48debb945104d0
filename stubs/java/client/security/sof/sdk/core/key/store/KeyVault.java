/*
 * Stand-in for the vendor SOF session SDK, which no package registry serves: only the members
 * the app calls; keys and results are held in memory.
 */
package client.security.sof.sdk.core.key.store;

import javax.crypto.SecretKey;

/** Session keys by index. */
public interface KeyVault {
    SecretKey getKey(long keyIdx);
}
