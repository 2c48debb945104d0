package com.zallavo.im.ui.search.model;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

// Search results show the part of a name that the keyword matched: typed as text, as pinyin or as
// pinyin initials.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHighlightTest {

    private static String highlighted(CharSequence text) {
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return text.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void highlightsTheMatchedPartOfAGroupName() {
        SearchGroupNode byInitials = new SearchGroupNode(7, "产品研发群", "", 12, null, "normal", 0, BaseSearchNode.GROUP, "yf");
        assertEquals("研发", highlighted(byInitials.getHighlightName()));

        SearchGroupNode byPinyin = new SearchGroupNode(8, "产品研发群", "", 12, null, "normal", 0, BaseSearchNode.GROUP, "chanpin");
        assertEquals("产品", highlighted(byPinyin.getHighlightName()));

        SearchGroupNode byText = new SearchGroupNode(9, "Design Team", "", 3, null, "normal", 0, BaseSearchNode.GROUP, "team");
        assertEquals("Team", highlighted(byText.getHighlightName()));
    }

    @Test
    public void leavesANameThatDoesNotMatchPlain() {
        SearchGroupNode node = new SearchGroupNode(7, "产品研发群", "", 12, null, "normal", 0, BaseSearchNode.GROUP, "xyz");
        CharSequence name = node.getHighlightName();
        assertEquals("产品研发群", name.toString());
        assertFalse(name instanceof Spanned);
    }
}
