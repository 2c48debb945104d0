/*
 * Token-expiry server error, always carrying code 401 with the caller's message.
 */
package app.auth.exception;

import app.exception.ServerException;

public class TokenExpiredException extends ServerException {

    public TokenExpiredException(String msg) {
        super(401, msg);
    }
}
