/*
 * Classifies the device's ROM family. It first matches Build.BRAND or Build.MANUFACTURER against
 * known brand names and, when none match, looks for family-specific keys in build.prop through
 * BuildProperties. getRomCode maps the resulting enum to a numeric code.
 */
package app.common.density;

import android.os.Build;
import android.text.TextUtils;

import app.common.Logger;

import java.io.IOException;

public class RomUtils {

    public enum RomType {
        xiaomi, meizu, huawei, vivo, oppo, other
    }

    public static int getRomCode() {
        RomType romCode = getRomType();
        // Every named family has its own case, so only other reaches the default and yields 0.
        switch (romCode) {
            case meizu:
                return 4;
            case oppo:
                return 6;
            case vivo:
                return 7;
            case xiaomi:
                return 2;
            case huawei:
                return 3;
            default:
                return 0;
        }
    }

    public static RomType getRomType() {
        RomType romType = RomType.other;
        try {
            // Brand checks run before any property lookup, so a matching brand decides the type
            // even if build.prop carries another family's keys; two different brand names map to
            // the same type.
            if (matchesBrand("HUAWEI")) {
                return RomType.huawei;
            } else if (matchesBrand("HONOR")) {
                return RomType.huawei;
            } else if (matchesBrand("Xiaomi")) {
                return RomType.xiaomi;
            } else if (matchesBrand("oppo")) {
                return RomType.oppo;
            } else if (matchesBrand("vivo")) {
                return RomType.vivo;
            } else if (matchesBrand("meizu")) {
                return RomType.meizu;
            } else {
                BuildProperties buildProperties = BuildProperties.getInstance();
                if (buildProperties.hasKey("ro.build.version.emui")) {
                    return RomType.huawei;
                } else if (buildProperties.hasKey("ro.vivo.os.version")) {
                    return RomType.vivo;
                } else if (buildProperties.hasKey("ro.build.version.opporom")) {
                    return RomType.oppo;
                } else if (buildProperties.hasKey("ro.miui.ui.version.code")
                        || buildProperties.hasKey("ro.miui.ui.version.name")) {
                    return RomType.xiaomi;
                } else if (buildProperties.hasKey("persist.sys.use.flyme.icon")
                        || buildProperties.hasKey("ro.meizu.setupwizard.flyme")
                        || buildProperties.hasKey("ro.flyme.published")) {
                    return RomType.meizu;
                } else if (buildProperties.hasKey("ro.build.display.id")) {
                    String rom = buildProperties.getProperty("ro.build.display.id");
                    if (!TextUtils.isEmpty(rom) && rom.contains("Flyme")) {
                        return RomType.meizu;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Every match returns early, so this log line runs, and reports other, only when nothing
        // matched or build.prop could not be read.
        Logger.errorWithTag("OSUtils", "rom_type:" + romType);
        return romType;
    }

    public static boolean matchesBrand(String tag) {
        // Case-insensitive exact match on either field, so a lowercase brand still matches a
        // capitalised tag.
        return Build.BRAND.equalsIgnoreCase(tag) || Build.MANUFACTURER.equalsIgnoreCase(tag);
    }
}
