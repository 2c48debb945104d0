/*
 * Masks password text the way the platform transformation does, then shows each mask bullet U+2022
 * as the larger dot U+25CF. The superclass result is wrapped in MaskedSequence, which swaps the
 * character on charAt and takes its length from the wrapped text.
 */
package app.password;

import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Using '●' instead of '•' as the mask character.
 * 密码显示字符转换器，将'•'转换成'●'
 */
public final class PasswordMaskTransformation extends PasswordTransformationMethod {
    @NotNull
    @Override
    public CharSequence getTransformation(@Nullable CharSequence source, @Nullable View view) {
        // The superclass decides which characters are hidden; the wrapper only changes how the
        // bullet looks.
        CharSequence tr = super.getTransformation(source, view);
        MaskedSequence masked = new MaskedSequence(tr);
        return masked;
    }

    @Override
    public void onFocusChanged(@Nullable View view, @Nullable CharSequence sourceText, boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
    }

    public static final class MaskedSequence implements CharSequence {


        public final CharSequence source;

        public final char maskChar = '\u2022';
        // 实际展示字符
        public final char dotChar = '\u25CF';


        public MaskedSequence(@NotNull CharSequence sequence) {
            source = sequence;
        }

        public char charAtMasked(int index) {
            // Any other character passes through unchanged, and the index must be valid for the
            // source.
            return (source.charAt(index) == maskChar) ? dotChar : source.charAt(index);
        }

        @Override
        public final char charAt(int index) {
            return charAtMasked(index);
        }

        @Override
        public final int length() {
            return getLength();
        }

        public int getLength() {
            return source.length();
        }

        @NotNull
        @Override
        public CharSequence subSequence(int startIndex, int endIndex) {
            // Slices come straight from the source, without the dot swap.
            return source.subSequence(startIndex, endIndex);
        }

    }


}
