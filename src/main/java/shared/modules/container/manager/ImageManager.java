package shared.modules.container.manager;

import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import app.image.navigation.ImageLoader2;
import app.provider.ServiceLocator;

/**
 * The container's image loader: the one the workbench delegator service hands out.
 */
public class ImageManager {

    public static final ImageManager instance = new ImageManager();

    public ImageLoader2 getImageLoader() {
        return ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig();
    }
}
