package com.quaralia.app.bean;

/**
 * A workbench card as the card editor lists it: its id and its title.
 */
public interface ICardBean {

    String getId();

    String getTitle();
}
