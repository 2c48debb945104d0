/*
 * Receives the chosen position and the picker's presenter, so the receiver can act on the picker.
 */
package app.location2;

import com.map.PositionItem;

import org.jetbrains.annotations.NotNull;

public abstract class LocationSendCallback {

    public abstract void onSend(@NotNull PositionItem item, @NotNull PickerPresenter presenter);
}
