package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's OnCompressListener (Luban is served by no registry): told when a
 * compression starts, ends with the smaller file, or fails.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
