package com.qihoo.miniapp.ui.widget.pickerview.listener;

public interface OnDismissListener {
    /** The picker closed; o is the picker view. */
    void onDismiss(Object o);
}
