/*
 * Declares a type parameter T but has no fields or methods.
 */
package com.zallavo.im.model.corptree;

public class InterfaceObject<T>{
}
