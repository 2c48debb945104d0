package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

/**
 * Stand-in (NewbieGuide library): how a highlight is drawn.
 */
public class HighlightOptions {

    public OnHighlightDrewListener onHighlightDrewListener;

    public HighlightOptions() {
    }

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            options.onHighlightDrewListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
