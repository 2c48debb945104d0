/*
 * Server error for a kicked-out token, always carrying code 417 with the given message.
 */
package app.auth.exception;

import app.exception.ServerException;

public class TokenKickedException extends ServerException {
    public TokenKickedException(String msg) {
        super(417, msg);
    }
}
