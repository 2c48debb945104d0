/*
 * Stand-in for the vendor SOF session SDK, which no package registry serves: only the members
 * the app calls; keys and results are held in memory.
 */
package client.security.sof.sdk.core.crypto.api;

/**
 * Decrypts Base64 data with a session key of the vault; the plain text is kept under resultPtr.
 */
public interface CryptoEngine {
    void decrypt(Long keyIdx, String method, String keyList, String datain, String resultPtr);
}
