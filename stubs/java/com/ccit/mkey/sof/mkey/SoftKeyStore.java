/*
 * Stand-in for the vendor mobile-key (SOF) certificate SDK, which no package registry serves:
 * only the members the app calls, with a soft key kept in this process (see SoftKeyStore).
 */
package com.ccit.mkey.sof.mkey;

import android.util.Base64;

import com.ccit.mkey.sof.entity.CertInfo;
import com.vendor.sdk.core.constant.ResultCode;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/**
 * The soft key: one RSA key pair, its PIN and the certificates issued to it, held in memory for
 * the life of the process. A "certificate" here is the Base64 text of the subject and the public
 * key; its serial is the hex SHA-256 of that text, cut to 32 digits.
 */
public final class SoftKeyStore {
    static boolean initialized;
    static String pin;
    static KeyPair keyPair;
    static final List<CertInfo> certs = new ArrayList<>();

    private SoftKeyStore() {
    }

    static synchronized KeyPair keyPair(int keyLen) throws GeneralSecurityException {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keyLen >= 1024 ? keyLen : 2048);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    /** The PIN is set by the first operation that gives one; later ones must match it. */
    public static synchronized int checkPin(String given) {
        if (!initialized) {
            return ResultCode.SAR_NOT_INITIALIZED.getValue();
        }
        if (pin == null) {
            pin = given;
        }
        return pin.equals(given) ? ResultCode.SAR_OK.getValue() : ResultCode.SAR_PIN_INCORRECT.getValue();
    }

    public static synchronized String issue(String subject, String usage, int keyLen) throws GeneralSecurityException {
        KeyPair pair = keyPair(keyLen);
        String body = usage + ";" + subject + ";" + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String cert = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
        if ("sign".equals(usage)) {
            certs.clear();
            certs.add(new CertInfo(serial(cert)));
        }
        return cert;
    }

    public static synchronized String sign(byte[] data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair(2048).getPrivate());
        signature.update(data);
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** Puts a certificate issued elsewhere (downloaded from the CA) on the key as its signing one. */
    public static synchronized void store(String signCert) throws GeneralSecurityException {
        certs.clear();
        certs.add(new CertInfo(serial(signCert)));
    }

    /** The serial of the signing certificate on the key, or null when it holds none. */
    public static synchronized String currentSerial() {
        return certs.isEmpty() ? null : certs.get(0).getSerial();
    }

    static String serial(String cert) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getBytes());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            hex.append(String.format("%02X", digest[i]));
        }
        return hex.toString();
    }

    static synchronized List<CertInfo> certs() {
        return new ArrayList<>(certs);
    }

    static synchronized void clear() {
        keyPair = null;
        pin = null;
        certs.clear();
    }
}
