/*
 * Tracks a named batch of upload entries keyed by upload id. onProgress routes each report to its
 * entry and counts it, and the other methods read entry states to give a pending code, the
 * finished media sorted by date, and completion.
 */
package app.feed.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGroup {

    public String name;
    public Map<String, TaskEntry> entries = new HashMap<>();
    public int completedCount;


    public TaskGroup(String name) {
        this.name = name;
    }

    public Collection<TaskEntry> getEntries() {
        return entries.values();
    }

    public String getName() {
        return name;
    }

    /**
     * Map order decides which unfinished entry with progress supplies the code; the result is -1
     * if no entry qualifies.
     */
    public int getPendingCode() {
        for (TaskEntry task : entries.values()) {
            if (!task.isDone()) {
                if (task.getProgress()!=null){
                    return task.getProgress().getCode();
                }
            }
        }
        return -1;
    }

    public List<MediaItem> getFinishedMedia() {
        List<MediaItem> list = new ArrayList<>();
        for (TaskEntry entry : entries.values()) {
            if (entry.isDone()) {
                list.add(entry.getMedia());
            }
        }

        Collections.sort(list);
        return list;
    }

    public boolean isAllDone() {
        for (TaskEntry task : entries.values()) {
            if (!task.isDone()) {
                return false;
            }
        }
        return true;
    }

    public boolean isFinished() {
        // Compares the number of matched onProgress calls with the entry count, so 3 entries
        // finish after the third matched call; an empty group is finished at once.
        return completedCount >= entries.size();
    }

    public void onProgress(UploadProgress progress) {
        // Entries must be keyed by the progress id; reports with unknown ids are dropped and not
        // counted.
        TaskEntry task = entries.get(progress.getId());
        if (task == null) {
            return;
        }

        task.setProgress(progress);
        completedCount++;
    }

    public void addEntry(String key, TaskEntry task) {
        entries.put(key, task);
    }
}
