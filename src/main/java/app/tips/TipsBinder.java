/*
 * Attaches a TipsMessageBar to a content view and shows an action view inside it as a tip. A
 * static TipsBarCache maps each content view's hashCode to a weakly held bar, so binders made for
 * the same view share one bar while it is still referenced. The constructor creates that bar when
 * none is cached. show stores the tip text as the action view's tag and adds the view to the bar,
 * and the click listener reads the tag back to report which text was tapped.
 */
package app.tips;

import android.util.SparseArray;
import android.view.View;

import com.zallavo.view.tipsmessageview.TipsMessageBar;

import java.lang.ref.WeakReference;

public class TipsBinder {
    public View contentView;
    public View actionView;

    public static TipsBarCache cache = new TipsBarCache();

    /**
     * @param view      will wrap in tipsView
     * @param actionBtn content action view
     */
    public TipsBinder(View view, View actionBtn) {
        this.contentView = view;
        this.actionView = actionBtn;
        cache.attachBar(view);
    }

    /**
     * Passes the text to the bar's removeTipView. Returns false only when no bar is cached for the
     * view or its reference has been cleared.
     */
    public static boolean showMessage(View view, String text) {
        TipsMessageBar messageBar = cache.getBar(view);
        if (messageBar != null) {
            messageBar.removeTipView(text);
            return true;
        } else {
            return false;
        }
    }

    public static TipsBinder bind(View viewContent, View actionBtn) {
        return new TipsBinder(viewContent, actionBtn);
    }

    public TipsBinder setClickListener(final TipsClickListener listener) {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tipsText = (String) actionView.getTag();
                listener.onClick(v, tipsText);
            }
        });

        return this;
    }

    /**
     * Requires a bar that was attached for contentView and is still reachable, since getBar
     * returns null otherwise.
     */
    public void show(String tips) {
        actionView.setTag(tips);
        TipsMessageBar bar = cache.getBar(contentView);
        bar.addTipView(actionView);
    }


    public static class TipsBarCache {
        public SparseArray<WeakReference<TipsMessageBar>> barMap = new SparseArray<>();

        public TipsMessageBar getBar(View view) {
            WeakReference<TipsMessageBar> weakReference = barMap.get(view.hashCode());
            if (weakReference != null) {
                return weakReference.get();
            }
            return null;
        }

        public void attachBar(View view) {
            if (view == null) {
                throw new RuntimeException("bind view is null, the tipsMessage must be bind a content view ");
            }
            WeakReference<TipsMessageBar> weakReference = barMap.get(view.hashCode());
            // A cleared reference counts as missing, so a new bar is created and wraps the view
            // again.
            if (weakReference == null || weakReference.get() == null) {
                TipsMessageBar bar = new TipsMessageBar(view.getContext());
                bar.wrapView(view);
                WeakReference<TipsMessageBar> weakTipsRef = new WeakReference<>(bar);
                barMap.put(view.hashCode(), weakTipsRef);
            }
        }


    }


    public interface TipsClickListener {
        void onClick(View v, String tipsText);
    }

}
