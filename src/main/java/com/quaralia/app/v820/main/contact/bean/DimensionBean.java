package com.quaralia.app.v820.main.contact.bean;

import java.io.Serializable;

/**
 * An organisation dimension (another way to group the departments) that the person chooser can
 * browse by.
 */
public class DimensionBean implements Serializable {

    public String dimensionguid;
    public String dimensionname;
}
