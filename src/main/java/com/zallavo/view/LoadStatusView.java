/*
 * Shows one of three placeholder screens (loading, empty, error) as this layout's child. showState
 * builds the view for a state on first request through createView, caches it by the enum ordinal,
 * and swaps it in only if it is not already the first child. Each setter pair replaces the layout
 * id, label text and click listener for one state and drops that state's cached view, so the next
 * showState rebuilds it. A view already on screen stays until showState is called again. Labels
 * that HtmlUtils.isHtml detects as HTML are rendered through Html.fromHtml.
 */
package com.zallavo.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

import app.core.util.common.HtmlUtils;

public class LoadStatusView extends RelativeLayout {
    /**
     * 按状态缓存的视图
     */
    public SparseArray<View> cachedViews;

    /**
     * These layouts are used until a setLayout method replaces them.
     */
    public int errLayoutId = R.layout.load_err;
    public int emptyLayoutId = R.layout.load_empty;
    public int loadingLayoutId = R.layout.load_data;

    public String errText = "";
    public String loadingText = "";
    public String emptyText = "";
    public String errButtonText = "";
    /**
     * A null listener leaves that state's view without a click handler.
     */
    public OnClickListener errorClickListener;
    public OnClickListener emptyClickListener;
    public OnClickListener loadingClickListener;

    public LoadStatusView(Context context) {
        super(context);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    /**
     * Views are inflated without attaching, so showState alone decides when they are added. The
     * default branch runs only for a LoadState not listed; none of the three current constants
     * reach it.
     */
    public final View createView(LoadState state) {
        View view;
        OnClickListener listener;
        switch (state) {
            case LOADING:
                view = LayoutInflater.from(getContext()).inflate(loadingLayoutId, this, false);
                // setLabel skips the label if the layout has no view with that id.
                setLabel((TextView) view.findViewById(R.id.tv_load_label), loadingText);
                listener = loadingClickListener;
                if (listener != null) {
                    view.setOnClickListener(listener);
                }
                break;
            case EMPTY:
                view = LayoutInflater.from(getContext()).inflate(emptyLayoutId, this, false);
                setLabel((TextView) view.findViewById(R.id.tv_empty_label), emptyText);
                listener = emptyClickListener;
                if (listener != null) {
                    view.setOnClickListener(listener);
                }
                break;
            case ERR:
                view = LayoutInflater.from(getContext()).inflate(errLayoutId, this, false);
                setLabel((TextView) view.findViewById(R.id.tv_err_label), errText);
                listener = errorClickListener;
                // The reload button gets its text and listener only when a listener exists;
                // otherwise it keeps whatever the layout defines.
                if (listener != null) {
                    TextView btnReload = (TextView) view.findViewById(R.id.bt_reload);
                    btnReload.setText(errButtonText);
                    btnReload.setOnClickListener(listener);
                }
                break;
            default:
                view = new View(getContext());//创建空视图
        }
        return view;
    }

    public final void init(Context context) {
        // Must run before showState or any setter, since they all use the cache.
        cachedViews = new SparseArray<>();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void setLabel(TextView labelView, String labelText) {
        if (labelView == null) return;
        // Plain text is set as given; HTML-looking text becomes styled text.
        labelView.setText(HtmlUtils.isHtml(labelText) ? Html.fromHtml(labelText) : labelText);
    }

    public void showState(LoadState state) {
        // A cache miss builds the view and stores it, so later calls for the same state reuse one
        // instance.
        View cachedView = cachedViews.get(state.ordinal());
        if (cachedView == null) {
            cachedView = createView(state);
            cachedViews.put(state.ordinal(), cachedView);
        }
        View viewChild = getChildAt(0);
        if (cachedView != null) {
            // 开始填充新view
            if (viewChild == null || !cachedView.equals(viewChild)) {
                removeAllViews();
                addView(cachedView, 0);
                invalidate();
            }
        }
    }

    public void setEmptyLayout(int layoutid, String text, OnClickListener listener) {
        emptyLayoutId = layoutid;
        emptyText = text;
        emptyClickListener = listener;
        // Dropping the cache entry forces createView to use the new id, text and listener next
        // time.
        cachedViews.remove(LoadState.EMPTY.ordinal());
    }

    public void setEmptyView(String text, OnClickListener listener) {
        // Keeps the current layout id and replaces only text and listener.
        setEmptyLayout(emptyLayoutId, text, listener);
    }

    public void setErrorLayout(int layoutid, String labelText, String btnText, OnClickListener listener) {
        errLayoutId = layoutid;
        errText = labelText;
        errButtonText = btnText;
        errorClickListener = listener;
        cachedViews.remove(LoadState.ERR.ordinal());
    }

    public void setErrorView(String error, String btnName, OnClickListener listener) {
        // Reuses the current error layout while changing label, button text and listener.
        setErrorLayout(errLayoutId, error, btnName, listener);
    }

    public void setLoadingLayout(int layoutid, String text, OnClickListener listener) {
        loadingLayoutId = layoutid;
        loadingText = text;
        loadingClickListener = listener;
        cachedViews.remove(LoadState.LOADING.ordinal());
    }

    public void setLoadingView(String text, OnClickListener listener) {
        // Keeps the current loading layout while changing text and listener.
        setLoadingLayout(loadingLayoutId, text, listener);
    }

    /**
     * Ordinals serve as cache keys, so each constant maps to at most one cached view.
     */
    public enum LoadState {
        ERR,
        EMPTY,
        LOADING;

    }

}
