/*
 * Singleton factory that turns a search Answer into a chat bubble view. createPlaceholderView
 * returns a loading item started with an empty message. createAnswerView picks the bubble by the
 * answer mode's primary alias: the simple mode gets a text bubble, the nine list modes get a
 * RobotSearchView, and any other mode yields null, so callers must handle a missing view.
 */
package app.robot.ui.item;

import android.content.Context;

import search.model.Answer;
import search.model.QuestionMode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 聊天气泡View的工厂
 */
public final class RobotViewFactory {
  @NotNull
  public static final RobotViewFactory INSTANCE;

  @NotNull
  public final BaseResponseItem createPlaceholderView(@NotNull Context context) {
    LoadingResponseItem loadingView = new LoadingResponseItem();
    loadingView.initView(context);
    loadingView.showLoading("");
    return loadingView;
  }

  @Nullable
  public final BaseResponseItem createAnswerView(@NotNull Context context, @NotNull Answer answer) {
    BaseResponseItem result = null;
    String questionMode = answer.getQuestionMode().getPrimaryAlias();
    if (Intrinsics.areEqual(questionMode, QuestionMode.SIMPLE.getPrimaryAlias())) { // 简单回答模式
      RobotResponseView response = new RobotResponseView();
      response.setupView(context);
      response.setResponseText(answer.getResponse());
      result = response;
    } else if ((Intrinsics.areEqual(questionMode, QuestionMode.CONTACT.getPrimaryAlias()) ?
        true :
        (Intrinsics.areEqual(questionMode, QuestionMode.CALLPHONE.getPrimaryAlias()) ?
            true :
            (Intrinsics.areEqual(questionMode, QuestionMode.TODO.getPrimaryAlias()) ?
                true :
                (Intrinsics.areEqual(questionMode, QuestionMode.CLASSIFICATION.getPrimaryAlias()) ?
                    true :
                    (Intrinsics.areEqual(questionMode, QuestionMode.GROUP.getPrimaryAlias()) ?
                        true :
                        (Intrinsics.areEqual(questionMode, QuestionMode.CompanyEmail.getPrimaryAlias()) ?
                            true :
                            (Intrinsics.areEqual(questionMode, QuestionMode.AlreadySendEmail.getPrimaryAlias()) ?
                                true :
                                Intrinsics.areEqual(questionMode, QuestionMode.TaskEmail.getPrimaryAlias())
                            )
                        )
                    )
                )
            )
        ))
        || Intrinsics.areEqual(questionMode, QuestionMode.Notification.getPrimaryAlias())) {   //列表模式
      // The calls run in this order because setupView creates the root view that every later call
      // reads, and updateQuestionMode stores the mode that taps and the more button depend on.
      RobotSearchView search = new RobotSearchView();
      search.setupView(context);
      search.updateQuestionMode(answer.getQuestionMode());
      search.showTitle(answer.getResponse());
      search.bindResultList(context, answer.getResults());
      result = search;
    } else {
      result = null;
    }
    return result;
  }


  static {
    RobotViewFactory factory = new RobotViewFactory();
    INSTANCE = factory;
  }
}
