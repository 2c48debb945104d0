package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * One tab of the main screen, as the platform sends it. type "0" opens a native page by its route
 * (android), "1" an H5 application (h5, applicationguid), "2" a mini H5 page (minih5). The fields
 * are filled by name, from JSON (Gson, or a field-by-field copy for String, int and Object fields).
 */
public class TabsBean implements Serializable {

    public String tabguid;
    public String name;
    public String type;
    /** Route of the native page. */
    public String android;
    public String h5;
    public String minih5;
    public String applicationguid;
    /** Extra passed to the tab's page. */
    public Object obj;
    /** 1: the tab selected at start. */
    public int ismaindefault;
    /** 1: the tab asks for a login first. */
    public int isclickneedlogin;
    /** Status bar text colour on this tab: non-zero for dark text. */
    public int bartxtcolor;
}
