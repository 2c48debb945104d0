package com.quaralia.sm.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonObject;
import com.quaralia.core.util.reflect.ResManager;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

import app.common.AppContext;
import app.net.api.ApiCallback;
import app.router.ActionProvider2;

/**
 * The SM module's operations, answered as {"result": ...}. "sm.provider.operation" with method
 * encryptSM2 encrypts "plaintext" with the public key "pubk", decryptSM2 decrypts "ciphertext" with
 * the private key "prik", verifySignSM2 checks the signature "sign" of "plaintext" ("1" or "0").
 * Without a key the app's own pair is used (string resources sm2_public_key, sm2_private_key).
 * Keys and cipher texts are hex: the public key an uncompressed point (04xy), the private key its
 * number; SM2 cipher texts in BouncyCastle's default order C1C2C3, signatures DER with the default
 * user id. A missing parameter, a bad key or text is answered with a failure.
 */
public class SMProvider extends ActionProvider2 {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    @Override
    public void registerActions() {
        registerAction("operation", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                String method = params == null ? null : params.get("method");
                String result;
                try {
                    if ("encryptSM2".equalsIgnoreCase(method) && params.get("plaintext") != null) {
                        SM2Engine engine = new SM2Engine();
                        engine.init(true, new ParametersWithRandom(publicKey(params.get("pubk")), new SecureRandom()));
                        byte[] in = params.get("plaintext").getBytes(StandardCharsets.UTF_8);
                        result = Hex.toHexString(engine.processBlock(in, 0, in.length));
                    } else if ("decryptSM2".equalsIgnoreCase(method) && params.get("ciphertext") != null) {
                        SM2Engine engine = new SM2Engine();
                        engine.init(false, new ECPrivateKeyParameters(new BigInteger(key(params.get("prik"), "sm2_private_key"), 16), DOMAIN));
                        byte[] in = Hex.decode(params.get("ciphertext"));
                        result = new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
                    } else if ("verifySignSM2".equalsIgnoreCase(method) && params.get("plaintext") != null && params.get("sign") != null) {
                        SM2Signer signer = new SM2Signer();
                        signer.init(false, publicKey(params.get("pubk")));
                        byte[] in = params.get("plaintext").getBytes(StandardCharsets.UTF_8);
                        signer.update(in, 0, in.length);
                        result = signer.verifySignature(Hex.decode(params.get("sign"))) ? "1" : "0";
                    } else {
                        dataError(callback);
                        return;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage(), null);
                    }
                    return;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("result", result);
                if (callback != null) {
                    callback.onResponse(answer);
                }
            }
        });
    }

    private static ECPublicKeyParameters publicKey(String pubk) {
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(key(pubk, "sm2_public_key"))), DOMAIN);
    }

    /** The key handed in, else the app's own from the named string resource. */
    private static String key(String given, String resource) {
        return TextUtils.isEmpty(given) ? AppContext.getApplication().getString(ResManager.getStringInt(resource)) : given;
    }
}
