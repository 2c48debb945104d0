/*
 * Placeholder element of type secretLocal whose only content is a fixed summary string from
 * resources. It reads nothing from JSON, returns null from toJson and writes nothing to a Parcel,
 * so its CREATOR just builds a new empty instance.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.AppGlobals;

import com.quaralia.ccim.R;

import org.json.JSONObject;

public class KKLocalSecretElement extends KKElement  implements Parcelable {

    public KKLocalSecretElement() {
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public JSONObject toJson() {
        // Callers that turn elements into JSON must handle this null result.
        return null;
    }

    @Override
    public String getSummary() {
        return AppGlobals.appContext.getResources().getString(R.string.message_pc_only);
    }

    @Override
    public KKElemType getType() {
        return KKElemType.secretLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public KKLocalSecretElement(Parcel in) {
    }

    public static final Creator<KKLocalSecretElement> CREATOR = new Creator<KKLocalSecretElement>() {
        @Override
        public KKLocalSecretElement createFromParcel(Parcel source) {
            // Nothing was written for this element, so nothing is read and the source Parcel is
            // left untouched.
            return new KKLocalSecretElement();
        }

        @Override
        public KKLocalSecretElement[] newArray(int size) {
            return new KKLocalSecretElement[size];
        }
    };
}
