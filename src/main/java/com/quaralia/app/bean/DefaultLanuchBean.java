package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * The default launch (splash) picture of the platform's launch configuration: the image address
 * for phones and for tablets in each orientation, whether it covers the whole screen (isfull 1)
 * and how long it shows, in seconds.
 */
public class DefaultLanuchBean implements Serializable {
    public String phone;
    public String pad_vertical;
    public String pad_horizontal;
    public int isfull;
    public String during;
}
