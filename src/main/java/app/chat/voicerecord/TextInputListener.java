/*
 * Callback that receives entered text as a string.
 */
package app.chat.voicerecord;

public interface TextInputListener {

    public void onInput(String input);

}
