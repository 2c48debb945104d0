/*
 * List answer bubble for search-type questions. RobotViewFactory builds it by inflating the
 * layout, storing the question mode, showing the title with the current time and binding the
 * results. Tapping a result passes that result's extra map to dispatchOpen, which picks a
 * destination by the stored mode's primary alias and reports the outcome through a (code, message)
 * callback. The more button calls routeToSearch, which opens the wider search page or module for
 * that mode. Both paths read the question mode, so updateQuestionMode must have run before any
 * tap.
 */
package app.robot.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.valvirio.epoint.oa.R;

import app.common.PreferenceStore;
import app.common.util.DateFormatUtil;
import app.midevik.shortcut.ModuleRouter;
import app.fragment.PageNavigator;
import app.home2.AppIds;
import app.home2.AppParamUtils;
import app.home2.PhoneCallHelper;
import app.image.util.CommonUtils;
import app.robot.search.RobotSearchAdapter;
import app.router2.Router;
import app.ui.style.AppConfig2;
import app.ui.style.ImManager;
import search.model.QuestionMode;
import search.model.SearchResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天气泡显示
 */
public class RobotSearchView extends BaseResponseItem {
  /**
   * Steers dispatchOpen and routeToSearch; it stays null until updateQuestionMode or
   * setQuestionMode is called.
   */
  public QuestionMode questionMode;

  public void setupView(@NotNull Context context) {
    View rootView = LayoutInflater.from(context).inflate(R.layout.oa_robot_answer_search_list, null);
    setRootView(rootView);
    setContext(context);
  }

  @NotNull
  public final QuestionMode getQuestionMode() {
    // When the mode was never set this throws UninitializedPropertyAccessException, so callers
    // fail at once instead of comparing a null alias.
    if (questionMode == null) {
      Intrinsics.throwUninitializedPropertyAccessException("questionMode");
    }
    return questionMode;
  }

  public void bindResultList(@NotNull Context context, @NotNull List<SearchResult> data) {
    // Each view lookup is null-checked, so a layout without the list or the more view just skips
    // that part.
    RecyclerView listView = (RecyclerView) getRootView().findViewById(R.id.list);
    if (listView != null) { //绑定回答数据
      RobotSearchAdapter adapter = new RobotSearchAdapter(context, data);
      adapter.setOnItemClickListener(new RobotSearchAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(@NotNull SearchResult bean) {

          // Sends the tapped row to onItemClick, which opens it with the toast logger as the
          // callback.
          RobotSearchView.this.onItemClick(bean);

        }
      });
      listView.setLayoutManager(new LinearLayoutManager(context));
      listView.setAdapter(adapter);
    }

    TextView moreView = (TextView) getRootView().findViewById(R.id.more);
    if (moreView != null) { //绑定查看更多数据
      // The handler captures data and reads its first element only when tapped, so an empty result
      // list makes that tap throw.
      moreView.setOnClickListener(v -> {
        RobotSearchView.this.routeToSearch(data);
      });
    }
  }


  public void showTitle(@NotNull String title) { //更新标题数据

    TextView titleView = (TextView) getRootView().findViewById(com.quaralia.ec.R.id.title);
    if (titleView != null) {
      titleView.setText(title);
    }
    //显示当前时间
    TextView time = getRootView().findViewById(com.quaralia.ui.R.id.tv_time);
    // Unlike the title view, the time view is not null-checked, so the layout must contain it.
    time.setText(DateFormatUtil.formatNow());

  }

  /**
   * 更新问题类型数据
   */
  public final void updateQuestionMode(@NotNull QuestionMode questionMode) {
    setQuestionMode(questionMode);
  }

  /**
   * 跳转到对应应用详情页面
   */
  public final void dispatchOpen(@NotNull Map<String, String> mutableMap, @NotNull Function2<? super Integer, ? super String, Unit> callback) {
    String alias = getQuestionMode().getPrimaryAlias();
    if (Intrinsics.areEqual(alias, QuestionMode.CONTACT.getPrimaryAlias())) {
      //判断如果是联系人
      HashMap<String, String> params = new HashMap<>(3);
      params.put("method", "goContactDetail");
      // Example: the map {ccworksequenceid=u1} yields method=goContactDetail, sequenceid=u1 and
      // usertype=1 for the router; without that key nothing is opened and 400 is reported at once.
      if (mutableMap.containsKey("ccworksequenceid")) {
        String sequenceId = mutableMap.get("ccworksequenceid");
        // containsKey can be true while the stored value is null; checkNotNull then throws instead
        // of sending a null id.
        Intrinsics.checkNotNull(sequenceId);
        params.put("sequenceid", sequenceId);
        params.put("usertype", "1");
        Router.Companion.getInstance().navigateWithData(
                getContext(),
                "valvirio",
                "provider",
                "openNewPage",
                params,
                new ContactCallback(callback));
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.CompanyEmail.getPrimaryAlias())) {
      //判断如果是邮件
      String appId = mutableMap.get("robot_appId");
      if (CommonUtils.isNotEmpty(appId)) {
        String paramsStr = "mailguid=" + mutableMap.get("id") + "&boxtype=100000";
        // 打开邮件详情页面
        Epth5UriBean epth5UriBean = Epth5UriBean.parse("h5://" + appId + "/pages/mail/mail_detail.html?" + paramsStr);
        PageNavigator pageNavigator = PageNavigator.instance;
        // The context must implement LifecycleOwner, or this cast throws ClassCastException.
        LifecycleOwner owner = (LifecycleOwner) getContext();
        String rawUri;
        if (epth5UriBean == null) {
          rawUri = null;
        } else {
          rawUri = epth5UriBean.getRawUri();
        }
        // If parsing yields no bean, checkNotNull throws here rather than opening a null address.
        Intrinsics.checkNotNull(rawUri);
        pageNavigator.openWebPage(owner, rawUri, true);
        // Success is reported right after openWebPage is called, not from any result of the page
        // itself.
        callback.invoke(200, "打开成功");
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.CLASSIFICATION.getPrimaryAlias())) {
      //判断如果是分类信息
      String appId = mutableMap.get("robot_appId");
      if (CommonUtils.isNotEmpty(appId)) {
        // Classification items read the id key, as company mail does, but send it as infoguid to
        // the class detail page.
        String paramsStr = "infoguid=" + mutableMap.get("id");
        // 打开分类信息详情页面
        Epth5UriBean epth5UriBean = Epth5UriBean.parse("h5://" + appId + "/pages/classification/class_detail.html?" + paramsStr);
        PageNavigator pageNavigator = PageNavigator.instance;
        LifecycleOwner owner = (LifecycleOwner) getContext();
        String rawUri;
        if (epth5UriBean == null) {
          rawUri = null;
        } else {
          rawUri = epth5UriBean.getRawUri();
        }

        Intrinsics.checkNotNull(rawUri);
        pageNavigator.openWebPage(owner, rawUri, true);
        callback.invoke(200, "打开成功");
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.GROUP.getPrimaryAlias())) {
      //判断如果是群组
      HashMap<String, String> params = new HashMap<>(3);
      params.put("method", "goChatting");
      // Groups are routed to the IM plugin named by ImManager rather than to "valvirio".
      if (mutableMap.containsKey("groupid")) {
        String groupId = mutableMap.get("groupid");
        Intrinsics.checkNotNull(groupId);
        params.put("sequenceid", groupId);
        // The group id travels under the sequenceid key, as the contact id does, but with usertype
        // 2 instead of 1.
        params.put("usertype", "2");
        Router.Companion.getInstance().navigateWithData(
                getContext(),
                ImManager.getInstance().getImPlugin(),
                "provider",
                "openNewPage",
                params,
                new GroupCallback(callback));
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.AlreadySendEmail.getPrimaryAlias())) {
      //判断如果是已发邮件
      String appId = mutableMap.get("robot_appId");
      if (CommonUtils.isNotEmpty(appId)) {
        // Sent mail reads the mailguid key rather than id and uses a different boxtype from
        // company mail; the page path is otherwise the same.
        String paramsStr = "mailguid=" + mutableMap.get("mailguid") + "&boxtype=100001";
        // 打开邮件详情页面
        Epth5UriBean epth5UriBean = Epth5UriBean.parse("h5://" + appId + "/pages/mail/mail_detail.html?" + paramsStr);
        PageNavigator pageNavigator = PageNavigator.instance;
        LifecycleOwner owner = (LifecycleOwner) getContext();
        String rawUri;
        if (epth5UriBean == null) {
          rawUri = null;
        } else {
          rawUri = epth5UriBean.getRawUri();
        }

        Intrinsics.checkNotNull(rawUri);
        pageNavigator.openWebPage(owner, rawUri, true);
        callback.invoke(200, "打开成功");
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.TaskEmail.getPrimaryAlias())) {
      //判断如果是任务邮件
      String appId = mutableMap.get("robot_appId");
      if (CommonUtils.isNotEmpty(appId)) {
        // Task mail builds exactly the same URI as sent mail.
        String paramsStr = "mailguid=" + mutableMap.get("mailguid") + "&boxtype=100001";
        // 打开邮件详情页面
        Epth5UriBean epth5UriBean = Epth5UriBean.parse("h5://" + appId + "/pages/mail/mail_detail.html?" + paramsStr);
        PageNavigator pageNavigator = PageNavigator.instance;
        LifecycleOwner owner = (LifecycleOwner) getContext();
        String rawUri;
        if (epth5UriBean == null) {
          rawUri = null;
        } else {
          rawUri = epth5UriBean.getRawUri();
        }

        Intrinsics.checkNotNull(rawUri);
        pageNavigator.openWebPage(owner, rawUri, true);
        callback.invoke(200, "打开成功");
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.Notification.getPrimaryAlias())) {
      //判断如果是通知公告
      String appId = mutableMap.get("robot_appId");
      if (CommonUtils.isNotEmpty(appId)) {
        String paramsStr = "infoguid=" + mutableMap.get("infoguid");
        // 打开通知公告详情页面
        ModuleRouter.openPageWithParams(getContext(), appId, true, "/pages/classification/class_detail.html", paramsStr);
        callback.invoke(200, "打开成功");
      } else {
        callback.invoke(400, "打开失败");
      }
    } else if (Intrinsics.areEqual(alias, QuestionMode.TODO.getPrimaryAlias())) {
      this.openTodo(mutableMap, callback);
    } else if (Intrinsics.areEqual(alias, QuestionMode.CALLPHONE.getPrimaryAlias())) {
      //判断如果是打电话
      PhoneCallHelper.callNumber(getContext(), mutableMap.get("mobile"));
    }

  }


  /**
   * RecyclerView的某个子项点击后，使用searchResult跳转到对应应用详情页面
   */
  public final void onItemClick(@NotNull SearchResult bean) {
    // A result without an extra map throws at checkNotNull; the outcome of the tap is shown as a
    // toast through ErrorLogger.
    Map<String, String> extra = bean.getExtra();
    Intrinsics.checkNotNull(extra);
    dispatchOpen(extra, ErrorLogger.INSTANCE);
  }

  /**
   * //跳转到查看更多
   */
  public final void routeToSearch(List<SearchResult> data) {
    // Only the first result's extra is read, so the list must be non-empty; a null extra leaves
    // the keyword null.
    Map<String, String> extra = (data.get(0)).getExtra();
    String keyword = extra == null ? null : extra.get("robot_keyword");
    if (keyword != null && (keyword.length() == 0)) {

    }
    //记录一下全站检索的地址
    PreferenceStore.INSTANCE.record(AppConfig2.fullTextSearchUrl);
    String queryModeName = this.getQuestionMode().getPrimaryAlias();
    if (Intrinsics.areEqual(queryModeName, QuestionMode.CONTACT.getPrimaryAlias())
            ? true
            : Intrinsics.areEqual(queryModeName, QuestionMode.CALLPHONE.getPrimaryAlias())) { //跳转联系人、通讯录

      PageRouter.getsInstance().build("/func/search")
              .withTarget(getContext())
              .navigation(getContext());
    } else if (Intrinsics.areEqual(queryModeName, QuestionMode.CompanyEmail.getPrimaryAlias())
            ? true
            : (Intrinsics.areEqual(queryModeName, QuestionMode.AlreadySendEmail.getPrimaryAlias())
            ? true
            : Intrinsics.areEqual(queryModeName, QuestionMode.TaskEmail.getPrimaryAlias()))) {
      //打开对应模块
      ModuleRouter.openModule(getContext(), AppParamUtils.getAppId("gwyj"), true);
    } else if (Intrinsics.areEqual(queryModeName, QuestionMode.CLASSIFICATION.getPrimaryAlias())) {
      //打开对应模块
      ModuleRouter.openModule(getContext(), AppParamUtils.getAppId("flxx"), true);
    } else if (Intrinsics.areEqual(queryModeName, QuestionMode.GROUP.getPrimaryAlias())) {
      //跳转联系人、通讯录
      PageRouter.getsInstance().build("/func/search")
              .withTarget(getContext())
              .navigation(getContext());
    } else if (Intrinsics.areEqual(queryModeName, QuestionMode.Notification.getPrimaryAlias())) {
      //打开对应模块
      ModuleRouter.openModule(getContext(), AppParamUtils.getAppId("tzgg"), true);
    } else if (Intrinsics.areEqual(queryModeName, QuestionMode.TODO.getPrimaryAlias())) {
      //打开对应模块
      ModuleRouter.openModule(getContext(), AppParamUtils.getAppId("dbsy"), true);
    }
  }

  public final void setQuestionMode(@NotNull QuestionMode questionMode) {
    // Plain setter; updateQuestionMode delegates to it.
    this.questionMode = questionMode;
  }

  /**
   * 回复：点击后会打开待办详情页面
   */
  public final void openTodo(@NotNull Map<String, String> mutableMap, @NotNull Function2<? super Integer, ? super String, Unit> callback) {
    // TextUtils.equals treats a missing canhandle as unequal to -1, so only an explicit -1 stops
    // the flow with 404 before any routing.
    if (TextUtils.equals(mutableMap.get("canhandle"), "-1")) {
      callback.invoke(404, "此代办不支持在手机端查看，请在PC端查看");
      return;
    }

    String messageItemGuid = mutableMap.get("messageitemguid");
    String canHandle = mutableMap.get("canhandle");
    String appKey = mutableMap.get("appkey");
    String uri = "h5://" + AppIds.INSTANCE.getWorkflowAppId() + ".workflow/pages/todo/todo_detail_text.html?messageitemguid=" + messageItemGuid + "&type=1&canhandle=" + canHandle + "&filetype=&flag=oa8&appkey=" + appKey;

    Map<String, String> findParams = new HashMap<>(1);
    findParams.put("orientation", "1");
    findParams.put("pagestyle", "1");
    findParams.put("applicationguid", "");
    findParams.put("pageurl", uri);

    Router.Companion.getInstance().routeByPath(this.getContext(), "ejs.provider.openNewPage", findParams, new TodoCallback(callback));
  }
}
