package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (NewbieGuide library): one page of a guide, its highlighted views and its tip: a layout,
 * a text, a button text, whether a skip link shows, and the tip's offset.
 */
public class GuidePage {

    public final List<HighLight> highLights = new ArrayList<>();
    public int layoutRes;
    public boolean showSkip;
    public String content;
    public String buttonText;
    public int offsetLeft;
    public int offsetTop;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        return addHighLight(view, shape, null);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, HighlightOptions options) {
        highLights.add(new HighLight(view, shape, options));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
        return this;
    }

    public GuidePage setContent(String content) {
        this.content = content;
        return this;
    }

    public GuidePage setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public GuidePage setTipOffset(int left, int top) {
        this.offsetLeft = left;
        this.offsetTop = top;
        return this;
    }
}
