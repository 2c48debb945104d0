/*
 * Keeps a shared, insertion-ordered table of five process names to a stored value, each starting
 * as "hang", and picks a process and its activity class for a path or parameter. resolveProcess
 * walks the table once, returning an exact hit with TRUE or else the first entry still "hang" with
 * FALSE. getProcessClass turns the chosen name into a class. updateProcessUrl rewrites values,
 * which changes what later lookups match.
 */
package app.alive;

import com.quaralia.ec.process.ECAliveA;
import com.quaralia.ec.process.ECAliveB;
import com.quaralia.ec.process.ECAliveC;
import com.quaralia.ec.process.ECAliveD;
import com.quaralia.ec.process.ECAliveE;
import com.quaralia.ec.view.ECWebActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProcessRouter {
    @NotNull
    public static final ProcessRouter INSTANCE = new ProcessRouter();
    @NotNull
    public static final LinkedHashMap<String, String> processMap = new LinkedHashMap<>();

    static {
        processMap.put("ECAliveA", "hang");
        processMap.put("ECAliveB", "hang");
        processMap.put("ECAliveC", "hang");
        processMap.put("ECAliveD", "hang");
        processMap.put("ECAliveE", "hang");
    }

    /**
     * Looks up the process whose stored URL matches; otherwise falls back to the first process
     * still marked "hang", and finally to {@link ECWebActivity}.
     */
    @NotNull
    public final Triple<String, Class<?>, Boolean> resolveProcess(@Nullable String path, @Nullable String param) {
        // An empty name means no "hang" fallback has been seen yet.
        String processName = "";
        if ((param == null || param.length() == 0) && !(path == null || path.length() == 0)) {
            for (Map.Entry<String, String> entry : processMap.entrySet()) {
                if (Objects.equals(entry.getValue(), "hang") && processName.length() == 0) {
                    processName = entry.getKey();
                }
                // The stored value must start with the path. For example, with ECAliveB updated to
                // "/page/a", path "/page" returns (ECAliveB, ECAliveB.class, TRUE), after ECAliveA
                // was noted as the fallback.
                if (entry.getValue().startsWith(path))
                    return new Triple<>(entry.getKey(), getProcessClass(entry.getKey()), Boolean.TRUE);
            }
            if (processName.length() != 0) {
                return new Triple<>(processName, getProcessClass(processName), Boolean.FALSE);
            }
        } else if (!(param == null || param.length() == 0) && !processMap.isEmpty()) {
            for (Map.Entry<String, String> entry : processMap.entrySet()) {
                if (Objects.equals(entry.getValue(), "hang") && processName.length() == 0) {
                    processName = entry.getKey();
                }
                if (Objects.equals(entry.getValue(), param))
                    return new Triple<>(entry.getKey(), getProcessClass(entry.getKey()), Boolean.TRUE);
            }
            if (processName.length() != 0)
                return new Triple<>(processName, getProcessClass(processName), Boolean.FALSE);
        }
        // Reached when both inputs are empty, or when nothing matched and no entry is still
        // "hang".
        return new Triple<>("UNKNOWN", ECWebActivity.class, Boolean.FALSE);
    }

    /**
     * Unknown names give ECWebActivity.class, the same default resolveProcess uses. A null name
     * throws NullPointerException from the string switch.
     */
    public final Class<?> getProcessClass(String processName) {
        switch (processName) {
            case "ECAliveA":
                return ECAliveA.class;
            case "ECAliveB":
                return ECAliveB.class;
            case "ECAliveC":
                return ECAliveC.class;
            case "ECAliveD":
                return ECAliveD.class;
            case "ECAliveE":
                return ECAliveE.class;
            default:
                break;
        }
        return ECWebActivity.class;
    }

    public final void updateProcessUrl(@NotNull String processName, @NotNull String initialUrl) {
        // Names not already present are ignored, so the table only ever holds the five names from
        // the static block.
        if (processMap.containsKey(processName)) {
            processMap.put(processName, initialUrl);
        }
    }
}
