/*
 * Sets up file transfer when SDK events are bound: it builds a FileManager backed by a
 * FileUploader and hands it to FileServiceInitializer. Every other lifecycle callback does
 * nothing.
 */
package com.zallavo.im.webSdk.file;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.file.transfer.FileManager;
import app.file.transfer.FileServiceInitializer;
import app.file.upload.FileUploader;

public class FileConfigManager extends ExtService {

    public static FileConfigManager instance = new FileConfigManager();

    public static FileConfigManager getInstance() {
        return instance;
    }

    @Override
    public void bindMPEvent() {
        // Each bindMPEvent call builds and passes a new FileManager to the initializer.
        FileManager.Builder builder = FileManager.builder();
        builder.withFileService(new FileUploader());
        FileServiceInitializer.init(builder.build());
    }

    @Override
    public void onLoginOver(boolean b) {

    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onTransMsg(FunctionInfo functionInfo) {

    }
}
