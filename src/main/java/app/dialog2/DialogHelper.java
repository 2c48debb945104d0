package app.dialog2;

/**
 * The name some callers use for {@link DialogUtils}.
 */
public class DialogHelper extends DialogUtils {
}
