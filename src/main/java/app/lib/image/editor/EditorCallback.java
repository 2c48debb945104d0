package app.lib.image.editor;

/**
 * Joins the editor's tools (the text dialog) to its canvas. The tools hand this callback to the
 * canvas; the canvas answers with {@link #onEditorBound(TextTarget)}, and the tools put their
 * finished text on the canvas through the target.
 */
public interface EditorCallback {

    /** The canvas took the callback: {@code target} places text on it from now on. */
    void onEditorBound(TextTarget target);

    /** Where the tools put a finished text. */
    interface TextTarget {
        void addText(String text, int color);
    }
}
