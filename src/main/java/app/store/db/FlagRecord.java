/*
 * Plain entity made of a string tag and a boolean flag, which DaoSession registers with
 * BooleanFlagDao.
 */
package app.store.db;

public class FlagRecord {

  public String tag;
  public boolean enabled;

  public String getTag() {
    return this.tag;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

}
