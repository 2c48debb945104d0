package app.lib.image.editor;

/**
 * The image editor's tool modes: no tool, free drawing, mosaic brushing and cropping.
 */
public enum EditMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
