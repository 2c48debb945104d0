/*
 * Process-wide holder for the FileManager. getInstance returns null until initialize runs, and
 * each initialize replaces the instance.
 */
package app.file.transfer;

public class FileServiceProvider {

    public FileManager manager;

    public static FileServiceProvider instance;
    public FileServiceProvider(FileManager manager) {
        this.manager = manager;
    }

    public static FileServiceProvider getInstance() {
        return instance;
    }

    public static void initialize(FileManager manager) {
        instance = new FileServiceProvider(manager);
    }


    public FileService getFileService() {
        return manager.getFileService();
    }

}
