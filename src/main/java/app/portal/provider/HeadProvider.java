/*
 * Binds a portal section header: title text sized and coloured from the UIHeadAction, an avatar,
 * and at most as many action icons as the layout's action row has children. Each bind first hides
 * every action child, then shows and wires one child per event, so stale buttons from a recycled
 * row disappear. An action tap opens a default web page when the event's app id is 0; otherwise
 * the event's fields go to CardLinks through the host's presenter.
 */
package app.portal.provider;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.model.zenravik.actionitem.HeadEvent;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UIHeadAction;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.view.textview.IconTextView;

import f.r.j.q.card.action.CardLinks;
import f.r.j.q.card.action.FontSize;
import f.r.j.q.card.action.FontSizeUtil;
import app.helper.ColorUtils;
import app.helper.IconMapper;
import app.portal.sort.PortalAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeadProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {

  /**
   * Kept so action taps can reach the host's presenter; when it is null, taps are ignored.
   */
  public PortalAdapter host;

  public <T extends UIBaseActionItem> HeadProvider(PortalAdapter<T> host) {
    this.host = host;
  }

  @Override
  public int viewType() {
    return 5;
  }

  @Override
  public int layout() {
    return R.layout.item_action_head;
  }

  @Override
  public void convert(BaseViewHolder helper, MultiItemEntity data, int position) {
    UIHeadAction headAction = (UIHeadAction)data;
    TextViewFit tv_title = helper.getView(R.id.tv_title);
    LinearLayout ll_actions = helper.getView(R.id.ll_actions);
    AvatarImageView avatar = helper.getView(R.id.avatar);
    String title = headAction.getText();
    tv_title.setText(title);
    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        FontSizeUtil.resolveFontSize(headAction.getSize(), FontSize.medium));
    String color = headAction.gettColor();
    // The second argument is the fallback colour, itself parsed from #32373C with 0 as its own
    // fallback.
    int parsedColor = ColorUtils.parseColor(color, ColorUtils.parseColor("#32373C", 0));
    tv_title.setTextColor(parsedColor);
    List<HeadEvent> events = headAction.getEvents();
    avatar.setAvatarWithDefault(headAction.getIcon_fid(), headAction.getAppId());

    // Runs before the early return, so a header without events shows no leftover buttons.
    hideChildren(ll_actions);
    if (events == null || events.size() == 0) return;

    List<HeadEvent> buttons = new ArrayList<>();
    // Events beyond the number of child views are dropped: with 5 events and 3 children, only the
    // first 3 are bound.
    int length = ll_actions.getChildCount();
    if (events.size() > length) {
      buttons.addAll(events.subList(0, length));
    } else {
      buttons.addAll(events);
    }

    // Events are bound from the last child backwards.
    for (int i = 0; i < buttons.size(); i++) {
      // With 3 children, event 0 goes to child 2 and event 1 to child 1, so the first event sits
      // at the row's end. Every child must be an IconTextView, or the cast fails.
      bindEvent((IconTextView)ll_actions.getChildAt(length - i - 1), buttons.get(i));
    }
  }

  @Override
  public void onClick(BaseViewHolder helper, MultiItemEntity data, int position) {}

  @Override
  public boolean onLongClick(BaseViewHolder helper, MultiItemEntity data, int position) {
    return false;
  }

  /**
   * Sets every child of the action row to GONE, so only the children bound afterwards are visible.
   */
  public final void hideChildren(LinearLayout ll_actions) {
    for (int i = 0; i < ll_actions.getChildCount(); i++) {
      ll_actions.getChildAt(i).setVisibility(View.GONE);
    }
  }

  public final void bindEvent(
      final IconTextView iconTextView,
      final HeadEvent event
  ) {
    // The event's icon key is mapped to a string resource id, and the resolved string becomes the
    // icon.
    iconTextView.setIcon(iconTextView.getContext().getString(IconMapper.getIconResId(event.getIcon())));
    iconTextView.setVisibility(View.VISIBLE);
    iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
    iconTextView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Both branches sit inside this check, so without a host even the default page is not
            // opened.
            if (host != null) {
              // For app id 0, the default URL from ActionUrls opens in the web activity with an
              // empty second argument.
              if (event.getAppId() == 0) {
                JsWebActivity.launch(
                    view.getContext(),
                    "",
                    ActionUrls.Companion.buildDefaultUrl()
                );
              } else {
                CardLinks.handleCardClickWithExtra(
                    host.getPresenter(),
                    event.getAppId(),
                    event.getUrl(),
                    event.getAction(),
                    event.getCardId()
                );
              }
            }
          }
        });
  }
}
