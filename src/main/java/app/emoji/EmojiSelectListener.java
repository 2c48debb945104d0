/*
 * Callback for a picked emoji's text, or a sticker's pack and file name.
 */
package app.emoji;

/**
 * 表情选择监听器
 */
public interface EmojiSelectListener {
    void onEmojiClick(String emoji);
    void onStickerClick(String packId, String name);
}
