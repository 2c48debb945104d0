/*
 * Part of the stub backend (StubServer): the server side of the app's "sm" plugin. It decrypts, with the
 * seed's test key pair ("sm2": privateKey), what the app encrypts with its default SM2 key: hex, C1C2C3
 * (BouncyCastle's default order).
 */
package stubs.server;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

final class Sm2 {

    private Sm2() {
    }

    /** The plain text of a hex SM2 cipher text, or null when it is none. */
    static String decrypt(Store store, String hex) {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            SM2Engine engine = new SM2Engine();
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(Store.s(store.obj("sm2"), "privateKey"), 16),
                    new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH())));
            byte[] in = Hex.decode(hex);
            return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
