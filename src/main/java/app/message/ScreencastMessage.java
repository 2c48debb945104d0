/*
 * Screen-share notice with no fields beyond those of BaseMessage2.
 */
package app.message;

public class ScreencastMessage extends BaseMessage2 {

    @Override
    public String getType() {
        return "screencast";
    }
}
