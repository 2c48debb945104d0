/*
 * Runs one line selection for a URL on its own thread through a native selector handle and
 * delivers an error code or a LineResult to a Callback. start spawns the thread, run creates,
 * drives and destroys the native selector, and the dispatch methods call the Callback directly or
 * post a shared Runnable to the caller's Handler. This object's monitor guards mCanceled and
 * mNativeSelector, letting cancel stop a selection in progress.
 */
package com.garsadex.ssl.service.line;

import android.os.Handler;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.netmonitor.NetworkBean;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;

import java.util.Arrays;

public class LineSelectionTask {

  public static final String TAG = "LineSelectionTask";

  // 结果回调投递到的Handler
  public final Handler mHandler;
  // 执行选路的线程
  public Thread mThread;
  // 任务是否已经被取消
  public boolean mCanceled;

  // 这个Task的结果回调
  public final Callback mCallback;

  // 暂存线路选择任务的网络环境
  public final NetworkBean mNetworkBean;

  // 用户输入的url
  public final String mInputUrl;

  // 用户传入的任务属性
  public LineSelectManager.UserTaskInfo mUserTaskInfo;

  // 失败时候的错误码
  public int mErrorCode = 0;

  // 成功的线路结果
  public LineResult mLineResult;

  // 线路是否被切换了
  public boolean mLineChanged;

  public LineSelectionTask(LineSelectManager.UserTaskInfo userTaskInfo, Callback callback, NetworkBean networkBean) {
    if (userTaskInfo == null || callback == null || networkBean == null) {
      throw new IllegalArgumentException("callback cannot be empty/null");
    }
    mUserTaskInfo = userTaskInfo;
    mInputUrl = userTaskInfo.inputUrl;
    this.mHandler = userTaskInfo.handler;
    this.mCallback = callback;
    this.mNetworkBean = networkBean;
  }

  /**
   * Handle of the live native selector, or 0 when none exists; read and written only while holding
   * this object's lock.
   */
  public long mNativeSelector;

  /**
   * Posted instead of calling back directly; it reads the result fields when it runs, and
   * mErrorCode equal to NONE means success.
   */
  public final Runnable mCallbackRunnable = new Runnable() {
    @Override
    public void run() {
      if (mErrorCode != ErrorCode.NONE) {
        mCallback.onSelectLineFailed(mErrorCode, mUserTaskInfo);
      } else {
        mCallback.onSelectLineSuccess(mLineResult, mLineChanged, mUserTaskInfo);
      }
    }
  };

  private void dispatchSelectLineFailed(int error) {
    Log.error(TAG, "dispatchSelectLineFailed() called with: code = [" + error + "]");
    synchronized (this) {
      // Read under the lock so a cancel from another thread is seen; a cancelled task reports no
      // failure from here.
      if (mCanceled) {
        return;
      }
    }
    if (mHandler == null) {
      // 未指定Handler时直接在当前线程回调
      mCallback.onSelectLineFailed(error, mUserTaskInfo);
    } else {
      this.mErrorCode = error;
      mHandler.post(mCallbackRunnable);
    }
  }

  /**
   * 选路成功的结果会在这个回调通知给LineSelectManager
   *
   * @param selectedUrl 选路成功的地址
   * @param ipUrl  最终url的域名被解析到的ip地址
   * @param type  选路结果类型，2时会更新缓存
   * @param candidates 候选地址列表
   */
  private void dispatchSelectLineSuccess(String selectedUrl, String ipUrl, int type, String[] candidates) {
    Log.debug(TAG, "dispatchSelectLineSuccess() called with: selectedUrl = [" + selectedUrl + "], ipUrl = [" + ipUrl
            + "], type = [" + type + "], candidates = [" + Arrays.toString(candidates) + "]");
    // 与缓存中的线路比较，判断线路是否改变
    boolean lineChanged = !TextUtils.equals(selectedUrl, NetworkMonitor.getInstance().getCacheSelectLine(mNetworkBean.networkType));

    LineResult selectLineResult = new LineResult(selectedUrl, type, ipUrl, candidates);

    // 更新内存缓存
    if (type == 2) {
      // Only type 2 results update the cache, and this happens before the cancel check, so a
      // cancelled task still updates it.
      NetworkMonitor.getInstance().updateCacheNetworkInfo(mInputUrl, selectLineResult, mNetworkBean);
    }
    synchronized (this) {
      if (mCanceled) {
        return;
      }
    }

    if (mHandler == null) {
      // 未指定Handler时直接在当前线程回调
      mCallback.onSelectLineSuccess(selectLineResult, lineChanged, mUserTaskInfo);
    } else {
      this.mErrorCode = ErrorCode.NONE;
      this.mLineResult = selectLineResult;
      this.mLineChanged = lineChanged;
      mHandler.post(mCallbackRunnable);
    }

  }

  /**
   * 调用native能力执行选路
   */
  private void run() {
    long task;
    synchronized (this) {
      if (mCanceled) {
        return;
      }
      // Created under the lock and stored at once so a cancel arriving during the blocking
      // selection can reach the native object.
      task = createSelectorNative(mInputUrl);
      mNativeSelector = task;
      // A 0 handle means creation failed and is reported as OUT_OF_MEMORY;
      // dispatchSelectLineFailed reenters the same monitor, which Java allows.
      if (task == 0L) {
        // task也可能是因为oom返回NULL
        dispatchSelectLineFailed(ErrorCode.OUT_OF_MEMORY);
        return;
      }
    }
    try {
      // Runs outside the lock so cancel can take it and call cancelSelectorNative while this call
      // blocks.
      if (!performLineSelectionNative(task)) {
        Log.error(TAG, "native callback failed");
        dispatchSelectLineFailed(ErrorCode.OUT_OF_MEMORY);
      }
    } finally {
      synchronized (this) {
        // Destroyed and zeroed under the lock, so cancel never passes a destroyed handle to native
        // code.
        destroySelectorNative(mNativeSelector);
        mNativeSelector = 0L;
      }
    }
  }


  /**
   * 取消本次任务
   */
  public synchronized void cancel() {
    mCanceled = true;
    if (mHandler != null) {
      // Drops a result already posted but not yet run, so the Handler thread does not deliver it
      // after cancellation.
      mHandler.removeCallbacks(mCallbackRunnable);
    }
    if (mNativeSelector != 0L) {
      cancelSelectorNative(mNativeSelector);
    }
  }

  /**
   * 启动本次任务
   */
  public synchronized void start() {
    // A task runs once; its thread and native selector are not reused.
    if (mThread != null) {
      throw new IllegalStateException("cannot start LineSelectionTask twice");
    }
    mThread = new Thread(new Runnable() {
      @Override
      public void run() {
        LineSelectionTask.this.run();
      }
    });
    mThread.start();
  }

  /**
   * 调用jni，创建线路选择对象的native方法
   *
   * @param inputUrl 用户输入的url
   * @return 创建失败时返回0
   */
  private native long createSelectorNative(String inputUrl);

  /**
   * 销毁jni的native方法
   *
   * @param task native 选路对象
   */
  private native void destroySelectorNative(long task);

  /**
   * 取消选路的native方法
   *
   * @param task native 选路对象
   */
  private native void cancelSelectorNative(long task);

  /**
   * 阻塞式执行线路选择
   *
   * @param selector native 选路对象
   * @return true表示执行成功，false表示执行失败
   */
  private native boolean performLineSelectionNative(long selector);

  /**
   * 错误码
   */
  public static class ErrorCode {
    /**
     * Zero marks success in mCallbackRunnable, and every failure code is negative.
     */
    public static final int NONE = 0;

    public static final int URL_EMPTY = -1;

    public static final int NOT_CONN = -2;

    public static final int NOT_ADDR = -3;

    public static final int ADDR_FORMAT_ERROR = -4;

    public static final int OUT_OF_MEMORY = -5;

    public static final int NAME_RESOLVING_FAILED = -6;

  }

  /**
   * 线路选择的回调
   */
  public interface Callback {
    /**
     * 选路失败的时候会回调
     *
     * @param errorCode 选路失败的错误码
     */
    void onSelectLineFailed(int errorCode, LineSelectManager.UserTaskInfo userTaskInfo);

    /**
     * 选路成功的时候会回调
     *
     * @param lineResult 选路成功的过程中，需要的一些数据，
     *         包括最终url，最终使用策略，以及最终选择的候选url等
     * @param isNetChanged 线路是否切换
     */
    void onSelectLineSuccess(LineResult lineResult, boolean isNetChanged, LineSelectManager.UserTaskInfo userTaskInfo);
  }

  /**
   * 业务方定义的选路任务类型
   */
  public enum TaskType {
    /**
     * 首次连接服务器/重连
     */
    CONNECT,
    /**
     * 登录失败的重连
     */
    LOGIN_FAILED,
    /**
     * 网络切换时重连
     */
    NETWORK_CHANGE,

    /**
     * Like the other constants, this keys its own slot in LineSelectManager's task map, so its
     * tasks never replace tasks of other types.
     */
    CONNECT_FAILED,

    OTHER;
  }

}
