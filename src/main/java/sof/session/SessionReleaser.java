/*
 * After the inherited constructor has filled the fields and called init, this subclass fetches a
 * locator from ServiceFactory again and calls init once more.
 */
package sof.session;

import client.security.sof.sdk.core.service.ServiceLocator;
import client.security.sof.sdk.core.service.factory.ServiceFactory;

public class SessionReleaser extends SessionCrypto {

    public SessionReleaser() {
        ServiceLocator serviceLocator = ServiceFactory.getInstance();

        serviceLocator.init();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
