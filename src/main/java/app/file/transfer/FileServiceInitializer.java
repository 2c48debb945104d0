/*
 * Installs the given FileManager as the process-wide provider; run this before other transfer
 * code.
 */
package app.file.transfer;

public class FileServiceInitializer {

    /**
     * 初始化FileService
     */
    public static void init(FileManager manager) {
        FileServiceProvider.initialize(manager);
    }

}
