/*
 * Converts a FontSize into a numeric text size.
 */
package f.r.j.q.card.action;

public class FontSizeUtil {

    public static float resolveFontSize(FontSize fontSize, FontSize baseFontSize) {
        // Falls back to baseFontSize only when fontSize is null; if both are null the result is
        // 14.
        if (fontSize == null) {
            return getFontSize(baseFontSize);
        } else {
            return getFontSize(fontSize);
        }
    }

    public static float getFontSize(FontSize fontSize) {
        if(fontSize == null){
            // Null and small both give 14, medium gives 15, and big gives 17.
            return 14;
        }
        switch (fontSize) {
            case big:
                return 17;
            case small:
                return 14;
            case medium:
                return 15;
            default:
                return 14;
        }
    }
}
