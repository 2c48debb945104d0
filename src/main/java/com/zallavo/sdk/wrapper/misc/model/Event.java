/*
 * Gson payload for one reported event, holding a metadata string under "e" and event and user
 * attribute objects under "ea" and "ua". All three fields have defaults, so a new Event serializes
 * every section.
 */
package com.zallavo.sdk.wrapper.misc.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class Event {

    @SerializedName("e")
    @NotNull
    public String metadata = "";

    /**
     * The default instance captures the event time and device state when this Event is
     * constructed, not when it is later serialized.
     */
    @SerializedName("ea")
    @NotNull
    public EventAttributes eAttr = new EventAttributes();

    @SerializedName("ua")
    @NotNull
    public UserAttributes uAttr = new UserAttributes();

    @NotNull
    public final EventAttributes getEAttr() {
        return eAttr;
    }

    @NotNull
    public final String getMetadata() {
        return metadata;
    }

    @NotNull
    public final UserAttributes getUAttr() {
        return uAttr;
    }

    public final void setEAttr(@NotNull EventAttributes eventAttributes) {
        eAttr = eventAttributes;
    }

    public final void setMetadata(@NotNull String str) {
        metadata = str;
    }

    public final void setUAttr(@NotNull UserAttributes userAttributes) {
        uAttr = userAttributes;
    }
}
