/*
 * Supplies a FormatTransformer wherever a FormatTransform is needed.
 */
package app.media.format;

public class FormatTransformFactory {
    public static FormatTransform create() {

        return new FormatTransformer();
    }
}
