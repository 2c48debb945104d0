/*
 * Maps touches to spans like LinkClickTextView, built on TextViewFit. A press of 500 ms or more on
 * a span calls performLongClick instead of being ignored. When an AsyncImageSpan that reports
 * isLoaded covers the touched offset, only touches with x between 0 and that image's width are
 * handled here. Touches beyond that width go to TextViewFit's own handling. Touches that hit no
 * ClickableSpan return false.
 */
package com.zallavo.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.text.span.AsyncImageSpan;

public class LinkClickTextViewFit
        extends TextViewFit {

    public long lastClickTime;

    public LinkClickTextViewFit(Context context) {
        super(context);
    }

    public LinkClickTextViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            Spanned spanned = (Spanned) text;
            ClickableSpan[] clickableSpans = spanned.getSpans(off, off, ClickableSpan.class);

            if (clickableSpans.length > 0) {
                // Image spans are looked up only when a ClickableSpan already covers the offset.
                AsyncImageSpan[] pictureSpans = spanned.getSpans(off, off, AsyncImageSpan.class);
                if (pictureSpans != null && pictureSpans.length > 0 && pictureSpans[0].isLoaded()) {
                    // x is measured from the left edge of the text layout, not from the image's
                    // own position. With getWidth 200, x=150 is handled here and x=250 goes to the
                    // superclass.
                    if (x > 0 && x < pictureSpans[0].getWidth()) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                                clickableSpans[0].onClick(this);
                            } else {
                                // An ACTION_UP 500 ms or more after ACTION_DOWN counts as a long
                                // press.
                                performLongClick();
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            lastClickTime = System.currentTimeMillis();
                        }
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }

                }
                // With no loaded image span at the offset, the plain clickable span gets the same
                // timing rule: under 500 ms clicks, otherwise long click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((System.currentTimeMillis() - lastClickTime) < 500) {
                        clickableSpans[0].onClick(this);
                    } else {
                        performLongClick();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            }
        }
        // Text without spans, or a touch off every ClickableSpan, is left unconsumed.
        return false;
    }

}
