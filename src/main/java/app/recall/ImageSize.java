/*
 * Lists the image variants that ImageUrls maps to query suffixes.
 */
package app.recall;

public enum ImageSize {
    SMALL, MEDIUM, LARGE, PREVIEW
}
