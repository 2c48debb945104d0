/*
 * Link span that keeps the paint's link color but draws no underline; subclasses supply onClick.
 */
package com.zallavo.im.model.texturl;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoLineClickSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
