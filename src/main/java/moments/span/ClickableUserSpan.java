/*
 * Clickable text span for a user's name. A tap opens the user's profile through the callback hub,
 * and drawing applies the configured text size with the default typeface on top of the link
 * styling. The Builder collects the context, user, normal and highlight colours, and text size.
 * The span's constructor reads these through the Builder's static getters.
 */
package moments.span;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.zallavo.friendcircle.model.FdUserInfo;

import app.circle.bridge.CallbackHub;
import app.common.density.DensityUtil;
import app.media3.FontScaleUtil;
import app.text.span.LinkSpan;

public class ClickableUserSpan extends LinkSpan {
    public FdUserInfo user;
    public int textSize;

    public ClickableUserSpan() {
        // With this constructor the user stays null, so taps do nothing.
        super();
    }

    @Override
    public void onClick(View widget) {
        // A null user makes the tap a no-op.
        if (user != null) {
            CallbackHub.notifyProfileClick(widget, user.getUid(), user.getName());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base class styles the text first; the size and typeface set after it replace
        // whatever the base class set for those two.
        super.updateDrawState(ds);
        ds.setTextSize(textSize);
        ds.setTypeface(Typeface.DEFAULT);
    }

    public ClickableUserSpan(Builder builder) {
        super(Builder.getNormalColor(builder), Builder.getHighlightColor(builder));
        Builder.getContext(builder);
        // The user is taken from the Builder, where its constructor marks it non-null.
        user = Builder.getUser(builder);
        textSize = Builder.getTextSize(builder);
    }

    //region [Builder]
    public static class Builder {
        public Context context;
        public FdUserInfo user;
        public int normalColor;
        public int highlightColor;
        /**
         * Used as is when setTextSize is never called; only values passed through setTextSize are
         * converted.
         */
        public int textSize = 16;

        public Builder(Context context, @NonNull FdUserInfo user) {
            this.context = context;
            this.user = user;
        }

        public ClickableUserSpan build() {
            return new ClickableUserSpan(this);
        }

        public Builder setNormalColor(int color) {
            this.normalColor = color;
            return this;
        }

        public Builder setHighlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public Builder setTextSize(int textSize) {
            // The value is converted from sp to pixels, multiplied by the font scale and truncated
            // to int; for example, a scale of 1.2 with 42 px gives 50.
            this.textSize = (int) (FontScaleUtil.getFontScale() * DensityUtil.sp2px(textSize));
            return this;
        }

        /**
         * The colour is 0 if the setter was never called.
         */
        public static int getNormalColor(Builder builder) {
            return builder.normalColor;
        }

        public static int getHighlightColor(Builder builder) {
            return builder.highlightColor;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static FdUserInfo getUser(Builder builder) {
            return builder.user;
        }

        public static int getTextSize(Builder builder) {
            return builder.textSize;
        }
    }
    //endregion
}
