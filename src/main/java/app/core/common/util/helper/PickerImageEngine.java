package app.core.common.util.helper;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image loading that the media picker is given (its thumbnails are drawn by the system's
 * picker that the stand-in hands over to, so nothing is loaded here).
 */
public class PickerImageEngine implements ImageEngine {
}
