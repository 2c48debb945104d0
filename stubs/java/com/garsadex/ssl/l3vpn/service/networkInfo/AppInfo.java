/* Stand-in for the SSL VPN SDK's owner of a packet (the SDK is served by no registry): the apps of a uid. */
package com.garsadex.ssl.l3vpn.service.networkInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class AppInfo {
    public final String leaderAppName;
    public final String allAppName;
    public final List<String> pkgs;

    private AppInfo(String leaderAppName, String allAppName, List<String> pkgs) {
        this.leaderAppName = leaderAppName;
        this.allAppName = allAppName;
        this.pkgs = pkgs;
    }

    /** The apps that share this uid, the first one leading; null when no package has it. */
    public static AppInfo createFromUid(Context context, int uid) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (String pkg : packages) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(label(pm, pkg));
        }
        return new AppInfo(label(pm, packages[0]), names.toString(), Arrays.asList(packages));
    }

    private static String label(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }
}
