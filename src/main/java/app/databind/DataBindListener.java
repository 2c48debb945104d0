/*
 * Contract for objects that receive bound data and identify themselves by a key.
 */
package app.databind;

public interface DataBindListener {
    String getKey();

    void onBindData(Object data);
}
