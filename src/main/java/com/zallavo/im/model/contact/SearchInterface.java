/*
 * Single callback that receives the current editable text to search with.
 */
package com.zallavo.im.model.contact;

import android.text.Editable;

public interface SearchInterface {
    public void doSearch(Editable s);
}
