package com.qihoo.miniapp.ui.widget.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The confirm button was pressed with these rows chosen in the first, second and third column. */
    boolean onOptionsSelect(int options1, int options2, int options3, View v);
}
