/*
 * View callback that receives the resulting image's path as a string.
 */
package app.image.callback;

import app.lifecycle.BaseView;

public interface  ImageResultListener extends BaseView {
    //返回地址
    void onResult(String imagePath);
}
