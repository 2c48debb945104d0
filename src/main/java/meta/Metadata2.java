package meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class of the shell that only stands under another name for its base (PushTranslaterActivity).
 */
@Target(ElementType.TYPE)
public @interface Metadata2 {
}
