/*
 * Holds the background and text colors handed to targets; unset fields stay 0.
 */
package app.theme.target;

public class ThemeColors {
    public int backgroundColor;
    public int textColor;

    public void setBackgroundColor(int color){
        this.backgroundColor = color;
    }

    public void setTextColor(int color){
        this.textColor = color;
    }
}
