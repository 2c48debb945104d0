package com.quaralia.app.v820.main.usercenter;

import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class EllipsisListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final int lineIndex;
    private final ViewTreeObserver observer;

    private final TextView view;

    public EllipsisListener(ViewTreeObserver observer, TextView view, int lineIndex) {
        this.observer = observer;
        this.view = view;
        this.lineIndex = lineIndex;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver observer = this.observer;
        // Runs on each global layout while the observer is alive, until the text has been shortened
        // once, after which the listener is removed. Shortening starts only when the
        // text has more lines than lineIndex, counted from zero. For example, lineIndex 2 needs at
        // least four lines.
        if (observer.isAlive() && this.view.getLineCount() > this.lineIndex) {
            observer.removeOnGlobalLayoutListener(this);
            // The middle is cut out. For example, if the third line ends at offset 60, hideLength
            // is 28, leaving 25 characters, then "...", then the last 25 characters.
            int hideLength = (this.view.getLayout().getLineEnd(this.lineIndex) - 4) / 2;
            CharSequence allText = this.view.getText();
            StringBuilder sb = new StringBuilder();
            sb.append(allText.subSequence(0, hideLength - 3).toString());
            sb.append("...");
            sb.append(allText.subSequence((allText.length() - hideLength) + 3, allText.length()).toString());
            this.view.setText(sb.toString());
        }
    }
}
