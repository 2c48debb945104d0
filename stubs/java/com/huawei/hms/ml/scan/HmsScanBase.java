package com.huawei.hms.ml.scan;

/**
 * Stand-in for Huawei's scan kit (HMS, not served by Maven Central): the code types the app asks
 * for. Decoding is done with ZXing (ScanUtil).
 */
public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 4;
}
