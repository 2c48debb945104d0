/*
 * Value type naming one sticker by the pack it belongs to and its file name; equals holds only
 * when both strings match.
 */
package app.emoji;

/**
 * 表情
 */
public class Sticker {

    public String packId;
    public String fileName;

    public String getPackId() {
        return packId;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof Sticker) {
            Sticker sticker = (Sticker) o;
            if (sticker.getPackId().equals(packId) && sticker.getFileName().equals(fileName)) {
                result = true;
            }
        }

        return result;
    }
}
