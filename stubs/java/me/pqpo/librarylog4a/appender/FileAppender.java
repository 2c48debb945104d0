/*
 * Stand-in for the Log4a logging library (see me.pqpo.librarylog4a.Log4a): appends formatted records
 * to the log file, holding up to bufferSize chars in memory between writes. The library's mmap
 * buffer file is not kept; its path is accepted and the file removed.
 */
package me.pqpo.librarylog4a.appender;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import me.pqpo.librarylog4a.formatter.Formatter;

public class FileAppender implements Appender {

    private final File logFile;
    private final int bufferSize;
    private final Formatter formatter;
    private final boolean compress;
    private final StringBuilder buffer = new StringBuilder();

    private FileAppender(Builder b) {
        this.logFile = new File(b.logFilePath);
        this.bufferSize = b.bufferSize;
        this.formatter = b.formatter;
        this.compress = b.compress;
        if (b.bufferFilePath != null) {
            new File(b.bufferFilePath).delete();
        }
    }

    @Override
    public synchronized void append(int level, String tag, String msg) {
        buffer.append(formatter != null ? formatter.format(level, tag, msg) : msg + "\n");
        if (buffer.length() >= bufferSize) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        if (buffer.length() == 0) {
            return;
        }
        File parent = logFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = open()) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private OutputStream open() throws IOException {
        OutputStream out = new FileOutputStream(logFile, true);
        return compress ? new GZIPOutputStream(out) : out;
    }

    @Override
    public void release() {
        flush();
    }

    public static class Builder {
        private String logFilePath;
        private String bufferFilePath;
        private int bufferSize = 4096;
        private Formatter formatter;
        private boolean compress;

        public Builder(Context context) {
            this.logFilePath = new File(context.getFilesDir(), "log4a.log").getAbsolutePath();
        }

        public Builder setLogFilePath(String path) {
            this.logFilePath = path;
            return this;
        }

        public Builder setBufferFilePath(String path) {
            this.bufferFilePath = path;
            return this;
        }

        public Builder setBufferSize(int size) {
            this.bufferSize = size;
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public FileAppender create() {
            return new FileAppender(this);
        }
    }
}
