/*
 * Drives a ViewPager that shows emoji sets and sticker groups as one flat run of pages. loadEmojis
 * builds the layout: one page per emoji set first, then the pages of each sticker group from
 * countPages, summed into pageCount. locate turns a flat page number into a [group, page] pair
 * stored in the shared position array. The page listener, the adapter and the click listeners read
 * that array right after calling locate. Clicks become emoji text, or a sticker's pack and file
 * name, for the EmojiSelectListener, and page changes report the group index to the
 * GroupSelectListener.
 */
package app.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;

import app.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPagerController {

    public Context context;
    public ViewPager viewPager;
    public EmojiPagerAdapter adapter = new EmojiPagerAdapter();
    public EmojiSelectListener selectListener;
    public GroupSelectListener groupListener;

    /**
     * Total of groupPageCounts after loadEmojis; it is zero until the first load.
     */
    public int pageCount;


    /**
     * Holds only sticker groups; emoji sets are not stored here.
     */
    public List<EmojiGroup> groups;
    /**
     * One entry per emoji set followed by one per sticker group, so its size minus groups.size()
     * is the number of emoji sets.
     */
    public List<Integer> groupPageCounts;
    /**
     * Keyed by emoji-set index. Each set takes exactly one page and the sets come first, so an
     * emoji page's pager position is also its key here.
     */
    public Map<Integer, List<EmojiRef>> pageEmojis = new HashMap<>();


    /**
     * 是否加载过
     */
    public boolean loaded = false;

    /**
     * 选择第几组
     */
    public int selectedGroup;

    /**
     * 当前所在的分组与分页信息 [group, page]
     */
    public int[] position =  new int[2];

    public EmojiPagerController(Context context, EmojiSelectListener selectListener, ViewPager viewPager) {
        this.context = context.getApplicationContext();
        this.selectListener = selectListener;
        this.viewPager = viewPager;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Before the first load there is no layout to map the page onto.
                if (null == groups) {
                    return;
                }
                updatePosition(i);
                if(null != groupListener){
                    int index = position[0];
                    groupListener.onGroupSelected(index);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 计算组有多少页
     */
    public final int countPages(EmojiGroup group) {
        if (null == group) {
            // A null group stands for the emoji grid at 20 per page; for example, 45 emoji give 3
            // pages.
            return (int) Math.ceil(EmojiData.getEmojiCount() / 20f);
        }
        if (!group.isPaged()) {
            return 1;
        }
        // Paged sticker groups show 8 per page, matching the page * 8 offset used by the sticker
        // adapter and the click handler; 17 stickers give 3 pages.
        return (int) Math.ceil(group.getStickers().size() / 8f);
    }

    public void setGroupListener(GroupSelectListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * 定位某一页是第几组第几页
     */
    public final int[] locate(int page) {
        if (null == groups || null == groupPageCounts) {
            return position;
        }
        // Walks cumulative page ends. For example, counts [1, 1, 3, 2] and page 4 give ends 1, 2
        // and 5, so group 2, page 4 - 2 = 2. Past the last group the index falls back to
        // selectedGroup and the offset is page minus the total.
        int acc = 0;
        int groupIndex = selectedGroup;
        for (int i = 0; i < groupPageCounts.size(); i++) {
            int groupEnd = acc + groupPageCounts.get(i);
            if (page < groupEnd) {
                groupIndex = i;
                break;
            }
            acc = groupEnd;
        }
        position[0] = groupIndex;
        position[1] = page - acc;
        return position;

    }

    public final void updatePosition(int page) {
        locate(page);
    }

    public void refresh() {
        resetPages();
    }

    public final void resetPages() {
        // Reloads the groups, so pageCount is the total summed by loadEmojis.
        loaded = false;
        loadEmojis();
        adapter.notifyDataSetChanged();
        scrollToStart();
    }

    public void selectGroup(int groupIndex) {
        // Skips the reload and the jump when the pager is already on the first page of the
        // requested group.
        if (loaded && locate(viewPager.getCurrentItem()) != null && position[0] == groupIndex && position[1] == 0) {
            return;
        }
        this.selectedGroup = groupIndex;
        applyGroup();
    }


    public final void applyGroup() {
        loadEmojis();
        adapter.notifyDataSetChanged();
        // Sums the pages of all groups before the selected one; for example, counts [1, 1, 3] and
        // group 2 give page 2.
        int page = 0;
        for (int i = 0; i < groupPageCounts.size(); i++) {
            if (i == selectedGroup) {
                break;
            }
            page += groupPageCounts.get(i);
        }
        // Updates position directly rather than relying on the page listener.
        updatePosition(page);
        viewPager.setCurrentItem(page, false);
    }

    public final void loadEmojis() {
        // Runs once per load cycle; resetPages clears loaded to force a rebuild.
        if (loaded) {
            return;
        }
        if (null == groups) {
            groups = new ArrayList<>();
        }
        if (null == groupPageCounts) {
            groupPageCounts = new ArrayList<>();
        }
        // The lists are reused and cleared. pageEmojis is not cleared; its entries are replaced by
        // set index.
        groups.clear();
        groupPageCounts.clear();
        StickerManager manager = StickerManager.getInstance();

        int groupIndex = 0;
        List<EmojiData.EmojiSet> emojis = EmojiData.getEmojiSets();

        for (EmojiData.EmojiSet groupData : emojis) {
            int emojiCount = groupData.items.size();
            int page = 1;
            // Every emoji set takes exactly one page, whatever its size.
            groupPageCounts.add(page);
            List<EmojiRef> emojiRefList = new ArrayList<>();
            for (int emojiIndex = 0; emojiIndex < emojiCount; emojiIndex++) {
                emojiRefList.add(new EmojiRef(groupData.key, emojiIndex));
                pageEmojis.put(groupIndex, emojiRefList);
            }
            groupIndex++;
        }
        List<EmojiGroup> stickerGroups = manager.getGroups();
        groups.addAll(stickerGroups);
        for (EmojiGroup group : stickerGroups) {
            int page = countPages(group);
            groupPageCounts.add(page);
        }

        pageCount = 0;
        for (Integer groupPageCount : groupPageCounts) {
            pageCount += groupPageCount;
        }
        loaded = true;
    }

    public final void scrollToStart() {
        viewPager.setCurrentItem(0, false);
    }


    /**
     * Builds each page as a GridView. Emoji-set pages get seven-column emoji grids, and sticker
     * pages get four-column grids showing eight stickers starting at page * 8.
     */
    public class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            // Reports one page before anything is loaded so the pager is never empty.
            return pageCount == 0 ? 1 : pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmojiGroup group = null;
            int page;
            if (null != groups && groups.size() > 0 && groupPageCounts != null && groupPageCounts.size() > 0) {
                locate(position);

                int index = EmojiPagerController.this.position[0];
                // The number of emoji sets. For example, 2 sets and 3 sticker groups give 5 - 3 =
                // 2, so group index 3 maps to sticker group 1.
                int emojiGroupCount = groupPageCounts.size() - groups.size();
                if (index >= emojiGroupCount) {
                    group = groups.get(index - emojiGroupCount);
                }
                page = EmojiPagerController.this.position[1];
            } else {
                page = position;
            }

            if (null == group) {
                GridView view = new GridView(context);
                view.setOnItemClickListener(emojiClickListener);
                // The grid's tag holds the set key, which emojiClickListener reads back to resolve
                // the clicked cell.
                List<EmojiRef> emojis = pageEmojis.get(position);
                //noinspection ConstantConditions
                view.setTag(emojis.get(0).groupKey);
                view.setAdapter(new EmojiGridAdapter(context, emojis.size(), emojis.get(0).groupKey));
                view.setNumColumns(7);
                view.setHorizontalSpacing(5);
                view.setVerticalSpacing(5);
                view.setGravity(Gravity.CENTER);
                view.setSelector(R.drawable.emoji_item_selector);
                view.setVerticalScrollBarEnabled(false);
                container.addView(view);
                return view;
            }


            GridView view = new GridView(context);
            view.setPadding(10,0,10,0);
            view.setOnItemClickListener(stickerClickListener);
            view.setAdapter(new StickerPickerAdapter(context, group, page * 8));
            view.setNumColumns(4);
            view.setHorizontalSpacing(5);
            view.setGravity(Gravity.CENTER);
            view.setSelector(R.drawable.emoji_item_selector);
            view.setVerticalScrollBarEnabled(false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
            // reloaded groups show at once.
            return POSITION_NONE;
        }
    }

    public AdapterView.OnItemClickListener emojiClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int page = viewPager.getCurrentItem();
            if (groups != null && groupPageCounts != null) {
                locate(page);
            }
            if (null != selectListener) {
                // the grid itself carries the group key as its tag
                String groupKey = (String) parent.getTag();
                // The cell position is the emoji index within the set named by the grid tag; empty
                // text is ignored.
                String emoji = EmojiData.getEmojiText(groupKey, position);
                if (TextUtils.isEmpty(emoji)) {
                    return;
                }
                selectListener.onEmojiClick(emoji);
            }
        }
    };

    public AdapterView.OnItemClickListener stickerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int page = viewPager.getCurrentItem();
            locate(page);
            int index = EmojiPagerController.this.position[0];
            int pageOfGroup = EmojiPagerController.this.position[1];
            EmojiGroup group = groups.get(index - (groupPageCounts.size() - groups.size()));
            // Turns the cell into a group-wide index; for example, cell 3 on page 2 of the group
            // gives 3 + 16 = 19.
            position = position + pageOfGroup * 8;
            if (position >= group.getStickers().size()) {
                Logger.errorWithTag("sticker", "index " + position + " larger than size " + group.getStickers().size());
                return;
            }
            if (null != selectListener) {
                StickerManager manager = StickerManager.getInstance();
                Sticker sticker = group.getStickers().get(position);
                // The click is dropped when the manager returns no group for the sticker's pack
                // id.
                if (null == manager.getGroup(sticker.getPackId())) {
                    return;
                }
                selectListener.onStickerClick(sticker.getPackId(), sticker.getFileName());
            }
        }
    };

    public class EmojiRef {
        /**
         * Only the set key is kept; the grid adapter finds each emoji by that key and its cell
         * position.
         */
        public EmojiRef(String packId, int index) {
            this.groupKey = packId;
        }

        public String groupKey;
    }
}
