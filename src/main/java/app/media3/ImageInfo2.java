/*
 * Plain mutable holder of an image's width, height and label.
 */
package app.media3;

public class ImageInfo2 {
    public int width;
    public int height;
    public String label;
}
