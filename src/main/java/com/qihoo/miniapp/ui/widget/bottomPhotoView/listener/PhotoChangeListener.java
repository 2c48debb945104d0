/*
 * Empty class with no members or behavior of its own.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.listener;

public class PhotoChangeListener {
}
