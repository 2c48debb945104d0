package app.index.model;

/**
 * A text prepared for search: for each character its pinyin (the character itself, lower-cased,
 * where it has none), so that a keyword matches the text, its full pinyin or its initials.
 * IndexMatcher keeps the part of the text that the last keyword matched.
 */
public class IndexItem {
    private final String text;
    private String[] spellings;
    private CharSequence matchKeyword = "";

    public IndexItem(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** One entry per character of the text; null until IndexUtil has indexed the item. */
    public String[] getSpellings() {
        return spellings;
    }

    public void setSpellings(String[] spellings) {
        this.spellings = spellings;
    }

    public CharSequence getMatchKeyword() {
        return matchKeyword;
    }

    public void setMatchKeyword(CharSequence matchKeyword) {
        this.matchKeyword = matchKeyword;
    }
}
