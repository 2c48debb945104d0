/*
 * Declares accessors for a node's name, fid, numeric id and typed payload.
 */
package com.zallavo.im.model;

public interface INode<T> {

    CharSequence getName();

    String getFid();

    long getNodeID();

    T getData();
}
