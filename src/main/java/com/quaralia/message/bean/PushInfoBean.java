package com.quaralia.message.bean;

import java.io.Serializable;

/**
 * The latest push of a message type, as the server's "pushinfo" carries it: its title and send
 * time, an icon, and where a tap leads (url with its urltype, or an android entry).
 */
public class PushInfoBean implements Serializable {
    public String title;
    public String sendtime;
    public String icon;
    public String url;
    public String urltype;
    public String androidenter;
}
