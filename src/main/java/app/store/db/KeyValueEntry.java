/*
 * Plain key-value entity for KeyValueDao; both fields start as empty strings, not null.
 */
package app.store.db;

public class KeyValueEntry {

  public String key = "";
  public String value = "";

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
