/*
 * Holds the FileService that the rest of the transfer code reaches through FileServiceProvider,
 * and is built with a fluent Builder. Construction throws IllegalArgumentException when no service
 * was set, so no FileManager is built without one.
 */
package app.file.transfer;

public class FileManager {

    public FileService fileService;

    public FileManager(Builder builder) {
        this.fileService = builder.fileService;
        if(null == fileService) throw new IllegalArgumentException(" fileService 不能为null");
    }

    public static Builder builder() {
        return new Builder();
    }

    public FileService getFileService() {
        return fileService;
    }

    public static class Builder {

        public FileService fileService;

        public Builder withFileService(FileService service) {
            this.fileService = service;
            return this;
        }

        public FileManager build() {
            return new FileManager(this);
        }

    }

}
