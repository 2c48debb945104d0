/*
 * Plain text answer bubble. setupView inflates the layout and stores it with the context, then
 * setResponseText fills in the answer and stamps the current time, so setupView must run first or
 * there is no root view to search.
 */
package app.robot.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaralia.valvirio.epoint.oa.R;

import app.common.util.DateFormatUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天气泡显示
 */
public class RobotResponseView extends BaseResponseItem {

  public void setupView(@NotNull Context context) {

    View rootView = LayoutInflater.from(context).inflate(R.layout.oa_robot_response_item, null);
    setRootView(rootView);
    setContext(context);
  }

  //显示回答数据
  public void setResponseText(@NotNull String text) {
    TextView textView = getRootView().findViewById(R.id.response);
    textView.setText(text);
    TextView time = getRootView().findViewById(com.quaralia.ui.R.id.tv_time);
    time.setText(DateFormatUtil.formatNow());

  }


}
