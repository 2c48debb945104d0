package shared.mobile.image.loader;

import framework.core.image.loader.ImageLoaders;

/**
 * Hands out the app's image loader: {@code ImageLoaderHolder.Companion.getLoader()}.
 */
public final class ImageLoaderHolder {

    public static final Companion Companion = new Companion();

    private ImageLoaderHolder() {
    }

    public static final class Companion {
        public ImageLoaders getLoader() {
            return ImageLoaders.Companion.getInstance();
        }
    }
}
