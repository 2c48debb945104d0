/*
 * Marks the state of RemarkCache data: none before any server answer, and net once a fetch has
 * answered or has failed without a timeout.
 */
package app.remark;

public enum DataSource2 {
    none, cache, net
}
