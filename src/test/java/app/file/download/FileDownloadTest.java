package app.file.download;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * File download, as the web page and the update check run it (DownloadTask): an interrupted download
 * goes on from the bytes already on disk, asking the server for the rest, and the finished file takes
 * the target's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloadTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void interruptedDownloadResumes() throws Exception {
        final byte[] content = new byte[5000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        final List<String> ranges = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("RANGE");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            byte[] rest = Arrays.copyOfRange(content, from, content.length);
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, rest.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(rest);
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getFilesDir(), "download/report.pdf");
        target.getParentFile().mkdirs();
        try (FileOutputStream partial = new FileOutputStream(target.getAbsolutePath() + ".tmp")) {
            partial.write(content, 0, 2000);
        }
        final List<String> done = new ArrayList<>();
        DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf", target);
        task.setListener(new DownloadListener2() {
            @Override public void onSuccess(String url, String filePath) { done.add(filePath); }
            @Override public void onFail(String url) { }
            @Override public void onCancel(String url) { }
            @Override public void onUpdateProgress(String url, long total, long progress) { }
        });

        assertTrue(task.execute2());
        assertEquals(Arrays.asList("bytes=2000-"), ranges);
        assertEquals(Arrays.asList(target.getAbsolutePath()), done);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getAbsolutePath() + ".tmp").exists());
        assertEquals(5000, task.totalBytes);
    }

    @Test
    public void resumeIgnoredByServerYieldsWholeFile() throws Exception {
        final byte[] content = new byte[5000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();

        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/report.pdf");
        target.getParentFile().mkdirs();
        try (FileOutputStream partial = new FileOutputStream(target.getAbsolutePath() + ".tmp")) {
            partial.write(content, 0, 2000);
        }
        DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf", target);

        assertTrue(task.execute2());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
