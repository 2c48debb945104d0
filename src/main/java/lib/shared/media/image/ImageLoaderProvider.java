package lib.shared.media.image;

import framework.core.image.loader.ImageLoaders;

/**
 * Hands out the app's image loader: {@code ImageLoaderProvider.ImageLoader2.getImageLoader()}.
 */
public final class ImageLoaderProvider {

    private ImageLoaderProvider() {
    }

    public static final class ImageLoader2 {
        private ImageLoader2() {
        }

        public static ImageLoaders getImageLoader() {
            return ImageLoaders.Companion.getInstance();
        }
    }
}
