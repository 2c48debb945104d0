/*
 * Keeps at most one tracked line selection task per TaskType, starting a new LineSelectionTask for
 * each request and cancelling the earlier one of the same type. Each task reports back through
 * this manager's Callback methods, which drop the finished task from the map and forward the
 * result to the caller's SelectLineCallback. A single HandlerThread, created once with the
 * singleton, runs reconnect Runnables one at a time in posting order.
 */
package com.garsadex.ssl.service.line;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.netmonitor.NetworkBean;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 选路启动类，这个类维护了一个选路任务的列表，此列表通过外部传入的TaskType来判断是否存在相同任务，
 * 如果存在相同任务，则取消已经在排队的任务；
 * 对外提供两个调用接口，一是开启一个选路任务，二是取消一个选路任务
 */
public class LineSelectManager implements LineSelectionTask.Callback {

  // 日志TAG
  public static final String TAG = "LineSelectManager";

  // 重连的Looper线程名
  public static final String RECONNECT_THREAD = "RECONNECT_THREAD";

  // 用来存储选路任务，key是任务类型，value是选路任务
  public ConcurrentHashMap<LineSelectionTask.TaskType, LineSelectionTask> mSelectTaskMap;

  // 用于执行重连任务
  public Handler mReconnectHandler = null;

  public boolean inited = false;

  public static final LineSelectManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private LineSelectManager() {
    if (!inited) {
      mSelectTaskMap = new ConcurrentHashMap<>();
      initReconnectThread();
      inited = true;
    }
  }

  private void initReconnectThread() {
    // The thread must be started before getLooper is called, since getLooper only returns a looper
    // for a started thread.
    final HandlerThread reconnectThread = new HandlerThread(RECONNECT_THREAD);
    reconnectThread.start();
    mReconnectHandler = new Handler(reconnectThread.getLooper());
  }

  /**
   * 向map中放一个任务
   * @param type key，任务类型
   * @param task value,任务
   */
  private void putSelectTask(LineSelectionTask.TaskType type, LineSelectionTask task) {
    mSelectTaskMap.put(type, task);
  }

  /**
   * 移除map中的一个任务
   * @param type key，任务类型
   */
  private void removeSelectTask(LineSelectionTask.TaskType type) {
    mSelectTaskMap.remove(type);
  }

  /**
   * 仅当回调来自该类型的当前任务时才移除map中的任务
   * @param userTaskInfo 已结束任务的信息
   */
  private void removeFinishedTask(UserTaskInfo userTaskInfo) {
    LineSelectionTask task = mSelectTaskMap.get(userTaskInfo.type);
    // Identity check on the UserTaskInfo: if a newer task of the same type has already replaced
    // this one, a late callback from the old task leaves the newer entry alone.
    if (task != null && task.mUserTaskInfo == userTaskInfo) {
      // The two-argument remove deletes only while the key still maps to this task, so a
      // replacement stored in between survives.
      mSelectTaskMap.remove(userTaskInfo.type, task);
    }
  }

  /**
   * 取消一个选路任务
   * @param type 选路任务类型
   */
  public void doCancelLineTask(LineSelectionTask.TaskType type) {
    LineSelectionTask task = mSelectTaskMap.get(type);
    if (task != null) {
      // Cancelling before removal stops the native selection and drops a posted result that has
      // not run yet.
      task.cancel();
      removeSelectTask(type);
    }
  }

  /**
   * 执行一个选路任务，同类型的旧任务会被取消
   * @param inputUrl 用户输入的服务器地址
   * @param type 任务类型，各个场景对应的类型
   * @param callback 任务结果回调，会传回给业务方，在该回调中，业务方可以继续自己的业务
   * @param callbackHandler 回调所在线程的Handler，可为空
   * @return 本次提交的任务是否成功
   */
  public synchronized boolean doLineSelectTask(final String inputUrl, final LineSelectionTask.TaskType type, final SelectLineCallback callback,
                                  final Handler callbackHandler) {
    if (type == null || TextUtils.isEmpty(inputUrl) || callback == null) {
      throw new IllegalArgumentException("inputUrl/callback cannot be empty/null");
    }
    Log.info(TAG, "start line selection, task type:" + type);
    // 根据当前网络状态生成NetworkBean
    NetworkBean networkBean = NetworkMonitor.getInstance().buildNetworkInformation();
    // Without network information no task is created, and false tells the caller nothing was
    // started.
    if (networkBean == null) {
      return false;
    }
    LineSelectionTask oldTask = mSelectTaskMap.get(type);
    if (oldTask != null) {
      Log.warn(TAG, "Reduplicate line selection task.");
      // The older task of the same type is cancelled so its result is suppressed if it has not
      // been delivered yet.
      oldTask.cancel();
      removeSelectTask(type);
    }
    // 在内部存储任务记录，便于之后取消或替换同类型的任务
    LineSelectManager.UserTaskInfo userTaskInfo = new LineSelectManager.UserTaskInfo(inputUrl, type, callback, callbackHandler);
    LineSelectionTask newTask = new LineSelectionTask(userTaskInfo, this, networkBean);
    // The task is stored before it starts, so even a quick result finds it in the map through
    // removeFinishedTask.
    putSelectTask(type, newTask);
    newTask.start();
    return true;
  }

  // 选路失败的回调
  @Override
  public void onSelectLineFailed(int error, UserTaskInfo userTaskInfo) {
    // Both callbacks run on the caller's Handler thread, or on the selection thread when no
    // Handler was given.
    Log.error(TAG, "select line failed, error:" + error);
    removeFinishedTask(userTaskInfo);
    userTaskInfo.callback.onSelectLineFailed(error);
  }

  // 选路成功的回调
  @Override
  public void onSelectLineSuccess(LineResult selectLineResult, boolean isNetChanged, UserTaskInfo userTaskInfo) {
    Log.debug(TAG,"select line success, and this line changed:" + isNetChanged);
    removeFinishedTask(userTaskInfo);
    userTaskInfo.callback.onSelectLineSuccess(selectLineResult, isNetChanged);
  }

  /**
   * 向重连线程中丢一个任务，上层需要在Runnable中写具体的重连逻辑
   * @param runnable 具体的重连逻辑
   */
  public void postReconnectTask(Runnable runnable) {
    if (runnable == null) {
      return;
    }
    mReconnectHandler.post(runnable);
  }

  /**
   * 单例Holder
   */
  public static class SingletonHolder {
    /**
     * The holder class defers creating the manager and its reconnect thread until getInstance is
     * first called, and class initialization makes that creation happen once.
     */
    public static final LineSelectManager INSTANCE = new LineSelectManager();
  }

  /**
   * 用户输入的选路条件和用户的选路回调都存在这个类中。
   */
  public static class UserTaskInfo {
    // 用户输入的原始url
    public String inputUrl;
    // 场景参数，避免同一个场景触发连续的选路任务
    public LineSelectionTask.TaskType type;
    // 选路结果的回调，会回调给业务方，业务方在这个回调里继续自己的逻辑
    public SelectLineCallback callback;
    // 回调所在线程的Handler，为空时直接在选路线程中回调
    public Handler handler;

    /**
     * One object per request; its identity tells removeFinishedTask which task a callback belongs
     * to.
     */
    public UserTaskInfo(String inputUrl, LineSelectionTask.TaskType type, SelectLineCallback callback, Handler handler) {
      this.inputUrl = inputUrl;
      this.type = type;
      this.callback = callback;
      this.handler = handler;
    }
  }

}
