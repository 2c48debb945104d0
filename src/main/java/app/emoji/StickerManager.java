/*
 * Keeps sticker groups in a list and in a map keyed by pack id, reached through a lazily created
 * shared instance, and turns a pack id and file name into an asset path under sticker/. Paths are
 * produced only for groups that are present in the map and whose pack id is one of the accepted
 * ids.
 */
package app.emoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情管理器
 */
public class StickerManager {

    public List<EmojiGroup> groups = new ArrayList<>(); // 表情分组
    public Map<String, EmojiGroup> groupMap = new HashMap<>(); // 表情分组Map

    private static final String ASSETS_STICKER_ROOT_PATH = "sticker/";
    public static StickerManager instance;

    public StickerManager() {
        new HashMap<>(3);
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }

        return instance;
    }

    public synchronized List<EmojiGroup> getGroups() {
        return groups;
    }

    public synchronized EmojiGroup getGroup(String packId) {
        return groupMap.get(packId);
    }

    /**
     * 获得表情包文件地址
     *
     * @param packId 表情包ID
     * @param fileName 文件名
     * @return 表情包地址，如果出现问题则为null
     */
    public String getStickerPath(String packId, String fileName) {
        // The group is looked up on the shared instance rather than on this object, so groups must
        // be registered there; an unknown pack id gives null.
        EmojiGroup group = StickerManager.getInstance().getGroup(packId);
        if (group == null) {
            return null;
        }

        if (isSupportedPack(packId)) {
            // The .png suffix is added only when the name does not already contain it; for
            // example, a group named faces and the file smile give sticker/faces/smile.png.
            String suffix = fileName.contains(".png") ? fileName : fileName + ".png";
            return ASSETS_STICKER_ROOT_PATH + group.getName() + "/" + suffix;
        }
        return null;
    }

    /**
     * Only the three literal ids below are accepted; null or any other id gives false, so
     * getStickerPath returns null for such a pack even when its group exists.
     */
    public final boolean isSupportedPack(String packId) {
        if ("xxy".equals(packId)) {
            return true;
        }
        if ("ajmd".equals(packId)) {
            return true;
        }
        if ("lt".equals(packId)) {
            return true;
        }
        return false;
    }

}
