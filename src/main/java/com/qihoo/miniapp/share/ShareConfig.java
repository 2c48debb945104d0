/*
 * Share settings assembled by the nested Builder: build copies every builder field into a new
 * instance through the private constructor, so later builder changes do not reach configs already
 * built. showShare and enableShare default to true, while the strings and the action list default
 * to null. The action list is copied by reference, so a config and its builder share the same list
 * object.
 */
package com.qihoo.miniapp.share;

import java.util.List;

public class ShareConfig {

    public String icon;
    public String title;
    public String path;
    public String shareValue;
    public boolean showShare;
    public boolean enableShare;
    public List<CustomAction> customActions;

    /**
     * Each setter returns the builder for chaining, and build may be called repeatedly to make
     * separate configs from the same settings.
     */
    public static class Builder {

        public String icon;
        public String title;
        public String path;
        public String shareValue;
        public boolean showShare = true;
        public boolean enableShare = true;
        public List<CustomAction> customActions;

        public ShareConfig build()
        {
            return new ShareConfig(this);
        }

        public Builder setCustomActions(List<CustomAction> customActions) {
            this.customActions = customActions;
            return this;
        }

        public Builder setEnableShare(boolean enableShare) {
            this.enableShare = enableShare;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setShareValue(String shareValue) {
            this.shareValue = shareValue;
            return this;
        }

        public Builder setShowShare(boolean showShare) {
            this.showShare = showShare;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public List<CustomAction> getCustomActions() {
        return customActions;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public String getShareValue() {
        return shareValue;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnableShare() {
        return enableShare;
    }

    public boolean isShowShare() {
        return showShare;
    }

    /**
     * Reachable only through Builder.build; every field is taken from the builder as it stands at
     * that moment.
     */
    private ShareConfig(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.path = builder.path;
        this.showShare = builder.showShare;
        this.shareValue = builder.shareValue;
        this.enableShare = builder.enableShare;
        this.customActions = builder.customActions;
    }
}
