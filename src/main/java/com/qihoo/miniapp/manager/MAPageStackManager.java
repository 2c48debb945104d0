/*
 * Keeps, for each mini app by inside app id, a stack of its open page activities and drives
 * navigation and shutdown over them. That covers pushing pages, going back, collapsing to one tab
 * page, closing one app, all but one, or all of them, and ending the process. The stacks live in a
 * static access-ordered LinkedHashMap, so iteration starts at the least recently looked-up app,
 * and several methods treat that first entry specially. Closing apps is reported to
 * MiniAppPageManager, tab detection comes from MAPageConfigManager, and a five-minute
 * CountDownTimer can trigger full process destruction.
 */
package com.qihoo.miniapp.manager;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.miniapp.aidl.IMiniAppImpl;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.PageObjectInfo;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class MAPageStackManager implements IMiniAppImpl {
    // key: insideAppId value: 该轻应用下打开的页面栈, acivity按照url放入
    public static LinkedHashMap<String, Stack<PageObjectInfo>> maPageStackLinked =
            new LinkedHashMap<>(8, 0.75f, true);
    /**
     * Checked only by canNavigateTo: with 10 pages open for an app it returns false.
     */
    public static final int PAGE_MAX_COUNT = 10;

    /**
     * Created lazily by createAndStartTimer and then reused; cancelTimer copes with it never
     * having been made.
     */
    public CountDownTimer countDownTimer;


    public static class MAPMBuilder {
        public static final MAPageStackManager mapsm = new MAPageStackManager();
    }

    public static MAPageStackManager getInstance() {
        return MAPMBuilder.mapsm;
    }

    private MAPageStackManager() {
    }

    private Stack<PageObjectInfo> pickUpStackForAppId(String appId) {
        // Every lookup, even from read-only queries, is an access that moves the id to the end of
        // iteration order. An unknown id gets an empty stack inserted, which raises
        // maPageStackLinked.size().
        Stack<PageObjectInfo> stack = maPageStackLinked.get(appId);
        if (stack == null) {
            stack = new Stack<>();
            maPageStackLinked.put(appId, stack);
        }
        return stack;
    }

    public ArrayList<PageObjectInfo> getAllOpenedPages(String appId) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(appId);
        // A copy ordered bottom to top, so callers can iterate without touching the live stack.
        return new ArrayList<>(pageStack);
    }

    public PageObjectInfo getTopPageInfo(String appId) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(appId);
        if (pageStack.isEmpty()) {
            return null;
        }
        return pageStack.peek();
    }

    public boolean canNavigateTo(String appId) {
        return pickUpStackForAppId(appId).size() < PAGE_MAX_COUNT;
    }

    public void navigateBack(String appId) {
        navigateBack(appId, 1);
    }

    public PageObjectInfo navigateBack(String appId, int count) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(appId);
        if (pageStack.isEmpty()) {
            return null;
        }
        // 返回的页面数最多为已打开页面数减一, 保留栈底页面
        if (count >= pageStack.size()) {
            // Example: 3 pages and count 5 give 2 pops; a count of zero or less pops nothing and
            // just returns the current top.
            count = pageStack.size() - 1;
        }
        for (int i = 0; i < count; i++) {
            PageObjectInfo pageObjectInfo = pageStack.peek();
            if (pageObjectInfo != null) {
                pageObjectInfo.activity.finish();
            }
            // Each page is finished before it is popped; the method returns the page left on top.
            pageStack.pop();
        }
        return pageStack.peek();
    }

    public boolean canNotNavigateBack(String appId) {
        // 当现在页面只有1个, 且以打开的轻应用只有1个的话, 不允许进入后台
        return maPageStackLinked.size() == 1 && pickUpStackForAppId(appId).size() == 1;
    }

    public boolean canNotNavigateBackForApi(String appId) {
        // Unlike canNotNavigateBack, ignores how many apps are tracked.
        return pickUpStackForAppId(appId).size() == 1;
    }

    /**
     * Keyed by the page's own appId; the pushed object is returned.
     */
    public PageObjectInfo pushStack(PageObjectInfo pageObjectInfo) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(pageObjectInfo.appId);
        return pageStack.push(pageObjectInfo);
    }

    /**
     * Empties the stack. The top page is popped and returned without being finished, while each
     * page below is finished and its activity cleared. E.g. bottom-to-top [A, B, C] returns C with
     * A and B finished; an empty stack returns null.
     */
    public PageObjectInfo clearTask(Stack<PageObjectInfo> pageStack) {
        if (pageStack.isEmpty()) {
            return null;
        }
        PageObjectInfo pageObjectInfo = pageStack.pop();
        while (!pageStack.isEmpty()) {
            PageObjectInfo pop = pageStack.pop();
            pop.activity.finishFromReplace();
            pop.activity = null;
        }
        return pageObjectInfo;
    }

    public PageObjectInfo clearTask(String insideAppId) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(insideAppId);
        return clearTask(pageStack);
    }

    /**
     * 仅仅清除了轻应用内的页面Activity，并不清除保存的状态
     */
    public void clearAssignMiniAppPage(String insideAppId) {
        if (!pickUpStackForAppId(insideAppId).isEmpty()) {
            PageObjectInfo baseActivity = clearTask(insideAppId);
            // clearTask leaves the top page alive, so it is finished here to close every page of
            // the app.
            baseActivity.activity.finishFromReplace();
            baseActivity.activity = null;
        }
        // Removed and reported even when the stack was already empty.
        maPageStackLinked.remove(insideAppId);
        MiniAppPageManager.getInstance().assignMiniAppRemoved(insideAppId);
    }

    /**
     * 清除所有轻应用内页面Activity,并不清除保存的状态
     */
    @Override
    public void clearAllMiniAppPage(String insideAppId) {
        // Needs at least one tracked app, or next() throws. The top activity of each later stack
        // is finished, and an empty stack is just removed. The least recently accessed app is closed
        // last, and its entry is removed only if it still had an activity.
        Set<Map.Entry<String, Stack<PageObjectInfo>>> entries = maPageStackLinked.entrySet();
        Iterator<Map.Entry<String, Stack<PageObjectInfo>>> iterator = entries.iterator();

        PageObjectInfo firstTaskInfo = clearTask(iterator.next().getValue());
        //其他所有存量轻应用直接关闭
        while (iterator.hasNext()) {
            PageObjectInfo current = clearTask(iterator.next().getValue());
            //关闭存活页面，回收内存
            if (current != null) {
                current.activity.finishFromReplace();
            }
            iterator.remove();
        }
        if (firstTaskInfo != null) {
            MiniAppActivity baseActivity = firstTaskInfo.activity;
            if (baseActivity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // finishAndRemoveTask also drops the task from the recent tasks list; older
                    // platforms only finish the activity.
                    baseActivity.finishAndRemoveTask();
                } else {
                    baseActivity.finishFromReplace();
                }
                maPageStackLinked.remove(firstTaskInfo.appId);
            }
        }
    }

    public PageObjectInfo restoreTask(String insideAppId) {
        // clearTask empties the stack and this pushes the survivor back, so afterwards the stack
        // holds exactly the former top page.
        PageObjectInfo pageObjectInfo = clearTask(insideAppId);
        if (pageObjectInfo != null) {
            Stack<PageObjectInfo> pageStack = pickUpStackForAppId(insideAppId);
            pageStack.push(pageObjectInfo);
        }
        return pageObjectInfo;
    }


    public void closeMiniAPP(final String insideAppId) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(insideAppId);
        if (pageStack.isEmpty()) {
            return;
        }
        // Counts every tracked entry, empty stacks from lookups included. With another app present
        // this one is closed fully and forgotten. When it is the only one, its top page saves
        // state and exits, and the stack is left as it is.
        if (maPageStackLinked.size() > 1) {
            PageObjectInfo firstTaskInfo = clearTask(insideAppId);
            //关闭存活页面，回收内存
            firstTaskInfo.activity.finishFromReplace();
            maPageStackLinked.remove(insideAppId);
            MiniAppPageManager.getInstance().assignMiniAppRemoved(insideAppId);
        } else {
            PageObjectInfo firstPage = pageStack.peek();
            if (firstPage != null) {
                MiniAppActivity firstPageActivity = firstPage.activity;
                if (firstPageActivity != null) {
                    firstPageActivity.exitAndSaveState();
                }
            }
        }
    }

    @Override
    public void destroyMiniAppProcess(boolean controlAlive) {
        // Cancelled first so a pending timer does not start a second teardown.
        cancelTimer();
        try {
            Set<Map.Entry<String, Stack<PageObjectInfo>>> entries = maPageStackLinked.entrySet();
            Iterator<Map.Entry<String, Stack<PageObjectInfo>>> iterator = entries.iterator();

            // The least recently accessed app is cleared first but handled last: its top page gets
            // exitSystem after all others are finished and removed. With no tracked apps, next()
            // throws, the catch prints it, and exit is still scheduled.
            PageObjectInfo firstTaskInfo = clearTask(iterator.next().getValue());
            //其他所有存量轻应用直接关闭
            while (iterator.hasNext()) {
                Map.Entry<String, Stack<PageObjectInfo>> entry = iterator.next();
                PageObjectInfo current = clearTask(entry.getValue());
                //关闭存活页面，回收内存
                if (current != null) {
                    current.activity.finishFromReplace();
                }
                iterator.remove();
                MiniAppPageManager.getInstance().assignMiniAppRemoved(entry.getKey());
            }

            // MiniAppPageManager is told before the first app is removed, and controlAlive is
            // passed through unchanged.
            MiniAppPageManager.getInstance().destroyedMiniApp(controlAlive);
            // If the first app had no live page, its entry stays in the map and exitSystem is
            // skipped.
            if (firstTaskInfo == null || firstTaskInfo.activity == null) {
                return;
            }
            maPageStackLinked.remove(firstTaskInfo.appId);
            MiniAppPageManager.getInstance().assignMiniAppRemoved(firstTaskInfo.appId);
            firstTaskInfo.activity.exitSystem();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭自己
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second later on the main thread whatever happened above, ending the
                    // process.
                    System.exit(0);
                }
            }, 1000);
        }
    }

    // 切换TAB页面, 将普通页面都退出, 只保留一个TAB页面, 最后切换至该TAB页面
    public PageObjectInfo switchTabPage(String appId) {
        Stack<PageObjectInfo> pageStack = pickUpStackForAppId(appId);
        if (pageStack.isEmpty()) {
            return null;
        }
        // 栈顶的页面
        PageObjectInfo tabPageInfo = pageStack.pop();
        // 将它以下的普通页面都清除
        while (!pageStack.isEmpty()) {
            PageObjectInfo pop = pageStack.pop();
            // Walking down from the top, each tab page found replaces the kept one, so the deepest
            // tab page survives. E.g. bottom-to-top [T1, P, T2, Q] keeps T1 and finishes Q, T2 and
            // P. The original top is kept only when no tab page lies below it.
            if (MAPageConfigManager.getInstance().getTabBarPositionWithUrl(appId, pop.url) != -1) {
                // 可能之前存在多个TAB页面, 我们只需保持最后一个就好, 将其他TAB页面都清除
                tabPageInfo.activity.finishFromReplace();
                tabPageInfo = pop;
            } else {
                //销毁普通页面
                pop.activity.finishFromReplace();
                pop.activity = null;
            }
        }
        // The stack ends holding only the kept page.
        pageStack.push(tabPageInfo);
        return tabPageInfo;
    }

    public void updateLastActivityUrl(String appId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Stack<PageObjectInfo> pageObjectStack = pickUpStackForAppId(appId);
        if (pageObjectStack.isEmpty()) {
            return;
        }
        PageObjectInfo pageObjectInfo = pageObjectStack.peek();
        // Changes the shared object in place, so later getTopPageInfo calls see the new url.
        pageObjectInfo.url = url;
    }

    public void createAndStartTimer() {
        if (countDownTimer != null) {
            // Reuses the existing timer; start resets its stop time to five minutes from now.
            countDownTimer.start();
        } else {
            // Interval equals duration, so onTick has nothing to do and onFinish tears the process
            // down after 300 seconds.
            countDownTimer = new CountDownTimer(300 * 1000, 300 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    destroyMiniAppProcess(true);
                }
            };
            countDownTimer.start();
        }
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void retainMiniAppProcessPage(String insideAppId) {
        Iterator<Map.Entry<String, Stack<PageObjectInfo>>> iterator =
                maPageStackLinked.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Stack<PageObjectInfo>> entry = iterator.next();

            // Every other app has its pages finished, its entry removed through the iterator and
            // its removal reported; the named app is left untouched.
            if (insideAppId.equals(entry.getKey())) {
                continue;
            }
            PageObjectInfo current = clearTask(entry.getValue());
            //关闭存活页面，回收内存
            if (current != null) {
                current.activity.finishFromReplace();
            }
            iterator.remove();
            MiniAppPageManager.getInstance().assignMiniAppRemoved(entry.getKey());
        }
    }

    @Override
    public String monitorBinderLinking() {
        if (maPageStackLinked.size() <= 0) {
            return null;
        }
        Set<Map.Entry<String, Stack<PageObjectInfo>>> entries = maPageStackLinked.entrySet();
        Iterator<Map.Entry<String, Stack<PageObjectInfo>>> iterator = entries.iterator();
        // Under access order this is the least recently accessed app's id; reading it through the
        // iterator does not change that order.
        String insideAppId = iterator.next().getKey();
        return insideAppId;
    }

    public void updateAllActivityMAInfo(String appId, MALaunchConfig maLaunchConfig) {
        if (maLaunchConfig == null) {
            return;
        }
        Stack<PageObjectInfo> pageObjectStack = pickUpStackForAppId(appId);
        if (pageObjectStack.isEmpty()) {
            return;
        }

        // Updates only when both name and logo id are non-empty. If the top page already holds
        // both values nothing changes; otherwise every page in the stack gets them.
        if (!TextUtils.isEmpty(maLaunchConfig.getAppName()) && !TextUtils.isEmpty(maLaunchConfig.getLogoFid())) {
            PageObjectInfo first = pageObjectStack.peek();
            if (TextUtils.equals(maLaunchConfig.getAppName(), first.appName)
                    && TextUtils.equals(maLaunchConfig.getLogoFid(), first.logoFidOrUrl)) {
                return;
            }
            for (int i = 0; i < pageObjectStack.size(); i++) {
                PageObjectInfo pageObjectInfo = pageObjectStack.get(i);
                pageObjectInfo.appName = maLaunchConfig.getAppName();
                pageObjectInfo.logoFidOrUrl = maLaunchConfig.getLogoFid();
            }
        }
    }
}
