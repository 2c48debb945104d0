package com.quaralia.ejs.midevik.bean;

import java.io.Serializable;

/**
 * What the introduce dialog of an offline applet shows: its icon, name, publisher and
 * description, as the page that opens the dialog passes them (the platform's application detail).
 */
public class Epth5IntroduceBean implements Serializable {

    private String imgurl;
    private String applicationname;
    private String source;
    private String applicationdesc;

    public String getImgurl() {
        return imgurl;
    }

    public String getApplicationname() {
        return applicationname;
    }

    public String getSource() {
        return source;
    }

    public String getApplicationdesc() {
        return applicationdesc;
    }
}
