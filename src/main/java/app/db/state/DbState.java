/*
 * Lifecycle states a database manager moves through while opening and closing.
 */
package app.db.state;

public enum DbState {
    none, having_open, open, having_close, close;

    DbState() {

    }
}
