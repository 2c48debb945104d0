/*
 * Holds the watermark switches, custom text and style. applyJson fills them from a JSON string,
 * and the getters read them. A flag is true only when its JSON value is the string "1".
 * setStyleByCode turns the numeric colour code into a WatermarkDrawable style and keeps the raw
 * code in colorCode.
 */
package app.watermark;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 配置 通信水印
 */
public final class WatermarkConfig {
    public boolean image;
    public boolean workbench;
    public boolean app;
    /**
     * These three default to shown, matching the "1" defaults that applyJson uses when their keys
     * are absent.
     */
    public boolean showAccount = true;
    public boolean showTime = true;
    public boolean showName = true;
    @NotNull
    public String customText = "";
    public boolean showCustom;
    @NotNull
    public WatermarkDrawable.WatermarkStyle style = WatermarkDrawable.WatermarkStyle.LIGHT;
    /**
     * The raw code last passed to setStyleByCode; it is kept even when it maps to the LIGHT
     * fallback, e.g. 7.
     */
    public int colorCode;
    @NotNull
    public String waterBlind = "";
    public boolean chatCorp = true;
    @NotNull
    public final String[] excludedPaths = {"/fed/extra-page/filePreview/", "/fed/mgroup-share/"};
    @NotNull
    public static final WatermarkConfig defaultConfig;

    @NotNull
    public final String[] getExcludedPaths() {
        return this.excludedPaths;
    }

    public final boolean isShowAccount() {
        return this.showAccount;
    }

    public final boolean isApp() {
        return this.app;
    }

    public final boolean isChatCorp() {
        return this.chatCorp;
    }

    public final boolean isShowCustom() {
        return this.showCustom;
    }

    public final boolean isImage() {
        return this.image;
    }

    public final boolean isShowName() {
        return this.showName;
    }

    public final boolean isShowTime() {
        return this.showTime;
    }

    public final boolean isWorkbench() {
        return this.workbench;
    }

    @NotNull
    public final WatermarkDrawable.WatermarkStyle getStyle() {
        return this.style;
    }

    /**
     * Maps 1 to DEEP, 2 to MIX_FRONT, and every other value, including 0 and negatives, to LIGHT;
     * MIX_BACK is never chosen here.
     */
    public final void setStyleByCode(int styleCode) {
        WatermarkDrawable.WatermarkStyle newStyle;
        resolveStyle: {
            this.colorCode = styleCode;
            switch (styleCode) {
                case 1:
                    newStyle = WatermarkDrawable.WatermarkStyle.DEEP;
                    break resolveStyle;
                case 2:
                    newStyle = WatermarkDrawable.WatermarkStyle.MIX_FRONT;
                    break resolveStyle;
                default:
                    newStyle = WatermarkDrawable.WatermarkStyle.LIGHT;
            }
        }
        this.style = newStyle;
    }

    @NotNull
    public final String getWaterBlind() {
        return this.waterBlind;
    }

    @NotNull
    public final String getCustomText() {
        return this.customText;
    }

    public final void applyJson(@NotNull String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Keys read without a default come back as "" when absent, so image, workbench, app
            // and show_custom become false. chat_corp and the show_ flags fall back to "1" and
            // become true.
            this.image = "1".equals(obj.optString("image"));
            this.chatCorp = "1".equals(obj.optString("chat_corp", "1"));
            this.workbench = "1".equals(obj.optString("workbench"));
            this.app = "1".equals(obj.optString("app"));
            this.showAccount = "1".equals(obj.optString("show_account", "1"));
            this.showTime = "1".equals(obj.optString("show_time", "1"));
            this.showName = "1".equals(obj.optString("show_name", "1"));
            this.showCustom = "1".equals(obj.optString("show_custom"));
            // An absent custom_text keeps the current text instead of clearing it.
            String it = obj.optString("custom_text", this.customText);
            this.customText = it;
            // An absent colour reads as "0", which resets the style to LIGHT.
            String colorString = obj.optString("water_mark_color", "0");
            // A non-numeric colour keeps the current style, and the other fields are still
            // applied. Malformed JSON changes nothing.
            try {
                this.setStyleByCode(Integer.parseInt(colorString));
            } catch (NumberFormatException badColor) {
            }
            // An absent water_blind clears the field to the empty string.
            colorString = obj.optString("water_blind");
            this.waterBlind = colorString;
        } catch (Exception ignored) {
        }
    }

    static {
        // Takes whatever WatermarkConfigHolder.instance holds when this class is initialised,
        // instead of building its own object.
        defaultConfig = WatermarkConfigHolder.companion.getInstance();
    }
}
