/*
 * Unchecked exception that only passes its message to NullPointerException.
 */
package com.torlaren.library.adapter.base.util;

public class ItemProviderException extends NullPointerException {

    public ItemProviderException(String s) {
        super(s);
    }

}
