package app.picker.mode;

/**
 * Which picker screen is in use: image viewer, photo list or bottom input bar.
 */
public enum PickerViewType {
    imagePreview, // 图片浏览器
    photoList, // 图片列表页
    bottomInputView // 底部输入框
}
