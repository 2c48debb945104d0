/*
 * Empty interface with no methods, usable only as a type marker.
 */
package im.contact.select.contract;

public interface SelectableContact {

}
