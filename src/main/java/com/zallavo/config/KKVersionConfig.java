package com.zallavo.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM server addresses of the session, as the sign-in sets them (the address the user signs in
 * with, and the web addresses the login answers with), and the difference between the local and the
 * server clock.
 */
public class KKVersionConfig {

    /**
     * Seconds the local clock is ahead of the server's.
     */
    public static volatile long mSerTimeDiff;

    /**
     * The server address as the user typed it at sign-in.
     */
    public static volatile String mInputIp = "";

    /**
     * Whether this is the private-deployment build of the IM (its files go to their own folder); the
     * public build.
     */
    public static final boolean PRIVATE_IM = false;

    /**
     * File, image and web-page URLs on the addresses below.
     */
    public static final WebUrlBuilder webUrl = new WebUrlBuilder();

    private static volatile String ip = "";
    private static volatile int port;
    private static volatile List<String> webClientUrl = new ArrayList<>();
    private static volatile List<String> webOpenUrl = new ArrayList<>();
    private static volatile List<String> webFedUrl = new ArrayList<>();
    private static volatile List<String> webGoUrl = new ArrayList<>();
    private static volatile String webConferenceAddr = "";

    public static boolean isPrivateIm() {
        return PRIVATE_IM;
    }

    public static void setIp(String ip) {
        KKVersionConfig.ip = ip == null ? "" : ip.trim();
    }

    public static void setPort(int port) {
        KKVersionConfig.port = port;
    }

    /**
     * The IM server's base URL ("http://host:port", no trailing slash), or "" before a sign-in.
     */
    public static String getBaseUrl() {
        String host = ip;
        if (host.isEmpty()) {
            return "";
        }
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "http://" + host;
        }
        host = host.replaceAll("/+$", "");
        int start = host.indexOf("//") + 2;
        int slash = host.indexOf('/', start);
        int end = slash < 0 ? host.length() : slash;
        if (port > 0 && host.substring(start, end).indexOf(':') < 0) {
            host = host.substring(0, end) + ":" + port + host.substring(end);
        }
        return host.replaceAll("/+$", "");
    }

    private static List<String> copy(List<String> list) {
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static void setWebClientUrl(List<String> urls) {
        webClientUrl = copy(urls);
    }

    public static List<String> getWebClientUrl() {
        return webClientUrl;
    }

    public static void setWebOpenUrl(List<String> urls) {
        webOpenUrl = copy(urls);
    }

    public static List<String> getWebOpenUrl() {
        return webOpenUrl;
    }

    public static void setWebFedUrl(List<String> urls) {
        webFedUrl = copy(urls);
    }

    public static List<String> getWebFedUrl() {
        return webFedUrl;
    }

    public static void setWebGoUrl(List<String> urls) {
        webGoUrl = copy(urls);
    }

    public static List<String> getsWebGoUrl() {
        return webGoUrl;
    }

    public static void setWebConferenceAddr(String addr) {
        webConferenceAddr = addr == null ? "" : addr;
    }

    public static String getWebConferenceAddr() {
        return webConferenceAddr;
    }
}
