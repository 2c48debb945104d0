package com.platform.core.util.file.zip;

/**
 * Told how an unzip ({@code app.common.ZipUtils.unzip}) goes: its progress, then whether the package was unpacked.
 */
public interface UnzipListener {

    void onSuccess();

    void onFailure();

    /**
     * @param progress the part unpacked so far, out of segments
     */
    void onProgress(int progress, int segments);
}
