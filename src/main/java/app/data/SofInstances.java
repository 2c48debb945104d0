/*
 * Static holders for the library's key, signature and certificate objects, null until assigned.
 */
package app.data;

import com.ccit.mkey.sof.certoper.CertOperWithPin;
import com.ccit.mkey.sof.mkey.MKeyWithPin;
import com.ccit.mkey.sof.signature.SignatureWithPin;

public class SofInstances {

    public static MKeyWithPin mKey;
    public static SignatureWithPin signature;
    public static CertOperWithPin certOper;
}
