/*
 * Enumerates authentication kinds, including an unknown value, as plain enum constants.
 */
package app.auth.types;

public enum AuthType {
    eAuthTypeUnknown,
    eAuthTypeAccount,
    eAuthTypeMobile,
    eAuthTypeNonePassword,
    eAuthTypeQRCode,
    eAuthTypeOAuth;
}
