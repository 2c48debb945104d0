/*
 * Mute-audio command; a muteState of 1 turns the local microphone off, and any other value turns
 * it on.
 */
package app.message;

public class MuteAudioMessage extends BaseMessage2 {

    /**
     * 1: 闭麦
     * 2:开麦
     */
    private int muteState = 1;

    public int getMuteState() {
        return muteState;
    }

    @Override
    public String getType() {
        return "mute_audio";
    }
}
