package com.quaralia.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of workbench portals, as the platform lists them; each child is one portal (one
 * workbench layout of cards).
 */
public class PortalBean implements Serializable {

    public String portalguid;
    public String portalname;
    public List<PortalChildrenBean> children = new ArrayList<>();
}
