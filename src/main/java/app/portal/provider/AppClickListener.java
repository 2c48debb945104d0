/*
 * Handles a tap on an app tile by choosing a destination from the tapped item's app id. One fixed
 * id starts the native schedule activity, and every other id opens the web activity with an app
 * URL built from that id.
 */
package app.portal.provider;

import android.content.Intent;
import android.view.View;

import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.model.zenravik.actionitem.AppItem;
import com.zallavo.im.schedule.ScheduleListActivity;

public final class AppClickListener implements View.OnClickListener {
  public final AppItem item;

  @Override
  public final void onClick(View view) {
    // This app id opens the native schedule list instead of a web page.
    if (item.getAppId() == 17660905607758L) {
      view.getContext().startActivity(new Intent(view.getContext(), ScheduleListActivity.class));
    } else {
      // The app id is turned into a string before ActionUrls builds the URL, and the second
      // argument is left empty.
      JsWebActivity.launch(
          view.getContext(),
          "",
          ActionUrls.Companion.buildAppUrl(String.valueOf(item.getAppId())));
    }
  }

  public AppClickListener(AppItem item) {
    this.item = item;
  }
}
