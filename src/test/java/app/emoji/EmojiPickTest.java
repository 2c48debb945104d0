package app.emoji;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Emoji: a cell picked in the emoji pager gives its text code, and that code in a message shows as
 * the emoji's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiPickTest {

    @Test
    public void pickedEmojiCodeRendersAsPicture() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> picked = new ArrayList<>();
        ViewPager pager = new ViewPager(context);
        EmojiPagerController controller = new EmojiPagerController(context, new EmojiSelectListener() {
            @Override
            public void onEmojiClick(String emoji) {
                picked.add(emoji);
            }

            @Override
            public void onStickerClick(String packId, String name) {
            }
        }, pager);
        controller.selectGroup(0);

        GridView grid = (GridView) controller.adapter.instantiateItem(pager, 0);
        assertEquals(EmojiData.getEmojiCount(), grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("[色]", picked.get(0));

        Spannable text = StickerText.buildStickerSpannable(context, "ok" + picked.get(0) + "[nope]", 24,
                ImageSpan.ALIGN_BOTTOM);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals(24, spans[0].getDrawable().getBounds().width());
    }
}
