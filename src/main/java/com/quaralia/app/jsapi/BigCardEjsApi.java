/*
 * Bridge handler that gives web card content three methods, registered under "basicCard".
 * callMethod sends each name to its method. showBigCardEntrance swaps the card footer for an
 * entrance view that opens the card in MainActivity's big card view. setBigCardTitle saves a
 * title, and setCardHeight sizes the card. View tags on the WebCardView carry state between these
 * calls: the entrance flag is read by setCardHeight, and the title tag is read when the entrance
 * is clicked.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.card.CardView;

import shared.modules.app.databinding.EntranceBinding;
import shared.modules.container.manager.ImageManager;
import com.platform.common.util.device.DensityUtils;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.log.LogTags;
import frame.library.ui.widget.card.CardContainer;

import java.util.ArrayList;

import org.json.JSONObject;

public class BigCardEjsApi implements IBridgeImpl {

    /**
     * Public, static and not final, so other code can change the name.
     */
    public static String RegisterName = "basicCard";

    @Override
    public void callMethod(String apiName, AppletsLifecycle webLoader, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        // Unknown names match no case, and no callback is invoked.
        switch (apiName) {
            case "showBigCardEntrance":
                showBigCardEntrance(webLoader, ejsWebView, jsonObject, callback);
                break;
            case "setBigCardTitle":
                setBigCardTitle(webLoader, ejsWebView, jsonObject, callback);
                break;
            case "setCardHeight":
                setCardHeight(webLoader, ejsWebView, jsonObject, callback);
                break;
        }
    }

    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("showBigCardEntrance");
        strings.add("setBigCardTitle");
        strings.add("setCardHeight");
        return strings;
    }

    public void showBigCardEntrance(AppletsLifecycle webLoader, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        if (ejsWebView != null) {
            LogTags.debug(ejsWebView::toString);
        }
        // Every change below needs a WebCardView; any other card type leads to a failure callback.
        CardContainer cardView = webLoader.getCardView();
        if (cardView instanceof WebCardView) {
            WebCardView webCardView = (WebCardView) cardView;
            // Defaults when keys are missing: entrance shown, white background, no icon.
            boolean showEntrance = jsonObject.optBoolean("showEntrance", true);
            String bgColor = jsonObject.optString("bgColor", "#FFFFFF");
            String icon = jsonObject.optString("icon", "");
            CardView.FooterViewHolder footerViewHolder = webCardView.getFooterViewHolder();
            // All four standard footer views are hidden whatever showEntrance says; INVISIBLE
            // still reserves their space.
            footerViewHolder.titleView.setVisibility(View.INVISIBLE);
            footerViewHolder.arrowView.setVisibility(View.INVISIBLE);
            footerViewHolder.iconView.setVisibility(View.INVISIBLE);
            footerViewHolder.moreView.setVisibility(View.INVISIBLE);
            // Saved so setCardHeight can add the footer height later.
            webCardView.setTag(R.id.card_view_show_big_card_entrance, showEntrance);
            if (showEntrance) {
                // Inflates the entrance layout and attaches it straight into the footer's custom
                // layout.
                EntranceBinding binding = EntranceBinding.inflate((LayoutInflater.from(webCardView.getContext())), footerViewHolder.customLayout, true);
                footerViewHolder.setCustomLayoutVisibility(View.VISIBLE);
                try {
                    // An invalid color string makes parseColor throw; the exception is caught and
                    // the layout keeps its default background.
                    binding.entranceLayout.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With an empty icon the built-in pulldown image is used; otherwise the icon
                // string is passed to the image loader.
                if (TextUtils.isEmpty(icon)) {
                    binding.entranceIcon.setImageResource(R.mipmap.img_nav_pulldown);
                } else {
                    ImageManager.instance.getImageLoader().loadViewImageDirect(binding.entranceIcon, icon, binding.entranceIcon);
                }
                // Activity, big card view and title are all looked up at click time. A title set
                // after this call is still applied, and nothing happens outside MainActivity.
                binding.entranceLayout.setOnClickListener(v -> {
                    Activity activity = webLoader.getPageControl().getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        BigCardView bigCardView = mainActivity.getCardView();
                        if (bigCardView != null) {
                            bigCardView.openCard(webCardView);
                            Object tag = webCardView.getTag(R.id.card_view_big_card_title_txt);
                            if (tag != null) {
                                bigCardView.setTitle(tag.toString());
                            }
                        }
                    }
                });
            } else {
                footerViewHolder.setCustomLayoutVisibility(View.GONE);
            }

            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            if (callback != null) {
                callback.applyFail("设置失败");
            }
        }
    }

    public void setCardHeight(AppletsLifecycle webLoader, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        // A missing height gives -1 and reports failure; zero is accepted.
        int cardHeight = jsonObject.optInt("height", -1);
        if (cardHeight > -1) {
            // Converts dp to pixels; for example, 100 dp at density 2 gives 200 px.
            int h = DensityUtils.dp2px(ejsWebView.getContext(), cardHeight);
            CardContainer cardView = webLoader.getCardView();
            if (cardView instanceof WebCardView) {
                WebCardView webCardView = (WebCardView) cardView;
                Object tag = webCardView.getTag(R.id.card_view_show_big_card_entrance);
                if (tag instanceof Boolean && (boolean) tag) {
                    // When the entrance is shown, the footer's current height is added, for
                    // example 200 + 48 = 248 px. getHeight is 0 if the footer has not been laid
                    // out yet.
                    h += webCardView.getFooterViewHolder().customLayout.getHeight();
                    webCardView.setCardContentHeight(h);
                } else {
                    webCardView.setCardContentHeight(h);
                }
            }

            // Success is reported even when the card was not a WebCardView and nothing changed.
            if (callback != null) {
                callback.applySuccess();
            }

        } else {
            if (callback != null) {
                callback.applyFail("参数异常");
            }

        }
    }

    public void setBigCardTitle(AppletsLifecycle webLoader, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        if (ejsWebView != null) {
            LogTags.debug(ejsWebView::toString);
        }
        if (callback != null) {
            LogTags.debug(callback::toString);
        }

        // An empty or missing "text" changes nothing and reports a failure.
        String title = jsonObject.optString("text");
        if (!TextUtils.isEmpty(title)) {
            CardContainer cardView = webLoader.getCardView();
            if (cardView instanceof WebCardView) {
                WebCardView webCardView = (WebCardView) cardView;
                // The tag is read by the entrance click listener, so the title applies the next
                // time the big card opens.
                webCardView.setTag(R.id.card_view_big_card_title_txt, title);
            }
            Activity activity = webLoader.getPageControl().getActivity();
            BigCardView bigCardView = activity instanceof MainActivity ? ((MainActivity) activity).getCardView() : null;
            // Only an open big card is updated right away.
            if (bigCardView != null && bigCardView.getShowing()) {
                bigCardView.setTitle(title);
            }
            if (callback != null) {
                callback.applySuccess();
            }

        } else if (callback != null) {
            callback.applyFail("参数异常");
        }
    }


}
