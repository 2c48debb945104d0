/*
 * Stand-in for the vendor SOF session SDK, which no package registry serves: only the members
 * the app calls; keys and results are held in memory.
 */
package client.security.sof.sdk.core.crypto.api;

public interface SessionApi {
    void release(Long keyId);

    void decrypt(String app, String keyList, String method, Long keyIdx, String resultPtr, Long resultLen, String datain);
}
