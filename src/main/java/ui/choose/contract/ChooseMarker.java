/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package ui.choose.contract;

public interface ChooseMarker {
}
