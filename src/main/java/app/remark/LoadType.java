/*
 * Gives the reason RemarkCache loads: load skips the server once data is marked net, while push
 * and netchange fetch anyway.
 */
package app.remark;

public enum LoadType {
    load, push, netchange
}
