/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): a file to post as a form part,
 * under its part name.
 */
package com.garsadex.ssl.service.https;

import java.io.File;

public class FileInfo {
    private final File file;
    private String fileBoundary = "file";

    public FileInfo(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileBoundary() {
        return fileBoundary;
    }

    public void setFileBoundary(String name) {
        this.fileBoundary = name;
    }
}
