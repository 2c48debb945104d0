/*
 * Shared string forms for on/off and enabled/disabled values.
 */
package app.data;

// some flags
public class Flags {

    public static String onValue = "1";
    public static String offValue = "0";
    
    public static String enabledValue = "1";
    public static String disabledValue = "0";   
}
