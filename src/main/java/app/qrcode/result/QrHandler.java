/*
 * Empty common base type for the scanned-code handlers that extend it.
 */
package app.qrcode.result;

public abstract class QrHandler {
}
