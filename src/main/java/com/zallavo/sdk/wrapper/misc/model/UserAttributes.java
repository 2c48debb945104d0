/*
 * Holds a user's profile fields for JSON through Gson, mapping each field to a short key with
 * SerializedName. The no-arg constructor gives every string field a non-null default and takes the
 * first-visit time from KKReportEventInfo. Gson builds objects through that constructor when one
 * is present, so keys missing from the input keep those defaults. String setters reject null
 * through Kotlin's runtime check, while the public fields themselves can still be assigned
 * directly, which bypasses it.
 */
package com.zallavo.sdk.wrapper.misc.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserAttributes {
    /**
     * The keys are what appear in the JSON, so renaming a field is harmless but changing a key
     * breaks reading existing data. Every key in the class must stay distinct, because Gson
     * rejects two fields that declare the same name.
     */
    @SerializedName("n")
    public @NotNull
    String Name;
    @SerializedName("acc")
    public @NotNull
    String Account;
    @SerializedName("as")
    public @NotNull
    String Account_Status;
    /**
     * Numeric fields get no constructor value, so they start at 0, and a missing key leaves them
     * at 0.
     */
    @SerializedName("clid")
    public int Cloud_ID;
    @SerializedName("gid")
    public long Group_ID;
    @SerializedName("gn")
    public @NotNull
    String Group;
    @SerializedName("clsid")
    public @NotNull
    String Cluster_ID;
    @SerializedName("d")
    public @NotNull
    String Department;
    @SerializedName("p")
    public @NotNull
    String Position;
    @SerializedName("no")
    public @NotNull
    String No;
    @SerializedName("en")
    public @NotNull
    String English_Name;
    @SerializedName("mn")
    public @NotNull
    String Mobile_Number;
    @SerializedName("fn")
    public @NotNull
    String Fix_Number;
    /**
     * Stored as a plain int with no mapping from numbers to meanings defined in this class, so 0
     * is both the default and a possible real value.
     */
    @SerializedName("g")
    public int Gender;
    @SerializedName("e")
    public @NotNull
    String Email;
    @SerializedName("addr")
    public @NotNull
    String Address;
    @SerializedName("s")
    public @NotNull
    String Signature;

    @SerializedName("fvt")
    public long First_Visit_Time;

    /**
     * Strings start as empty rather than null so that the NotNull getters hold and Gson writes
     * every key, since Gson skips null fields by default.
     */
    public UserAttributes() {
        Name = "";
        Account = "";
        // This is the one string field with a non-empty default; a JSON value for the key as
        // overrides it.
        Account_Status = "正常";
        Group = "";
        Cluster_ID = "";
        Department = "";
        Position = "";
        No = "";
        English_Name = "";
        Mobile_Number = "";
        Fix_Number = "";
        Email = "";
        Address = "";
        Signature = "";
        // Read once per construction from KKReportEventInfo. A later change there does not update
        // objects already built, and an fvt value in JSON replaces this one.
        First_Visit_Time = KKReportEventInfo.Companion.getFirst_Visit_Time();
    }

    @NotNull
    public final String getName() {
        return this.Name;
    }

    /**
     * Each string setter first runs the Kotlin null check, which throws on null and names the
     * parameter with the setter placeholder, so the field keeps its old value.
     */
    public final void setName(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Name = value;
    }

    @NotNull
    public final String getAccount() {
        return this.Account;
    }

    public final void setAccount(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Account = value;
    }

    @NotNull
    public final String getAccount_Status() {
        return this.Account_Status;
    }

    public final void setAccount_Status(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Account_Status = value;
    }


    public final int getCloud_ID() {
        return this.Cloud_ID;
    }

    /**
     * Primitive setters need no null check and accept any value, negative values included.
     */
    public final void setCloud_ID(int value) {
        this.Cloud_ID = value;
    }

    public final long getGroup_ID() {
        return this.Group_ID;
    }

    public final void setGroup_ID(long value) {
        this.Group_ID = value;
    }

    @NotNull
    public final String getGroup() {
        return this.Group;
    }

    public final void setGroup(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Group = value;
    }

    @NotNull
    public final String getCluster_ID() {
        return this.Cluster_ID;
    }

    public final void setCluster_ID(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Cluster_ID = value;
    }

    @NotNull
    public final String getDepartment() {
        return this.Department;
    }

    public final void setDepartment(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Department = value;
    }

    @NotNull
    public final String getPosition() {
        return this.Position;
    }

    public final void setPosition(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Position = value;
    }

    @NotNull
    public final String getNo() {
        return this.No;
    }

    public final void setNo(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.No = value;
    }

    @NotNull
    public final String getEnglish_Name() {
        return this.English_Name;
    }

    public final void setEnglish_Name(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.English_Name = value;
    }

    @NotNull
    public final String getMobile_Number() {
        return this.Mobile_Number;
    }

    public final void setMobile_Number(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Mobile_Number = value;
    }

    @NotNull
    public final String getFix_Number() {
        return this.Fix_Number;
    }

    public final void setFix_Number(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Fix_Number = value;
    }


    public final int getGender() {
        return this.Gender;
    }

    public final void setGender(int value) {
        this.Gender = value;
    }

    @NotNull
    public final String getEmail() {
        return this.Email;
    }

    public final void setEmail(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Email = value;
    }

    @NotNull
    public final String getAddress() {
        return this.Address;
    }

    public final void setAddress(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Address = value;
    }

    @NotNull
    public final String getSignature() {
        return this.Signature;
    }

    public final void setSignature(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.Signature = value;
    }

    public final long getFirst_Visit_Time() {
        return this.First_Visit_Time;
    }

    /**
     * Accepts any long, so a caller can overwrite the constructor-time value; nothing here ties it
     * back to KKReportEventInfo.
     */
    public final void setFirst_Visit_Time(long value) {
        this.First_Visit_Time = value;
    }

}
