package com.quaralia.app.v820.main.contact.group.my_common_contacts;

/** Named in the presenter pool (PresenterPool_0); no page of the tree uses it yet. */
public class ContactMyGroupDisplayPresenter {
}
