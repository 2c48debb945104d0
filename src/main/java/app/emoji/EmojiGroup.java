package app.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情分组: a sticker pack as StickerManager keeps it. Its name is the asset folder under
 * "sticker/"; a paged group shows 8 stickers a page, an unpaged one a single page.
 */
public class EmojiGroup {

    public String name;
    public boolean paged;
    public List<Sticker> stickers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean isPaged() {
        return paged;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
