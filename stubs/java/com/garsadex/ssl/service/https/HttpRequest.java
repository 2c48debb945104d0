/*
 * Stand-in for the SSL VPN SDK com.garsadex.ssl (served by no registry): the SDK's HTTP request, here a
 * multipart/form-data POST of form fields and one file over HttpURLConnection.
 */
package com.garsadex.ssl.service.https;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class HttpRequest implements Closeable {
    private final String url;
    private final Map<String, String> formParams;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private FileInfo postFile;
    private int connectTimeoutSeconds = 30;
    private HttpURLConnection connection;

    private HttpRequest(String url, Map<String, String> formParams) {
        this.url = url;
        this.formParams = formParams;
    }

    public static HttpRequest post(String url, Map<String, String> formParams) {
        return new HttpRequest(url, formParams);
    }

    public void setPostFile(FileInfo fileInfo) {
        this.postFile = fileInfo;
    }

    public void setRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setConnectTimeout(int seconds) {
        this.connectTimeoutSeconds = seconds;
    }

    /** Sends the request and returns the answer's body as text. */
    public String getResponse() throws SFException {
        String boundary = "----" + UUID.randomUUID();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutSeconds * 1000);
            connection.setReadTimeout(connectTimeoutSeconds * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                if (formParams != null) {
                    for (Map.Entry<String, String> p : formParams.entrySet()) {
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
                                + p.getValue() + "\r\n");
                    }
                }
                if (postFile != null && postFile.getFile() != null) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + postFile.getFileBoundary()
                            + "\"; filename=\"" + postFile.getFile().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    try (InputStream in = new FileInputStream(postFile.getFile())) {
                        copy(in, out);
                    }
                    write(out, "\r\n");
                }
                write(out, "--" + boundary + "--\r\n");
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
            }
            if (code >= 400) {
                throw new SFException("http " + code + ": " + body.toString("UTF-8"), null);
            }
            return body.toString("UTF-8");
        } catch (SFException e) {
            throw e;
        } catch (Exception e) {
            throw new SFException("request failed: " + url, e);
        }
    }

    private static void write(OutputStream out, String text) throws java.io.IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
