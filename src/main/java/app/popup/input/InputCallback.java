/*
 * Callbacks for one typed character and for the input opening or closing.
 */
package app.popup.input;

public interface InputCallback {
           void onCharInput(char c);
           void onOpen();
           void onClose();
}
