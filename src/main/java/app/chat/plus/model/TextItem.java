/*
 * Wraps one mutable text string, annotated non-null at construction.
 */
package app.chat.plus.model;

import androidx.annotation.NonNull;

public class TextItem {
    public String text;

    public TextItem(@NonNull String text) {
        this.text = text;
    }
}
