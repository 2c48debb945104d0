/*
 * Produces a stable per-install device id and caches it in a static field. getOrCreateId looks for
 * a saved id first in shared preferences, then in an encrypted hidden file on external storage.
 * Failing both, it derives one from the Android id, the serial and a build-based UUID, hashes it
 * with SHA-1 into uppercase hex, and saves it to both stores. bytesToHex, sha1Bytes, getAndroidId,
 * getSerial and buildUuid are its helpers, and each returns an empty value instead of throwing.
 */
package app.common.density;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.AesCipherUtil;
import app.common.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceId {

    /**
     * Empty until initDeviceId stores the result of getOrCreateId.
     */
    public static String deviceId = "";

    @SuppressLint("HardwareIds")
    public static void initDeviceId(Context context) {
        deviceId = getOrCreateId(context);
    }

    public static String bytesToHex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int n = 0; n < bytes.length; n++) {
                // Masking with 0xFF turns a negative byte into 0-255: byte -1 gives 255, printed
                // as "ff", and a value below 16, such as 10, gives "a", which is padded to "0a".
                String stmp = Integer.toHexString(bytes[n] & 0XFF);
                if (stmp.length() == 1) {
                    sb.append("0");
                }
                sb.append(stmp);
            }
            // Two uppercase hex digits per byte, so a 20-byte SHA-1 digest becomes 40 characters.
            return sb.toString().toUpperCase(Locale.getDefault());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            // The Android id key is read through Settings.System; on an exception the caller gets
            // an empty string and concatenates it as is.
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerial() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    public static String buildUuid() {
        try {
            // Each Build field contributes the last digit of its length after the fixed prefix;
            // for example, a 12-character BOARD adds "2".
            String m_szDevIDShort = "3883756"
                    + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                    + (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10)
                    + (Build.ID.length() % 10) + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10);

            // The UUID's high half is the hash of that digit string and its low half the hash of
            // the serial, both int hash codes widened to long.
            return new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] sha1Bytes(String params) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA1");
            mDigest.reset();
            mDigest.update(params.getBytes(StandardCharsets.UTF_8));
            return mDigest.digest();
        } catch (Exception e) {
            // An empty digest makes bytesToHex return an empty string, which getOrCreateId treats
            // as a failed hash, so it keeps the unhashed id.
            return "".getBytes();
        }
    }

    /**
     * Lookup order is preferences, then the encrypted .ccdevice file, then a newly derived id. The
     * first non-empty id not starting with sixteen zeros wins. Only a newly derived id is written
     * to both stores.
     */
    // the device id that stands for the IMEI (kept under "kk-imei"), in the form the register page calls
    public static String getImei(Context ctx) {
        return getOrCreateId(ctx);
    }

    public static String getOrCreateId(Context ctx) {
        // 1,get android id
        SharedPreferences sp = ctx.getSharedPreferences("ccdevice", Context.MODE_PRIVATE);
        String androidId = sp.getString("kk-imei", "");

        if (!TextUtils.isEmpty(androidId)) {
            Logger.debugRaw("-->>androidid " + androidId);
            if (!androidId.startsWith("0000000000000000")) {
                return androidId;
            }
        }

        File path;
        // With shared external storage mounted, the file goes in a directory at its root, created
        // if missing. Otherwise the app-specific external files directory is used, and that can be
        // null, hence the path checks below.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = new File(Environment.getExternalStorageDirectory(), "kook");
            if (!path.exists())
                path.mkdirs();
        } else {
            path = ctx.getExternalFilesDir(null);
        }

        if (path != null && path.exists()) {
            File sdId = new File(path, ".ccdevice");
            if (sdId.exists()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(sdId));
                    String text = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            // If decryption throws, androidId still holds the preferences value,
                            // so the checks below test that value again.
                            androidId = AesCipherUtil.decrypt("DEVICEID", text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!TextUtils.isEmpty(androidId)) {
                    Logger.debugRaw("-->>androidid " + androidId);
                    if (!androidId.startsWith("0000000000000000")) {
                        return androidId;
                    }
                }
            }
        }
        // Concatenates the three sources; a source that failed contributes an empty string.
        androidId = getAndroidId(ctx) + getSerial() + buildUuid();

        // An id starting with either listed prefix is replaced by a random UUID without dashes,
        // followed by the current time in milliseconds.
        if (androidId.startsWith("9774D56D682E549C") || androidId.startsWith("0000000000000000")) {
            String cache = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis();
            androidId = cache;
        }

        if (androidId.length() > 0) {
            try {
                // SHA-1 gives a 40-character uppercase hex id; if hashing fails, the empty result
                // is skipped and the unhashed value stays.
                String id = bytesToHex(sha1Bytes(androidId));
                if (id != null && id.length() > 0) {
                    androidId = id;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Last resort so that no empty id is stored: a random 32-character hex UUID.
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString().replace("-", "");
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("kk-imei", androidId);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
        if (path != null && path.exists()) {
            BufferedWriter bufferedWriter = null;
            File config = new File(path, ".ccdevice");
            try {
                // FileWriter truncates any existing .ccdevice, including one that failed to
                // decrypt.
                bufferedWriter = new BufferedWriter(new FileWriter(config));
                String encrypted;
                try {
                    // If encryption throws, the id is written in plain form instead.
                    encrypted = AesCipherUtil.encrypt("DEVICEID", androidId);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    encrypted = androidId;
                }
                bufferedWriter.write(encrypted);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Logger.debugRaw("-->>androidid " + androidId);
        return androidId;
    }
}
