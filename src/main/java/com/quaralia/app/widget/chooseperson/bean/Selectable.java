package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/**
 * An entry of the person chooser that can be ticked: selected when ticked, canSelect false when
 * the chooser shows it but does not let it be ticked.
 */
public class Selectable implements Serializable {

    public boolean selected;
    public boolean canSelect = true;
}
