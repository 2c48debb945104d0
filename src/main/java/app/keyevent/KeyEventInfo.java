/*
 * Plain holder for one key event: an action string and a key code.
 */
package app.keyevent;

public class KeyEventInfo {
    public String action;
    public int keyCode;

}
