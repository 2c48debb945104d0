/*
 * Wraps a connection list as a value object whose equality, hash and text form all come from the
 * list it holds, so two wrappers over equal lists compare equal.
 */
package app.contact.cloud;

import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectionListData {
    @NotNull
    public List<? extends KKCloudConnection> connections;

    public ConnectionListData(@NotNull List<? extends KKCloudConnection> crossCloudConnList) {
        connections = crossCloudConnList;
    }

    @NotNull
    public final List<KKCloudConnection> getConnections() {
        // Unchecked cast from the wildcard type so callers get a plain List; it is only sound for
        // reading elements.
        return (List<KKCloudConnection>) connections;
    }

    @NotNull
    @Override
    public String toString() {
        return "CloudConnData(crossCloudConnList=" + this.connections + ")";
    }

    @Override
    public int hashCode() {
        List<? extends KKCloudConnection> connections = this.connections;
        return (connections != null ? connections.hashCode() : 0);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof ConnectionListData) {
                ConnectionListData that = (ConnectionListData) other;
                // Intrinsics.areEqual is a null-tolerant equals, so this compares list contents
                // rather than identity.
                if (Intrinsics.areEqual(this.connections, that.connections)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
