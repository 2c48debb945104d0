/*
 * Single-method callback that hands a received File to its implementer.
 */
package app.file.transfer2;

import java.io.File;

/**
 * 文件回调
 */
public interface FileCallback {

   void onFileReceived(File file);

}
