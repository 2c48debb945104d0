package app.share.util;

import android.content.Context;

import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;

import app.share.model.ShareType;

/**
 * What is shared into an IM chat. open() hands it to the share relay page, which lets the user
 * pick the receivers and sends it (the page reads it from the "builder" extra).
 */
public class ShareContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String icon;
    private String actionText;
    private String description;
    private String url;
    private String imageUrl;
    private String buttonText;
    private String filePath;
    private String linkUrl;

    public void open(Context context) {
        PageRouter.getsInstance().build("/activity/ccimshare").withSerializable("builder", this).navigation(context);
    }

    /**
     * The kind of content, from the code set by setType; null for an unknown code.
     */
    public ShareType getType() {
        return ShareType.of(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
