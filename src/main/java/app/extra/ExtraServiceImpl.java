package app.extra;

import app.extra.aidl.ExtraService;

/**
 * Binder side of the extra-features service in the IM process, registered by RemoteServicePresenter.
 */
public class ExtraServiceImpl extends ExtraService.Stub {
}
