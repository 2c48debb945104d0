/*
 * Callback that receives an item each time its chosen status changes.
 */
package app.contact.choose;

import app.chat.data.Identifiable;

public interface ChooseStatusListener {
    void onStatusChanged(Identifiable item);
}
