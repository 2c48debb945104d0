/*
 * Tracks which mini app ids run in each of up to five numbered mini app processes, and picks the
 * process a launch should use. miniProcessQueues maps a process index to the set of app ids it
 * hosts. preLaunchMiniProcessIndex holds one process that was started ahead of time but has no app
 * yet. findUsableProcessWithHotOrColdLaunch first prunes dead processes, then tries a process
 * already hosting the app, then the pre-launched one, then a free index, then an existing entry,
 * and finally schedules a new pre-launch. Methods that touch the map or the pre-launch index hold
 * the class lock, and so does the timer task.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.miniapp.model.LRUHashMap;
import com.qihoo.miniapp.model.LRUSet;
import com.qihoo.miniapp.model.Pair;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MiniAppProgram多进程管理
 */
public class MAProcessUtil {

    public static final String TAG = "MAProcessUtil";
    public static final int MAX_MINI_APP_COUNT = 5;//小程序进程最大数量

    /**
     * -1 means no pre-launched process is waiting; any other value is the index of a process set
     * up by startPreProcess, or registered through addToQueue with an empty id, that hosts no app
     * yet.
     */
    public static int preLaunchMiniProcessIndex = -1;

    /**
     * One shared timer thread runs every delayed pre-launch task, one after another.
     */
    public static Timer timer = new Timer();

    /**
     * Maps a process index to the set of app ids it hosts; keys must lie between 0 and
     * MAX_MINI_APP_COUNT - 1 because findUsableIndexToQueue uses them as array positions.
     */
    public final static LRUHashMap<Integer, LRUSet<String>> miniProcessQueues = new LRUHashMap<>(MAX_MINI_APP_COUNT);

    /**
     * 添加到任务队列，
     *
     * @param insideAppId  小程序应用id
     * @param processIndex 小程序进程索引
     */
    @SuppressLint("DefaultLocale")
    public static synchronized void addToQueue(Context context, String insideAppId, int processIndex) {
        LogFactory.e(TAG, "addToQueue --> " + String.format("insideAppId : %s; processIndex : %d ; preProcessIndex : %d", insideAppId, processIndex, preLaunchMiniProcessIndex) + miniProcessQueues.toString());
        // Once the pre-launched process has been given an app it is no longer spare, so the index
        // is cleared and a new pre-launch is scheduled two seconds later.
        if (miniProcessQueues.containsKey(preLaunchMiniProcessIndex)) {
            preLaunchMiniProcessIndex = -1;
            startPreProcess(context, 2000);
        }
        // An empty app id records the process as the pre-launched spare instead of adding it to
        // any queue.
        if (TextUtils.isEmpty(insideAppId)) {
            preLaunchMiniProcessIndex = processIndex;
        } else {
            LRUSet<String> queue = miniProcessQueues.get(processIndex);

            // The first app for this process creates its set.
            if (queue == null) {
                LRUSet<String> set = new LRUSet<>(16);
                set.add(insideAppId);
                miniProcessQueues.put(processIndex, set);
            } else {
                queue.add(insideAppId);
            }
        }
    }

    public static synchronized void checkRunningMiniProcess(Context context) {

        HashMap<Integer, SystemUtil.AppTaskInfo> runningMiniTaskMap = SystemUtil.getRunningMiniTask(context);

        Iterator<Map.Entry<Integer, LRUSet<String>>> it = miniProcessQueues.entrySet().iterator();

        //判断运行的小程序是否已经被销毁，如果是，则删除相关数据
        while (it.hasNext()) {
            Map.Entry<Integer, LRUSet<String>> entry = it.next();
            // A queued process missing from the running task map counts as gone, so the host
            // manager drops it and its entry is removed through the iterator, which keeps the loop
            // from failing on modification.
            if (!runningMiniTaskMap.containsKey(entry.getKey())) {
                HostProcessMAManager.getInstance().removeMiniApp(entry.getKey(), false);
                it.remove();
                runningMiniTaskMap.remove(entry.getKey());
            }
        }

        //运行中但不在队列里的进程：重新入队，或移除其任务
        for (Map.Entry<Integer, SystemUtil.AppTaskInfo> taskInfoEntry : runningMiniTaskMap.entrySet()) {

            int key = taskInfoEntry.getKey();

            LogFactory.e(TAG, "removeMiniTask --> " + key);

            // A running process with no queue entry is asked over its binder link which app it
            // hosts. If there is none, the task is removed; otherwise the app is queued again.
            // Calling the synchronized addToQueue here works because the class lock is reentrant.
            if (!miniProcessQueues.containsKey(key)) {

                String insideAppId = HostProcessMAManager.getInstance().monitorProcessBinderLinking(key);

                if (TextUtils.isEmpty(insideAppId)) {
                    SystemUtil.removeMiniTask(context, taskInfoEntry.getValue());
                } else {
                    addToQueue(context, insideAppId, key);
                }
            }
        }
    }

    /**
     * 从未被绑定的进程中获取可继续使用的进程
     *
     * @return int
     */
    public static synchronized int findFromNotOpen(String insideAppId) {
        // A waiting pre-launched process is handed out once and the index reset, so the next call
        // cannot reuse it.
        if (preLaunchMiniProcessIndex != -1) {
            int processIndex = preLaunchMiniProcessIndex;
            preLaunchMiniProcessIndex = -1;
            return processIndex;
        }
        // Otherwise the lowest index without an entry is used, for example 1 when 0 and 2 are
        // queued. It is -1 only when all five indexes are queued, so the map is never empty when
        // the fallback reads its first entry.
        int usableIndex = findUsableIndexToQueue();
        if (usableIndex != -1) {
            return usableIndex;
        } else {
            // With no free slot left, the process whose entry the map's iterator returns first
            // is reused.
            return miniProcessQueues.entrySet().iterator().next().getKey();
        }
    }

    /**
     * 获取已绑定MA的进程
     *
     * @return int
     */
    public static synchronized int findFromOpenedQueues(String insideAppId) {
        // Returns the first process whose set contains the app id, or -1 when none does, which the
        // launch method treats as a cold launch.
        final int[] processIndex = {-1};
        for (Map.Entry<Integer, LRUSet<String>> entry : miniProcessQueues.entrySet()) {
            if (entry.getValue().contains(insideAppId)) {
                processIndex[0] = entry.getKey();
                break;
            }
        }
        return processIndex[0];
    }

    public static synchronized int findUsableIndexToQueue() {
        // Marks each queued index in a five-slot array, then returns the lowest unmarked slot:
        // keys {0, 1, 3} give 2, and all five queued gives -1.
        int[] indexSet = new int[MAX_MINI_APP_COUNT];
        for (Map.Entry<Integer, LRUSet<String>> entry : miniProcessQueues.entrySet()) {
            indexSet[entry.getKey()] = 1;
        }

        for (int i = 0; i < indexSet.length; i++) {
            if (indexSet[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized Pair<Integer, Boolean> findUsableProcessWithHotOrColdLaunch(Context context, String insideAppId) {
        boolean clearLastOpenPage;

        // Dead processes are pruned first so that a stale entry is not picked for the app.
        checkRunningMiniProcess(context);

        int processIndex = findFromOpenedQueues(insideAppId);

        //小程序未打开
        if (processIndex == -1) {
            // Cold launch: the chosen process may still hold another app's pages, so they are all
            // cleared and the caller is told to start fresh.
            processIndex = findFromNotOpen(insideAppId);
            clearLastOpenPage = true;
        }
        //小程序在后台，进行热启动
        else {
            clearLastOpenPage = false;
        }
        if (clearLastOpenPage) {
            HostProcessMAManager.getInstance().clearAllMiniAppPage(processIndex, insideAppId);
        } else {
            // Hot launch: only this app's pages are kept, and if keeping them fails the flag turns
            // true.
            clearLastOpenPage = !HostProcessMAManager.getInstance().retainAssignMiniAppPage(processIndex, insideAppId);
        }
        // The whole entry is replaced, so afterwards the process hosts only this app. Example: app
        // not open and pre-launch index 3 gives the result (3, true), and the queues gain {3:
        // [app]}.
        miniProcessQueues.remove(processIndex);
        addToQueue(context, insideAppId, processIndex);

        // The pre-launched process may just have been used, so a replacement is scheduled.
        startPreProcess(context, 2000);

        return new Pair<>(processIndex, clearLastOpenPage);
    }

    /**
     * 从已打开的队列中移除
     *
     * @param index        进程索引
     */
    public static synchronized void removeFromOpenedQueues(int index) {
        miniProcessQueues.remove(index);
    }

    /**
     * 从指定进程的队列中移除小程序
     *
     * @param processIndex 进程索引
     * @param insideAppId  小程序insideAppId
     */
    public static synchronized void removeMAByAssignProcess(int processIndex, String insideAppId) {
        LRUSet<String> queue = miniProcessQueues.get(processIndex);
        if (queue != null && queue.contains(insideAppId)) {
            // The entry stays even when its set becomes empty, so the index still counts as taken
            // in findUsableIndexToQueue.
            queue.remove(insideAppId);
        }
    }

    public static synchronized void finishAllMiniAppProcess(Context context) {
        Iterator<Map.Entry<Integer, LRUSet<String>>> it = miniProcessQueues.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, LRUSet<String>> entry = it.next();
            // Each process is reported to the host manager before its entry is removed through the
            // iterator.
            HostProcessMAManager.getInstance().removeMiniApp(entry.getKey(), false);
            it.remove();
        }

        // A null context only clears the state, without scheduling a new pre-launch.
        if (context != null) {
            startPreProcess(context, 2000);
        }
    }

    public static synchronized boolean hadPreLaunchMiniAppProcess() {
        return preLaunchMiniProcessIndex > -1;
    }

    public static void startPreProcess(final Context context, long delayTime) {
        LogFactory.w(TAG, "当前时间：start" + System.currentTimeMillis());
        // This method only schedules the work. The task runs on the timer thread after delayTime
        // milliseconds and takes the class lock itself, so this method is not synchronized.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogFactory.w(TAG, "当前时间：end" + System.currentTimeMillis());
                synchronized (MAProcessUtil.class) {
                    try {
                        // At most one pre-launched process is kept: if one is already waiting,
                        // nothing is started.
                        if (preLaunchMiniProcessIndex > -1) {
                            return;
                        }

                        int userUsableProcessIndex = findUsableIndexToQueue();

                        if (userUsableProcessIndex != -1) {
                            Intent intent = new Intent();
                            // The service class is chosen by index, so index 2 starts
                            // MiniAppService$MAS2.
                            intent.setClassName(context, "com.qihoo.miniapp.service.MiniAppService$MAS" + userUsableProcessIndex);
                            context.startService(intent);
                            // The index is recorded only when startService returns normally; an
                            // exception is logged and leaves the index unchanged.
                            preLaunchMiniProcessIndex = userUsableProcessIndex;
                        }
                    } catch (Exception e) {
                        LogFactory.w("startPreProcess", e.getMessage());
                    } finally {
                        // cancel() ends this one-shot task, and the shared timer stays usable for
                        // later schedules.
                        cancel();
                    }
                }
            }
        }, delayTime);
    }
}
