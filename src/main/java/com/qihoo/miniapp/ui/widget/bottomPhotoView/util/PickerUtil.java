/*
 * Formats a byte count as a short string using 1024-based units. Below 1024 it prints whole bytes
 * with "B". Kilobytes get 0 decimals, megabytes 1 and gigabytes 2, each rounded half-up through
 * BigDecimal.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.util;

import java.math.BigDecimal;

public class PickerUtil {

    public static String getFileSizeString(long fileSize) {
        String fileSizeString;
        // Zero and negative sizes both print "0B".
        if (fileSize <= 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = String.valueOf(fileSize) + "B";
        } else if (fileSize >= 1024 && fileSize < 1024 * 1024) {
            double result = fileSize * 1.0 / 1024;
            // 1536 bytes gives 1.5, which rounds up to "2K". 1048575 bytes rounds to "1024K".
            BigDecimal bigDecimal = new BigDecimal(result).setScale(0, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.doubleValue();
            fileSizeString = String.valueOf((int) result) + "K";
        } else if (fileSize >= 1024 * 1024 && fileSize < 1024 * 1024 * 1024) {
            double result = fileSize * 1.0 / (1024 * 1024);
            BigDecimal bigDecimal = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.doubleValue();
            // String.valueOf(double) keeps a trailing ".0", so 1048576 bytes prints "1.0M" and
            // 1572864 prints "1.5M".
            fileSizeString = String.valueOf(result) + "M";
        } else {
            double result = fileSize * 1.0 / (1024 * 1024 * 1024);
            BigDecimal bigDecimal = new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.doubleValue();
            // 3221225472 bytes gives "3.0GB".
            fileSizeString = String.valueOf(result) + "GB";
        }

        return fileSizeString;
    }

}
