/*
 * Holds a name string and a boolean flag, set together through setName, which rejects a null name.
 * writeToParcel stores the flag as an int (1 or 0) and then the string, and readFromParcel must
 * read them back in that same order.
 */
package app.entity;

import android.os.Parcel;

public class NameParcelable {
    public String mName;
    public boolean mIsName;

    public NameParcelable() {
    }

    public boolean isName() {
        return mIsName;
    }

    public String getName() {
        return mName;
    }
    public void setName(final boolean isName, final String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }
        mIsName = isName;
        mName = name;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(mIsName ? 1 : 0);
        out.writeString(mName);
    }

    public void readFromParcel(final Parcel in) {
        mIsName = (in.readInt() == 1);
        mName = in.readString();
    }
}
