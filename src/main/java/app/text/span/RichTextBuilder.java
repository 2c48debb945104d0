/*
 * Spannable builder whose append methods skip null text and return this builder for chaining.
 */
package app.text.span;

import android.text.SpannableStringBuilder;

public class RichTextBuilder extends SpannableStringBuilder {
  public RichTextBuilder() {
    super("");
  }

  public RichTextBuilder(CharSequence text) {
    super(text, 0, text.length());
  }

  @Override
  public RichTextBuilder append(CharSequence text) {
    if (text == null) return this;
    int start = length();
    int end   = start;
    replace(start, end, text, 0, text.length());
    return this;
  }

  @Override
  public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
    return appendSpan(text, what, flags);
  }

  /**
   * The span covers exactly the appended range: after "ab", appendSpan("cd", what, flags) spans
   * offsets 2 to 4. Null text adds neither text nor a span.
   */
  public RichTextBuilder appendSpan(CharSequence text, Object what, int flags) {
    if (text == null)   return this;
    int start = length();
    append(text);
    setSpan(what, start, length(), flags);
    return this;
  }
}
