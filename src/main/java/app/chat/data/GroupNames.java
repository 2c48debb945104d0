/*
 * Holds a group's full name and short name; both start as empty strings, and the constructors
 * reject null for either.
 */
package app.chat.data;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GroupNames {

    @NotNull
    public String groupName = "";
    @NotNull
    public String shortName = "";

    @NotNull
    public final String getGroupName() {
        return this.groupName;
    }

    @NotNull
    public final String getShortName() {
        return this.shortName;
    }

    /**
     * shortName keeps its empty default with this constructor.
     */
    public GroupNames(long groupId, @NotNull String groupName) {
        Intrinsics.checkNotNullParameter(groupName, "groupName");

        this.groupName = groupName;
    }

    public GroupNames(long groupId, @NotNull String groupName, @NotNull String shortName) {
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        Intrinsics.checkNotNullParameter(shortName, "shortName");


        this.groupName = groupName;
        this.shortName = shortName;
    }
}
