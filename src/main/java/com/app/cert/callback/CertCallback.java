package com.app.cert.callback;

import app.api2.ApiCallback;

/**
 * Answer of a certificate-manager request; the response type depends on the request.
 */
public interface CertCallback extends ApiCallback<Object> {
}
