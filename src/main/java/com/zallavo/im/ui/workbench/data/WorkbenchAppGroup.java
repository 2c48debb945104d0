/*
 * Describes one named group of workbench apps: a display name, a flag marking it as the common
 * group, and its items. Unlike the response classes it has no @SerializedName keys and stores a
 * boolean flag rather than text.
 */
package com.zallavo.im.ui.workbench.data;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class WorkbenchAppGroup{
    @NotNull
    public String groupName;
    /**
     * Defaults to false; the field and getter share the name isCommonGroup, while the setter is
     * setCommonGroup.
     */
    public boolean isCommonGroup;
    /**
     * Starts null and is not filled by the constructor, so check it before iterating.
     */
    @Nullable
    public List<WorkbenchAppGroupItem> apps;

    @NotNull
    public final String getGroupName() {
        return groupName;
    }

    public final boolean isCommonGroup() {
        return isCommonGroup;
    }

    @Nullable
    public final List<WorkbenchAppGroupItem> getApps() {
        return apps;
    }

    public final void setApps(@Nullable List<WorkbenchAppGroupItem> apps) {
        this.apps = apps;
    }

    public final void setCommonGroup(boolean isCommonGroup) {
        this.isCommonGroup = isCommonGroup;
    }

    public final void setGroupName(@NotNull String groupName) {
        Intrinsics.checkNotNullParameter(groupName, "<set-?>");
        this.groupName = groupName;
    }

    public WorkbenchAppGroup() {
        this.groupName = "";
    }

}
