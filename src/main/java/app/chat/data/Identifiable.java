/*
 * Identity contract for rows: id, non-null name, data type and a settable cid.
 */
package app.chat.data;

import org.jetbrains.annotations.NotNull;

public interface Identifiable {

    long getId();

    @NotNull
    String getName();

    int getDataType();

    long getCid();

    void setCid(long cid);
}
