package app.chat.plus;

import android.app.Application;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat.plus.item.ActionItem2;
import app.chat.plus.item.CameraActionItem;
import app.chat.plus.item.FileActionItem;
import app.chat.plus.item.GroupVoteActionItem;
import app.chat.plus.item.LocationActionItem;
import app.chat.plus.item.MessageLockActionItem;
import app.chat.plus.item.VideoActionItem;

import static org.junit.Assert.assertEquals;

/**
 * The chat plus panel: eight actions a page, and a tap on a page's cell hands the listener the
 * action at that place of the whole list, whose tag picks what is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlusPanelTest {

    @Test
    public void tapOnSecondPageGivesThatAction() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        List<ActionItem2> items = new ArrayList<>(Arrays.asList(
                new CameraActionItem(), new VideoActionItem(), new FileActionItem(),
                new GroupVoteActionItem(), new MessageLockActionItem(), new CameraActionItem(),
                new VideoActionItem(), new FileActionItem(), new LocationActionItem(), new FileActionItem()));
        ActionPagerAdapter adapter = new ActionPagerAdapter(pager, items);
        final List<String> tags = new ArrayList<>();
        adapter.setListener(new ActionListener() {
            @Override
            public void onAction(ActionItem2 action) {
                tags.add(action.getTag());
            }
        });
        assertEquals(2, adapter.getCount());

        GridView second = (GridView) adapter.instantiateItem(pager, 1);
        assertEquals(2, second.getAdapter().getCount());
        second.performItemClick(null, 0, 0);
        GridView first = (GridView) adapter.instantiateItem(pager, 0);
        first.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("location", "file"), tags);
    }
}
