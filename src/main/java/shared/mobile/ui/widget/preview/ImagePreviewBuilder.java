package shared.mobile.ui.widget.preview;

import android.app.Activity;
import android.content.Intent;

import com.zallavo.im.jsapi.ui.file.JsImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intent of the image preview page (JsImagePreviewActivity): the images' URLs and the
 * one shown first. The caller starts it and plays the enter animation it gave.
 */
public final class ImagePreviewBuilder {

    private final List<String> images = new ArrayList<>();
    private int index;
    private int enterAnim;
    private int exitAnim;

    public static ImagePreviewBuilder create() {
        return new ImagePreviewBuilder();
    }

    public ImagePreviewBuilder setImages(List<String> urls) {
        images.clear();
        images.addAll(urls);
        return this;
    }

    public ImagePreviewBuilder setAnimation(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public ImagePreviewBuilder setIndex(int index) {
        this.index = index;
        return this;
    }

    public Intent build(Activity activity) {
        Intent intent = new Intent(activity, JsImagePreviewActivity.class);
        intent.putExtra("urls", images.toArray(new String[0]));
        if (index >= 0 && index < images.size()) {
            intent.putExtra("current", images.get(index));
        }
        return intent;
    }
}
