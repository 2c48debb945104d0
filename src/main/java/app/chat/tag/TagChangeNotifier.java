package app.chat.tag;

import java.util.Observable;

/**
 * Tells observers (such as a page's notification presenter) of a tag that changed, as a TagEvent:
 * the tag's name and whether it is an @-mention, a normal or a marked tag.
 */
public class TagChangeNotifier extends Observable {
    private static final TagChangeNotifier instance = new TagChangeNotifier();

    public static TagChangeNotifier getInstance() {
        return instance;
    }

    public static class TagEvent {
        private final String tagName;
        private final boolean at;
        private final boolean normal;
        private final boolean mark;

        public TagEvent(String tagName, boolean at, boolean normal, boolean mark) {
            this.tagName = tagName;
            this.at = at;
            this.normal = normal;
            this.mark = mark;
        }

        public String getTagName() {
            return tagName;
        }

        public boolean isAt() {
            return at;
        }

        public boolean isNormal() {
            return normal;
        }

        public boolean isMark() {
            return mark;
        }
    }
}
