package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * A new version of the app, as the update check returns it: where to download it, its md5, its
 * description, and whether the update is forced (isforce 1).
 */
public class UpdateBean implements Serializable {

    public String version;
    public String downloadurl;
    public String md5;
    public String updatedesc;
    public int isforce;
}
