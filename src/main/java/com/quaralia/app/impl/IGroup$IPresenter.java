package com.quaralia.app.impl;

import android.content.Intent;

/**
 * Presenter of the address book groups page (GroupFragment): the user's own groups (tab 0, which
 * the user creates and edits) and the public groups (tab 1), each group with its people.
 */
public interface IGroup$IPresenter {

    void start();

    /** Reloads the shown tab. */
    void updateData();

    /** Shows tab index; firstLoad when that tab was never loaded. */
    void changeTab(int index, boolean firstLoad);

    /** Opens the person at (group, child). */
    void clickItem(int groupPosition, int childPosition);

    /** Edits the own group at groupPosition (childPosition -1) or the person at (group, child). */
    void longClickItem(int groupPosition, int childPosition);

    /** Asks for a name and creates an own group. */
    void createGroup();

    /** A page the presenter opened answered RESULT_OK. */
    void intentResult(int requestCode, Intent data);
}
