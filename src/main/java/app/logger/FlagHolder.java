/*
 * Holds no state; its constructor accepts a boolean and ignores it.
 */
package app.logger;

public class FlagHolder {

    public FlagHolder(boolean temp) {
    }

}
